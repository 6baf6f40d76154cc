/*
 * Screen for starting a new message: it shows a participant searcher, and picking a result opens a
 * conversation with that person. onCreateView inflates the layout. onViewCreated then sets
 * typefaces, binds the searcher and a view action to the injected NewConversationViewModel, and
 * brings up the soft keyboard. The view model's state is saved to, and restored from, the
 * fragment's bundle under one fixed key. The remaining overrides describe the screen to its
 * MainContentFragment host: action bar, back-style home icon, no bottom nav, and a functional
 * context string.
 */
package com.soltatro.spacerock.messages;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.Action;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.search.Searcher;
import com.soltatro.spacerock.search.SearcherViewEvent;

import roboguice.inject.InjectView;

public class NewConversationFragment extends MainContentFragment {

    /**
     * Bundle key shared by onSaveInstanceState and onViewStateRestored; both must use the same
     * string for the restore to find the saved data.
     */
    private static final String VIEWMODEL_KEY = "NewConversationViewModel";
    public static final String TAG = "NewConversationFragment";

    @Inject
    private NewConversationViewModel viewModel;

    @Inject
    private InputMethodManager inputMethodManager;

    @Inject
    private TypefaceProvider typefaceProvider;

    @Inject
    private BinderFactory binderFactory;

    @InjectView(R.id.search_query)
    private EditText participantSearchInput;

    @InjectView(R.id.conversation_participants_searcher)
    private Searcher searcher;

    @InjectView(R.id.new_conversation_participant_search_label)
    private TextView participantSearchLabel;

    public static NewConversationFragment newInstance() {
        return new NewConversationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_new_conversation, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The injected view fields are read only after this super call.
        super.onViewCreated(view, savedInstanceState);
        participantSearchInput.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
        participantSearchLabel.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));

        // Each result row the searcher creates gets its item_name text set in the bold face, while
        // the input and its label use the regular one.
        searcher.setOnListItemViewCreatedHandler(new Action<View>(){

            @Override
            public void run(View itemView)
            {
                TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
                itemName.setTypeface(typefaceProvider.getTypeface("Bold.ttf"));
            }
        });

        bind();

        // Forces the soft keyboard open so a search can be typed at once; being a toggle, it would
        // instead hide a keyboard that is already showing.
        inputMethodManager.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on a first start, so the view model is restored only when saved state
        // exists.
        if (savedInstanceState != null) {
            viewModel.restoreState(savedInstanceState, VIEWMODEL_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModel.saveState(outState, VIEWMODEL_KEY);
    }

    private void bind() {
        // A new Binder is created each time the view is created, tied to this fragment.
        Binder binder = binderFactory.createForFragment(NewConversationFragment.this);

        // A click on a found entity runs selectParticipant with that FoundEntity, which maps it
        // and asks the navigator to open the conversation.
        binder.bindCommand(searcher, SearcherViewEvent.ON_ENTITY_CLICK, viewModel.selectParticipant, null);
        binder.bindViewAction(viewModel.navigateToOneOnOneConversation, new ViewLogic<ConversationParticipantSearchResultViewModel, Void>(){

            @Override
            public Void execute(ConversationParticipantSearchResultViewModel participantSearchResultViewModel)
            {
                // The new ConversationFragment receives the chosen participant's profile id and
                // name.
                ConversationFragment fragment = ConversationFragment.newInstanceNewConversation(participantSearchResultViewModel.profileId, participantSearchResultViewModel.participantName);
                // Replacing content_frame and adding to the back stack lets Back return to this
                // search screen rather than leave it.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
                return null;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Undo runs before super.onDestroyView, while the views bound in bind() still exist.
        binderFactory.undo();
        super.onDestroyView();
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle("New Message");
    }

    @Override
    public HomeIconActionMode getHomeIconActionMode() {
        return HomeIconActionMode.Back;
    }

    @Override
    public boolean hasBottomNav() {
        return false;
    }

    @Override
    public String getFunctionalContext() {
        return "NewConversation";
    }
}
