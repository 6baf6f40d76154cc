/*
 * Holds the state of the archived page: the nested summary list view model and an int holding a
 * View visibility constant for the empty state. saveState and restoreState write and read both
 * into a Bundle. The nested model uses key + ".summaryListViewModel" so its entries stay apart
 * from the page's own; for example, key "archived" gives "archived.summaryListViewModel".
 * Restoring needs the same key that was used to save.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;

public class MessagesArchivedFolderViewModel implements ViewModel {

    private static final String SUMMARY_VIEWMODEL_KEY = ".summaryListViewModel";

    public final ConversationSummaryListViewModel summaryListViewModel;
    /**
     * Holds View.GONE or View.VISIBLE and starts as GONE, so the empty view stays hidden until a
     * count arrives.
     */
    public final ScalarProperty<Integer> emptyStateVisible = new ScalarProperty<Integer>(Integer.class, "emptyStateVisible", View.GONE);
    private ViewModelSerializer serializer;

    @Inject
    public MessagesArchivedFolderViewModel(ViewModelSerializer serializer, Provider<ConversationSummaryListViewModel> summaryListViewModelProvider) {
        this.serializer = serializer;
        // One instance is taken from the provider at construction, and this final field keeps it
        // for the model's whole life.
        this.summaryListViewModel = summaryListViewModelProvider.get();
    }

    @Override
    public void saveState(Bundle state, String key) {
        serializer.saveState(state, key, emptyStateVisible);
        serializer.saveState(state, key + SUMMARY_VIEWMODEL_KEY, summaryListViewModel);
    }

    @Override
    public void restoreState(Bundle state, String key) {
        serializer.restoreState(state, key, emptyStateVisible);
        serializer.restoreState(state, key + SUMMARY_VIEWMODEL_KEY, summaryListViewModel);
    }
}
