/*
 * Shows the archived-conversations page: a conversation summary list for the Archive folder, plus
 * an empty-state view that appears only when the archived total count is zero. The view model
 * comes from newInstance, or from the parent folders fragment when the system rebuilds the page,
 * and must be set before onViewCreated. onViewCreated binds the view model and then adds the child
 * list once. An observer turns the count into a View visibility constant in emptyStateVisible, and
 * the binder copies that into the empty view. onDestroyView asks the binder factory to undo its
 * bindings before the view goes away.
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
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.messages.ConversationFolder;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MessagesArchivedFolderFragment extends RoboFragment {

    @InjectView(R.id.messages_archived_folder_no_conversations)
    TextView noMessagesText;
    /**
     * The list's empty view; its visibility is driven only through the binding to
     * emptyStateVisible.
     */
    @InjectView(android.R.id.empty) private View noMessages;
    @Inject private BinderFactory binderFactory;
    @Inject private TypefaceProvider typefaceProvider;
    private MessagesArchivedFolderViewModel viewModel;

    /**
     * The view model is set here, or in onCreate when the system recreates the page;
     * onViewCreated dereferences it.
     */
    public static MessagesArchivedFolderFragment newInstance(MessagesArchivedFolderViewModel viewModel) {
        MessagesArchivedFolderFragment f = new MessagesArchivedFolderFragment();
        f.viewModel = viewModel;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the system recreates is built without the factory; its view model is the
        // folders screen's own.
        if (viewModel == null) {
            // The cast assumes this page is always nested directly inside a
            // MessagesFoldersFragment.
            viewModel = ((MessagesFoldersFragment) getParentFragment()).viewModel.archivedViewModel;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages_archived_folder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must follow super.onViewCreated, because RoboFragment injects the @InjectView
        // fields there and noMessagesText is null before that.
        noMessagesText.setTypeface(typefaceProvider.getTypeface("Medium.ttf"));

        bindViewModel();

        // When the child fragment manager has restored the list after recreation, it is found
        // here, so a second copy is never added to the same container.
        if (getChildFragmentManager().findFragmentById(R.id.conversation_summary_list_fragment) == null) {
            final ConversationSummaryListFragment summaryListFragment =
                    ConversationSummaryListFragment.newInstance(ConversationFolder.Archive, viewModel.summaryListViewModel);

            getChildFragmentManager().beginTransaction()
                    .add(R.id.conversation_summary_list_fragment, summaryListFragment)
                    .commit();
        }
    }

    private void bindViewModel() {
        Binder binder = binderFactory.createForFragment(this);

        // The observer runs synchronously on whichever thread changes the count, so
        // emptyStateVisible is updated before the change call returns.
        viewModel.summaryListViewModel.archivedFolderTotalCount.addObserver(new ScalarPropertyObserver<Integer>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) {
            }

            @Override
            public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
                // For example, a count of 3 hides the empty view (GONE), while 0 shows it
                // (VISIBLE).
                if (newValue > 0) {
                    viewModel.emptyStateVisible.setValue(View.GONE);
                } else {
                   viewModel.emptyStateVisible.setValue(View.VISIBLE);
                }
            }
        }, ExecutionLocale.CURRENT_THREAD);

        // ONE_WAY copies the view model's value into the view's visibility; nothing flows back
        // from the view.
        binder.bindScalar(noMessages, ViewProperty.VISIBILITY, viewModel.emptyStateVisible, BindingDirection.ONE_WAY);
    }

    @Override
    public void onDestroyView() {
        // Bindings are undone before super tears down the view, so no update is pushed to a
        // detached view.
        binderFactory.undo();
        super.onDestroyView();
    }
}
