/*
 * Shows the inbox page of the messages screen: a welcome panel whose visibility follows the page's
 * view model, above a nested conversation summary list for the Connections folder. The view model
 * comes from newInstance or, after the system recreates the page, from the parent
 * MessagesFoldersFragment in onCreate. onViewCreated sets fonts, binds the panel and adds the list
 * child once. onActivityCreated then restores saved state into that same view model, and
 * onDestroyView undoes the bindings made in bindViewModel.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.messages.ConversationFolder;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MessagesInboxFolderFragment extends RoboFragment {

    @InjectView(R.id.messages_inbox_welcome_container)
    private View welcomeMessage;
    
    @InjectView(R.id.messages_inbox_welcome_header)
    private TextView welcomeMessageHeader;

    @InjectView(R.id.messages_inbox_welcome_description)
    private TextView welcomeMessageDescription;

    /**
     * Creates the binder in bindViewModel; its undo in onDestroyView reverses those bindings.
     */
    @Inject
    BinderFactory binderFactory;

    @Inject
    TypefaceProvider typefaceProvider;
    
    @Inject
    private ViewModelSerializer serializer;
    
    private MessagesInboxFolderViewModel viewModel;
    
    /**
     * The view model is kept in a field, not in the arguments bundle. It is set by this factory,
     * or in onCreate when the system recreates the page.
     */
    public static MessagesInboxFolderFragment newInstance(MessagesInboxFolderViewModel viewModel) {
        MessagesInboxFolderFragment fragment = new MessagesInboxFolderFragment();
        fragment.viewModel = viewModel;
        
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the system recreates is built without the factory; its view model is the
        // folders screen's own.
        if (viewModel == null) {
            // The parent must be a MessagesFoldersFragment; getParentFragment() returns null when
            // the page is not nested in another fragment, and this line would then throw.
            viewModel = ((MessagesFoldersFragment) getParentFragment()).viewModel.inboxViewModel;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_messages_inbox_folder, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.welcomeMessageHeader.setTypeface(this.typefaceProvider.getTypeface("Thin.ttf"));
        this.welcomeMessageDescription.setTypeface(this.typefaceProvider.getTypeface("Regular.ttf"));

        // Binding happens before the list child is added, and before onActivityCreated restores
        // state into the same view model instance the binder reads.
        bindViewModel();

        // On recreation the child fragment manager restores the list fragment itself, so adding
        // one unconditionally would put a second list in the same container.
        if (getChildFragmentManager().findFragmentById(R.id.conversation_summary_list_fragment) == null) {
            ConversationSummaryListFragment fragment =
                    ConversationSummaryListFragment.newInstance(ConversationFolder.Connections,
                            viewModel.summaryListViewModel);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.conversation_summary_list_fragment, fragment)
                    .commit();
        }
    }
    
    private void bindViewModel(){
        Binder binder = binderFactory.createForFragment(this);
        
        // ONE_WAY: changes to welcomeMessageVisibility update the panel's visibility.
        binder.bindScalar(welcomeMessage, 
                ViewProperty.VISIBILITY, 
                viewModel.welcomeMessageVisibility, 
                BindingDirection.ONE_WAY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one in onActivityCreated, or the restore finds nothing.
        serializer.saveState(outState, "MessagesInboxFolderViewModel", viewModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Only a recreated page has a saved bundle; a fresh page keeps the view model it was
        // given.
        if(savedInstanceState != null) {
            serializer.restoreState(savedInstanceState, "MessagesInboxFolderViewModel", viewModel);
        }
    }

    @Override
    public void onDestroyView() {
        // Bindings are undone while the views still exist, before super tears the view down.
        binderFactory.undo();
        super.onDestroyView();
    }
}
