/*
 * Pages notifications into an observable list for a view. loadNotifications refuses to start while
 * a load is running or after the last page. It turns progress on, fetches a page from the provider
 * starting at nextStart, maps each DTO and drops null results. It then appends the rest, moves the
 * paging cursor, clears the loading flag and turns progress off. saveState and restoreState keep
 * the list and the cursor in a Bundle under keys built from the caller's key.
 */
package com.soltatro.spacerock.notifications;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.notifications.NotificationDto;
import com.soltatro.spacerock.models.notifications.NotificationsPageDto;
import com.soltatro.spacerock.models.notifications.NotificationsProvider;

import java.util.ArrayList;
import java.util.List;

public class NotificationsViewModel implements ViewModel {

    /**
     * Suffixes added to the caller's key. For example, key "n" stores the offset under
     * "n.nextStart".
     */
    private static final String KEY_NEXT_START = ".nextStart";
    private static final String KEY_HAS_MORE = ".hasMore";

    private final NotificationsProvider provider;
    private final NotificationsMapper mapper;
    private final ViewModelSerializer serializer;
    /**
     * Lock for isLoading, so that two concurrent executes cannot both start a load.
     */
    private final Object syncRoot = new Object();
    private boolean isLoading = false;

    public final ListProperty<NotificationViewModel> notifications = new ListProperty<NotificationViewModel>(NotificationViewModel.class, "notifications");
    /**
     * Offset passed to the provider on the next load; it starts at 0 and is then taken from each
     * page's nextStart.
     */
    private int nextStart = 0;
    private boolean hasMore = true;

    /**
     * Loads the next page of notifications, using the query's count, queue and filter.
     */
    public final Command<NotificationsQuery> loadNotifications = new Command<NotificationsQuery>("loadNotifications", new CommandLogic<NotificationsQuery>() {
        @Override
        public Task<Void> execute(final NotificationsQuery query) {
            synchronized (syncRoot) {
                // A load already in progress, or an earlier page reporting no more, makes the
                // command return an already completed task and do nothing.
                if (isLoading || !hasMore) {
                    return Task.getCompleted(Void.class, null);
                }
                else {
                    isLoading = true;
                }
            }
            // The steps run in order: progress on, fetch, append, then reset. The last step is
            // attached with continueWith, unlike the two before it, which use
            // continueOnSuccessWith.
            return toggleProgress
                    .execute(true)
                    .continueOnSuccessWith(NotificationsPageDto.class, new ContinuationTaskProvider<Void, NotificationsPageDto>() {
                        @Override
                        public Task<NotificationsPageDto> get(Task<Void> antecedent) {
                            // Reads nextStart here, inside the chain, so it uses the offset left
                            // by the previous page.
                            return provider.getNotifications(nextStart, query.count, query.queue, query.filterBy);
                        }
                    })
                    .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<NotificationsPageDto, Void>() {
                        @Override
                        public Void run(Task<NotificationsPageDto> antecedent) {
                            NotificationsPageDto page = antecedent.getValue();
                            PropertyList<NotificationViewModel> list = notifications.getList();
                            List<NotificationViewModel> converted = new ArrayList<NotificationViewModel>();
                            for (NotificationDto from : page.items) {
                                NotificationViewModel to = mapper.map(from);
                                // The mapper returns null for types it has no template for. Those
                                // are skipped, so the list can grow by fewer than
                                // page.items.length.
                                if (to != null) {
                                    converted.add(to);
                                }
                            }
                            list.addAll(converted);
                            nextStart = page.nextStart;
                            // A page with nextStart 6 keeps hasMore true. A page with 0 or less
                            // sets it to false, and later executes then return at once.
                            hasMore = page.nextStart > 0;
                            return null;
                        }
                    })
                    .continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> antecedent) {
                            // isLoading is reset under the same lock that execute checks, so the
                            // next call sees it cleared.
                            synchronized (syncRoot) {
                                isLoading = false;
                                return toggleProgress.execute(false);
                            }
                        }
                    });
        }
    });

    public final ViewAction<Boolean, Void> toggleProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleProgress");

    @Inject
    public NotificationsViewModel(NotificationsProvider provider, NotificationsMapper mapper, ViewModelSerializer serializer) {
        this.provider = provider;
        this.mapper = mapper;
        this.serializer = serializer;
    }

    @Override
    public void saveState(Bundle bundle, String key) {
        serializer.saveState(bundle, key, notifications);
        serializer.serialize(bundle, key + KEY_NEXT_START, nextStart);
        serializer.serialize(bundle, key + KEY_HAS_MORE, hasMore);
    }

    @Override
    public void restoreState(Bundle bundle, String key) {
        // Restores the list and then the paging cursor, so further loads continue from the saved
        // offset rather than from 0.
        serializer.restoreState(bundle, key, notifications);
        nextStart = serializer.deserialize(bundle, key + KEY_NEXT_START, Integer.class);
        hasMore = serializer.deserialize(bundle, key + KEY_HAS_MORE, Boolean.class);
    }
}
