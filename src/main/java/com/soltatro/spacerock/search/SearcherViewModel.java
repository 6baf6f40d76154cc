/*
 * Backs a search screen: every change to the query schedules a search one second later, which
 * queries either conversation participants or the general search, depending on the mode, and fills
 * the result list with mapped items. One lock guards a shared cancellation counter, so each later
 * step can tell whether a newer keystroke or an exit has made it stale and drop its results and
 * toasts. Each search is chained after the previous one, so progress-on and progress-off actions
 * reach the view in order.
 */
package com.soltatro.spacerock.search;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultPageDto;
import com.soltatro.spacerock.models.messages.MessagesProvider;
import com.soltatro.spacerock.models.search.SearchProvider;
import com.soltatro.spacerock.models.search.SearchResultsDto;
import com.soltatro.spacerock.models.search.SearchScope;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

final class SearcherViewModel implements ViewModel {
    public final ScalarProperty<String> searchQuery;
    public final ListProperty<ResultItemViewModel> resultItems;
    public final ScalarProperty<Boolean> clearQueryVisibility;

    public final ScalarProperty<SearcherMode> mode;
    public final ScalarProperty<EntityDetailLevel> entityDetailLevel;

    public final Command<Void> clearQuery;
    public final Command<Void> exit;

    public final ViewAction<Boolean, Void> toggleProgress;

    /**
     * Holds the pending delayed search; it is non-null only between scheduling and either firing
     * or cancelling, and is read and written under timerSyncRoot.
     */
    private Timer timer;
    private final Object timerSyncRoot = new Object();
    /**
     * Incremented on every cancel; each scheduled search captures it and proceeds only while it is
     * unchanged. For example, a search captures 3, the user types again and the count becomes 4,
     * so every step of the first search returns early.
     */
    private int cancellationCount = 0;

    /**
     * Tail of the most recent search chain, which the next search appends to; it is only read and
     * replaced inside timer task runs.
     */
    private Task<Void> prevSearchChain;

    private final SearchProvider searchProvider;
    private final SearchMapper mapper;
    private final ViewModelSerializer serializer;
    private final ErrorHandler errorHandler;
    private final MessagesProvider messagesProvider;
    private final DialogProvider dialogProvider;

    @Inject
    public SearcherViewModel(
            SearchProvider searchProvider,
            MessagesProvider messagesProvider,
            SearchMapper mapper,
            ViewModelSerializer serializer,
            ErrorHandler errorHandler,
            DialogProvider dialogProvider) {
        this.resultItems = new ListProperty<ResultItemViewModel>(ResultItemViewModel.class, "resultItems");
        this.searchQuery = new ScalarProperty<String>(String.class, "searchQuery", "");
        this.clearQueryVisibility = new ScalarProperty<Boolean>(Boolean.class, "clearQueryVisibility", false);
        this.mode = new ScalarProperty<SearcherMode>(SearcherMode.class, "mode", SearcherMode.PROFILES);
        this.entityDetailLevel = new ScalarProperty<EntityDetailLevel>(
                EntityDetailLevel.class,
                "entityDetailLevel",
                EntityDetailLevel.ENTITY_KEY);

        this.clearQuery = new Command<Void>("clearQuery", new CommandLogic<Void>() {
            @Override
            public Task<Void> execute(Void o) {
                // Setting an empty query triggers the observer, which hides the clear button and,
                // through scheduleSearch, cancels any pending search before its length check
                // returns.
                searchQuery.setValue("");
                return Task.getCompleted(Void.class, null);
            }
        });

        this.exit = new Command<Void>("exit", new CommandLogic<Void>() {
            @Override
            public Task<Void> execute(Void o) {
                // Bumping the counter makes any in-flight search steps skip their results and
                // toasts once the user leaves.
                cancelExistingSearch();
                return Task.getCompleted(Void.class, null);
            }
        });

        this.toggleProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleProgress");

        this.searchProvider = searchProvider;
        this.mapper = mapper;
        this.serializer = serializer;
        this.errorHandler = errorHandler;
        this.messagesProvider = messagesProvider;
        this.dialogProvider = dialogProvider;

        // The observer runs on a background thread, so scheduling and cancelling happen off the
        // main thread.
        searchQuery.addObserver(new ScalarPropertyObserver<String>() {
            @Override
            public void onValidationResult(List<ValidationError> errors) { /* nothing to do here */ }

            @Override
            public void onChange(String oldValue, String newValue, Object modifierTag) {
                clearQueryVisibility.setValue(!"".equals(newValue));
                scheduleSearch(newValue);
            }
        }, ExecutionLocale.BACKGROUND_THREAD);
    }

