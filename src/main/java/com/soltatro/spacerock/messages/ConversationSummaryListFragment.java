/*
 * Lists the conversation summaries of one folder, with a footer loader while a page is fetched and
 * the next page requested when the user scrolls to the end. newInstance puts the folder into the
 * arguments and sets the view model directly. onCreate reads the folder back, and when the view
 * model is missing it takes it from the enclosing MessagesFoldersFragment. onViewCreated attaches
 * the adapter, binds the progress, scroll and click events, then starts a load. onDestroyView
 * undoes the bindings.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.ParameterExchange;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.bindings.AdapterViewEvent;
import com.soltatro.android.mvvm.bindings.ListViewEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.realtime.RealtimeClient;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ConversationSummaryListFragment extends RoboFragment {
    /**
     * Bundle key under which the folder is passed in the fragment arguments.
     */
    private static final String EXTRA_FOLDER = "folder";

    @Inject
    private RealtimeClient realtimeClient;
    @Inject
    private TypefaceProvider typefaceProvider;
    @Inject
    private ParameterExchange parameterExchange;
    @Inject
    private JsonSerializer serializer;
    @Inject
    private BinderFactory binderFactory;

    @InjectView(R.id.conversation_summary_list)
    private ListView listView;

    private ConversationSummaryListViewModel viewModel;
    private View infiniteScrollLoader;
    private ConversationFolder folder;

    /**
     * The folder goes into the arguments, which the system keeps when it recreates the fragment;
     * the view model is only a field, which is why onCreate must handle it being null.
     */
    public static ConversationSummaryListFragment newInstance(ConversationFolder folder, ConversationSummaryListViewModel viewModel) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FOLDER, folder);

        ConversationSummaryListFragment fragment = new ConversationSummaryListFragment();
        fragment.setArguments(args);
        fragment.viewModel = viewModel;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments with a folder, as newInstance sets them; a fragment built another way
        // has no arguments here.
        this.folder = (ConversationFolder) this.getArguments().getSerializable(EXTRA_FOLDER);
        // A list that the system recreates is built without the factory; its view model is the
        // folders screen's list for the same folder.
        if (this.viewModel == null) {
            // The cast assumes the grandparent fragment is a MessagesFoldersFragment and throws
            // otherwise.
            this.viewModel = ((MessagesFoldersFragment) getParentFragment().getParentFragment()).viewModel
                    .summaryListViewModel(this.folder);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in a field so toggleProgress can add and remove the
        // same footer view repeatedly.
        this.infiniteScrollLoader = View.inflate(getActivity(), R.layout.footer_view, null);
        View view = inflater.inflate(R.layout.fragment_conversation_summary_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adding a footer before setAdapter makes the ListView wrap the adapter for footers, which
        // older Android versions need before addFooterView can be called later; the footer is
        // removed at once so it only shows while a load runs.
        this.listView.addFooterView(this.infiniteScrollLoader);
        this.listView.setAdapter(new ConversationSummaryAdapter(this.getActivity(), this.viewModel.conversationSummaries, this.typefaceProvider));
        this.listView.removeFooterView(this.infiniteScrollLoader);

        // Binding first means the toggleProgress calls made by the load below have a handler. A
        // repeat load after the view is recreated does not restart at the first page: it fetches
        // the next page or is skipped.
        bindViewModel(savedInstanceState);
        this.viewModel.loadSummaries.execute(this.folder);
    }

    private void bindViewModel(Bundle savedInstanceState) {
        Binder binder = this.binderFactory.createForFragment(this);

        // True shows the loader footer below the rows and false removes it, following the start
        // and end of each page load.
        binder.bindViewAction(this.viewModel.toggleProgress, new ViewLogic<Boolean, Void>() {
            @Override
            public Void execute(Boolean input) {
                if ( input ) {
                    listView.addFooterView(infiniteScrollLoader);
                }
                else {
                    listView.removeFooterView(infiniteScrollLoader);
                }
                return null;
            }
        });

        // The folder is read when the event fires, so scrolling to the end requests the next page
        // of this fragment's folder.
        binder.bindCommand(this.listView, ListViewEvent.ON_SCROLL_TO_END, this.viewModel.loadSummaries, new Func<ConversationFolder>() {
            @Override
            public ConversationFolder run() {
                return ConversationSummaryListFragment.this.folder;
            }
        });

        // No parameter supplier is given; selectConversation reads its Integer input as an index
        // into conversationSummaries.
        binder.bindCommand(this.listView, AdapterViewEvent.ON_ITEM_CLICK, this.viewModel.selectConversation, null);
    }

    @Override
    public void onDestroyView() {
        // Undoes the bindings made through the factory before the view is torn down, so view
        // actions no longer reach the old ListView.
        this.binderFactory.undo();
        super.onDestroyView();
    }
}
