/*
 * Holds the inbox page's state: the nested conversation summary list view model and a welcome
 * visibility value derived from that list's inboxFolderTotalCount. The constructor gets the list
 * from the provider and observes its total count, setting welcomeMessageVisibility on every
 * change. saveState and restoreState write both values under keys built from the caller's key.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.List;

public class MessagesInboxFolderViewModel implements ViewModel {

    public final ConversationSummaryListViewModel summaryListViewModel;

    /**
     * Appended to the caller's key so the nested model does not share the visibility value's key;
     * for example, "MessagesInboxFolderViewModel" becomes
     * "MessagesInboxFolderViewModel.summaryListViewModel".
     */
    private final static String SUMMARY_VIEWMODEL_KEY = ".summaryListViewModel";

    /**
     * Starts as GONE and stays so until the total count first changes.
     */
    public final ScalarProperty<Integer> welcomeMessageVisibility =
            new ScalarProperty<Integer>(Integer.class, "welcomeMessageVisibility", View.GONE);

    private ViewModelSerializer serializer;
    
    @Inject
    public MessagesInboxFolderViewModel(ViewModelSerializer serializer,
            Provider<ConversationSummaryListViewModel> summaryListViewModelProvider) {
        this.serializer = serializer;
        
        summaryListViewModel = summaryListViewModelProvider.get();

        // CURRENT_THREAD runs the observer on whichever thread sets the count.
        summaryListViewModel.inboxFolderTotalCount.addObserver(
                new ScalarPropertyObserver<Integer>() {
                    @Override
                    public void onValidationResult(List<ValidationError> results) {
                    }

                    @Override
                    public void onChange(Integer oldValue, Integer newValue, Object modifierTag) {
                        // A count of 3 gives GONE, while 0 or a negative count gives VISIBLE.
                        welcomeMessageVisibility.setValue(newValue > 0 ?
                                View.GONE :
                                View.VISIBLE);
                    }
                }, ExecutionLocale.CURRENT_THREAD);
    }

    @Override
    public void saveState(Bundle bundle, String key) {
        this.serializer.saveState(bundle, key, welcomeMessageVisibility);
        this.serializer.saveState(bundle, key + SUMMARY_VIEWMODEL_KEY, summaryListViewModel);
    }

    @Override
    public void restoreState(Bundle bundle, String key) {
        // Keys and order mirror saveState.
        this.serializer.restoreState(bundle, key, welcomeMessageVisibility);
        this.serializer.restoreState(bundle, key + SUMMARY_VIEWMODEL_KEY, summaryListViewModel);
    }
}