    /**
     * saveState and restoreState pass the same properties, so a property added to one must be
     * added to the other to survive a restore.
     */
    @Override
    public void saveState(Bundle state, String keyPrefix) {
        serializer.saveState(
                state,
                keyPrefix,
                searchQuery,
                clearQueryVisibility,
                resultItems,
                mode, entityDetailLevel);
    }

    @Override
    public void restoreState(Bundle state, String keyPrefix) {
        serializer.restoreState(
                state,
                keyPrefix,
                searchQuery,
                clearQueryVisibility,
                resultItems,
                mode, entityDetailLevel);
    }

    /**
     * Called both on its own and from inside scheduleSearch's synchronized block; the lock is
     * reentrant, so the nested call does not block.
     */
    private void cancelExistingSearch() {
        synchronized (timerSyncRoot) {
            ++cancellationCount;

            if (timer != null) {
                // Cancelling drops a task that has not fired yet; a task that is already running
                // is caught instead by the counter check.
                timer.cancel();
                timer = null;
            }
        }
    }

    private void scheduleSearch(String query) {
        synchronized (timerSyncRoot) {
            cancelExistingSearch();

            // A query with fewer than two non-space characters, such as "a ", starts no search;
            // the earlier search is already cancelled, but its results stay in the list because
            // nothing clears them here.
            if (query == null || query.trim().length() < 2) {
                return;
            }

            // Captured after the cancel above has incremented the counter, so it matches only
            // until the next cancel.
            final int startingCancellationCount = cancellationCount;

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (timerSyncRoot) {
                        // The task can start just before a cancel takes the lock, so the counter
                        // decides whether this run is still current.
                        if (startingCancellationCount != cancellationCount) {
                            return;
                        }
                        // Each search creates its own Timer, and cancelling it here ends that
                        // timer's thread once this run returns.
                        timer.cancel();
                        timer = null;
                    }

                    // The profile and artist path only appends, so it depends on this clear; the
                    // participant path clears again before it adds its results.
                    resultItems.getList().clear();

                    // Chain after the previous search so progress toggles stay ordered
                    prevSearchChain = (prevSearchChain != null
                            ? prevSearchChain.continueOnSuccessWith(
                            Void.class,
                            new ContinuationTaskProvider<Void, Void>() {
                                @Override
                                public Task<Void> get(Task<Void> voidTask) {
                                    // A stale search skips turning progress on, but the later
                                    // steps still run: the search step returns at once and
                                    // progress is still turned off at the end.
                                    synchronized (timerSyncRoot) {
                                        if (startingCancellationCount != cancellationCount) {
                                            return Task.getCompleted(Void.class, null);
                                        }
                                    }
                                    return toggleProgress.execute(true);
                                }
                            })
                            : toggleProgress.execute(true))
                            .continueOnSuccessWith(
                                    Void.class,
                                    getContinuationForSearch(query, startingCancellationCount))
                            .continueOnFaultWith(
                                    new ContinuationTaskProvider<Void, Void>() {
                                        @Override
                                        public Task<Void> get(Task<Void> voidTask) {
                                            synchronized (timerSyncRoot) {
                                                // Every failure is reported, even for stale
                                                // searches; only the toast is limited to the current
                                                // search.
                                                errorHandler.reportError("Search Failure", voidTask.getException());
                                                if (startingCancellationCount != cancellationCount) {
                                                    return Task.getCompleted(Void.class, null);
                                                }
                                            }

                                            dialogProvider.showToast(R.string.search_failure_toast);
                                            return Task.getCompleted(Void.class, null);
                                        }
                                    })
                            .continueWith(
                                    Void.class,
                                    new ContinuationTaskProvider<Void, Void>() {
                                        @Override
                                        public Task<Void> get(Task<Void> voidTask) {
                                            // Added after the fault handler, so progress is turned
                                            // off whether the search succeeded, was skipped or
                                            // failed.
                                            return toggleProgress.execute(false);
                                        }
                                    });
                    prevSearchChain.surfaceFault();
                }
            }, 1000);
        }
    }

    /**
     * Builds the step that runs the actual query once progress is on; the stale check runs both
     * before the request and again when its result arrives, because a newer keystroke can come in
     * while the request is pending.
     */
    private ContinuationTaskProvider<Void, Void> getContinuationForSearch(
            final String query,
            final int startingCancellationCount) {
        return new ContinuationTaskProvider<Void, Void>() {
            @Override
            public Task<Void> get(Task<Void> voidTask) {
                synchronized (timerSyncRoot) {
                    if (startingCancellationCount != cancellationCount) {
                        return Task.getCompleted(Void.class, null);
                    }
                }

                // The mode is read when the search runs, not when it was scheduled, so a mode
                // change during the one-second delay takes effect.
                if (mode.getValue() == SearcherMode.CONVERSATION_PARTICIPANTS) {
                    return messagesProvider.searchForParticipants(query)
                            .continueOnSuccessWith(
                                    ExecutionLocale.CURRENT_THREAD,
                                    Void.class,
                                    new ContinuationLogic<ConversationParticipantSearchResultPageDto, Void>() {
                                        @Override
                                        public Void run(Task<ConversationParticipantSearchResultPageDto> parentTask) {
                                            synchronized (timerSyncRoot) {
                                                if (startingCancellationCount != cancellationCount) {
                                                    return null;
                                                }
                                            }

                                            // This runs on whatever thread completed the request,
                                            // and the counter is checked first, so a newer
                                            // search's list is not overwritten.
                                            ConversationParticipantSearchResultPageDto result = parentTask.getValue();
                                            PropertyList<ResultItemViewModel> resultList = resultItems.getList();
                                            // Unlike the general search, an empty participant
                                            // result shows no toast.
                                            resultList.clear();
                                            resultList.addAll(mapper.map(result, entityDetailLevel.getValue()));
                                            return null;
                                        }
                                    });
                }

                // Only ARTISTS searches artists; PROFILES and every other mode, including any mode
                // added later, fall back to profiles.
                SearchScope scope = mode.getValue() == SearcherMode.ARTISTS
                        ? SearchScope.ARTISTS
                        : SearchScope.PROFILES;

                return searchProvider.search(query, scope, 20)
                        .continueOnSuccessWith(
                                ExecutionLocale.CURRENT_THREAD,
                                Void.class,
                                new ContinuationLogic<SearchResultsDto, Void>() {
                                    @Override
                                    public Void run(Task<SearchResultsDto> parentTask) {
                                        synchronized (timerSyncRoot) {
                                            if (startingCancellationCount != cancellationCount) {
                                                return null;
                                            }
                                        }

                                        SearchResultsDto result = parentTask.getValue();
                                        PropertyList<ResultItemViewModel> resultList = resultItems.getList();
                                        resultList.addAll(mapper.map(result, entityDetailLevel.getValue()));
                                        // Because the list was cleared when the timer fired, a
                                        // size of zero here means this search returned nothing.
                                        if (resultList.size() == 0) {
                                            dialogProvider.showToast(R.string.search_no_results_toast);
                                        }
                                        return null;
                                    }
                                });
            }
        };
    }
}
