/*
 * Hosts the comment screen for one entity. It reads the entity key and the initial count from its
 * arguments and binds the comment box, post button, load-previous header and progress overlay to a
 * CommentsViewModel. It also feeds the view model's comment list to a CommentsAdapter. The order
 * of steps matters: onCreateView inflates the header, then onViewCreated seeds the view model,
 * binds, and only then runs initializeView, and onDestroyView undoes the bindings. The view model
 * is saved to and restored from the instance bundle under a fixed key, and the action bar title
 * shows the running total.
 */
package com.soltatro.spacerock.comments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;

import roboguice.inject.InjectView;

public class CommentsFragment extends MainContentFragment {

    public static final String TAG = "comments_fragment";

    /*Injected properties*/
    @InjectView(R.id.comments_list) private ListView commentsList;
    @InjectView(R.id.comment_box) private View commentBox;
    @InjectView(R.id.loading_progress) private View loadingProgress;
    @InjectView(R.id.comment_text_box) private EditText commentTextBox;
    @InjectView(R.id.comment_post_button) private Button postButton;
    @Inject private CommentsViewModel viewModel;
    @Inject private DialogProvider dialogProvider;
    @Inject private ViewModelSerializer serializer;
    @Inject private BinderFactory binderFactory;
    @Inject private TypefaceProvider typefaceProvider;

    private View loadPreviousComments;
    private Button loadPreviousCommentsButton;
    private CommentsAdapter commentsAdapter;

    /**
     * The argument keys "entityKey" and "count" must match the ones read in onViewCreated.
     */
    public static CommentsFragment newInstance(final String entityKey, final int count) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();

        args.putString("entityKey", entityKey);
        args.putInt("count", count);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent because it becomes a ListView header rather than part of this
        // fragment's layout.
        loadPreviousComments = inflater.inflate(R.layout.comments_load_previous, null);

        return inflater.inflate(R.layout.comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        // The key and total must be set before initializeView runs at the end of this method.
        viewModel.setDirectObjectEntityKey(args.getString("entityKey"));
        viewModel.totalComments.setValue(args.getInt("count"));

        // The header is added before bindViewModel sets the adapter; ListView on API levels below
        // 19 rejects headers added after an adapter.
        commentsList.addHeaderView(loadPreviousComments);

        Typeface regularFont = typefaceProvider.getTypeface("Regular.ttf");
        Typeface mediumFont = typefaceProvider.getTypeface("Medium.ttf");

        loadPreviousCommentsButton = (Button)loadPreviousComments.findViewById(R.id.load_previous_comments_button);
        loadPreviousCommentsButton.setTypeface(mediumFont);
        commentTextBox.setTypeface(regularFont);

        bindViewModel();

        // Runs after binding, so any view actions it fires already have bound handlers.
        viewModel.initializeView.execute(null);
    }

    private void bindViewModel() {
        Binder binder = binderFactory.createForFragment(this);

        // Two-way binding: typing updates commentBoxText, and the view model can clear or set the
        // box.
        binder.bindScalar(R.id.comment_text_box, TextViewProperty.TEXT, viewModel.commentBoxText, BindingDirection.TWO_WAY);
        binder.bindCommand(postButton, ViewEvent.ON_CLICK, viewModel.postComment, null);
        // Only the button is hidden; the header view itself stays in the list.
        binder.bindViewAction(viewModel.setShowMoreVisibility, new ViewLogic<Boolean,Void>() {

            @Override
            public Void execute(Boolean show) {
                final int visibility = (show ? View.VISIBLE : View.GONE);
                loadPreviousCommentsButton.setVisibility(visibility);
                return null;
            }
        });
        binder.bindViewAction(viewModel.setCommentBoxVisibility, new ViewLogic<Boolean,Void>() {

            @Override
            public Void execute(Boolean show) {
                final int visibility = (show ? View.VISIBLE : View.GONE);
                commentBox.setVisibility(visibility);
                return null;
            }
        });
        binder.bindViewAction(viewModel.showFailure, new ViewLogic<String,Void>() {

            @Override
            public Void execute(String message) {
                dialogProvider.showToast(message);
                return null;
            }
        });
        // The overlay is made visible before animating, so a fade-in can be seen. It animates to
        // alpha 0.5 when showing and 0 when hiding. The end listener reapplies the final alpha and
        // sets GONE after a fade-out, so a hidden overlay stops covering the list. bringToFront
        // keeps it drawn above the list.
        binder.bindViewAction(viewModel.toggleProgress, new ViewLogic<Boolean, Void>() {

            @Override
            public Void execute(final Boolean show) {
                loadingProgress.bringToFront();
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                loadingProgress.setVisibility(View.VISIBLE);
                loadingProgress.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 0.5f : 0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingProgress.setAlpha(show ? 0.5f : 0f);
                            loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
                return null;
            }
        });
        // The passed total is unused: the title is rebuilt from viewModel.totalComments, so that
        // property must already hold the new value when this action fires.
        binder.bindViewAction(viewModel.updateTotal, new ViewLogic<Integer,Void>() {

            @Override
            public Void execute(Integer total) {
                ActionBar actionBar = getActivity().getActionBar();
                setActionBarTitle(actionBar);
                return null;
            }
        });
        binder.bindViewAction(viewModel.showNewComment, new ViewLogic<Integer, Void>() {

            @Override
            public Void execute(Integer position) {
                // Clearing focus first keeps the text box from pulling the list back before it
                // scrolls to the new comment.
                commentTextBox.clearFocus();
                commentsList.setSelection(position);
                return null;
            }
        });
        binder.bindCommand(R.id.load_previous_comments_button, ViewEvent.ON_CLICK, viewModel.loadComments, null);

        // Only the Enter key's down event posts, so the matching up event does not post a second
        // time; the keyboard is then hidden. Returning false in every other case leaves the
        // default editor handling in place.
        commentTextBox.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // IME actions arrive without a key event
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    viewModel.postComment.execute(null);

                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentTextBox.getWindowToken(), 0);

                    handled = true;
                }
                return handled;
            }
        });

        // The child fragment manager hosts the adapter's options dialogs, so they are tied to this
        // fragment.
        commentsAdapter = new CommentsAdapter(getActivity(), viewModel, viewModel.comments, getChildFragmentManager());
        commentsList.setAdapter(commentsAdapter);
    }

    private void setActionBarTitle(ActionBar actionBar) {
        // For example, a total of 1 gives "1 Comment", while 0 or 3 give "0 Comments" or "3
        // Comments".
        String s = viewModel.totalComments.getValue() == 1 ? " Comment" : " Comments";
        actionBar.setTitle(String.valueOf(viewModel.totalComments.getValue()) + s);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one used in onActivityCreated.
        serializer.saveState(outState, "CommentsViewModel", viewModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so restored state replaces the key and count seeded from
        // the arguments there.
        if (savedInstanceState != null) {
            serializer.restoreState(savedInstanceState, "CommentsViewModel", viewModel);
        }
    }

    @Override
    public void onDestroyView() {
        // Bindings are undone before the views are torn down, so no view action fires into a
        // destroyed view.
        binderFactory.undo();
        super.onDestroyView();
    }

    @Override
    public String getFunctionalContext() {
        return "Comments";
    }

    @Override
    public HomeIconActionMode getHomeIconActionMode() {
        return HomeIconActionMode.Back;
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        setActionBarTitle(actionBar);
    }

    @Override
    public boolean hasBottomNav() {
        return false;
    }

}
