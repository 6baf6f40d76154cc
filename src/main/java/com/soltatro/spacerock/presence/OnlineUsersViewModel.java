/*
 * Holds the online-user list and the empty-message visibility, loads them from a PresenceProvider,
 * and keeps reloading them on a timer. Each load maps the returned page through PresenceMapper,
 * sorts the result and replaces the list contents. After a load ends, whether it succeeded or
 * failed, it schedules another load unless stopRefresh ran since that load began.
 * refreshGeneration and the timer are shared, under timerSync, by the load continuation, the timer
 * thread and stopRefresh. selectOnlineUser turns a list position into the navigateToConversation
 * view action, whose logic the view supplies.
 */
package com.soltatro.spacerock.presence;

import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.presence.OnlineUserPageDto;
import com.soltatro.spacerock.models.presence.PresenceProvider;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineUsersViewModel implements ViewModel {
    /**
     * The delay counts from the end of one load to the start of the next, so this is not a fixed
     * rate: a load that takes 2 s makes the next one start about 32 s after the previous one
     * began.
     */
    private static final int REFRESH_INTERVAL_MS = 30000;
    
    /**
     * Created lazily by the first load that finishes, then cancelled and nulled by stopRefresh; a
     * load that starts after a stop creates a fresh one, since a cancelled java.util.Timer rejects
     * new tasks.
     */
    private Timer onlineNowRefreshTimer;
    
    public ListProperty<OnlineUserViewModel> onlineUsers = new ListProperty<OnlineUserViewModel>(OnlineUserViewModel.class, "onlineUsers");
    /**
     * Starts as GONE, so the message stays hidden until a load returns no users.
     */
    public final ScalarProperty<Integer> emptyMessageVisibility = new ScalarProperty<Integer>(Integer.class, "emptyMessageVisibility", View.GONE);
    
    /**
     * Guards refreshGeneration and the timer, which the load continuation, the timer's thread and
     * stopRefresh all touch.
     */
    private Object timerSync = new Object();
    
    /**
     * Counts stopRefresh calls; a load only schedules the next one if no stop happened since it began.
     */
    private int refreshGeneration;
        
    public final Command<Void> loadOnlineUsers = new Command<Void>("loadOnlineUsers", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            // Snapshot taken when the load starts; if it begins at 0 and stopRefresh bumps the
            // counter to 1 before the page arrives, the final continuation sees 0 != 1 and
            // schedules nothing.
            final int generation;
            synchronized (timerSync) {
                generation = refreshGeneration;
            }
            return provider.getOnlineUsers(null).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<OnlineUserPageDto, Void>() {
                @Override
                public Void run(Task<OnlineUserPageDto> antecedent) {
                    OnlineUserPageDto page = antecedent.getValue();
                    
                    // Cleared before mapping, so an empty result leaves the grid empty as well as
                    // showing the message.
                    onlineUsers.getList().clear();
                    List<OnlineUserViewModel> list = mapper.map(page);
                    
                    if (list.size() > 0) {
                        emptyMessageVisibility.setValue(View.GONE);
                        
                        // Sorted before insertion so the list is filled in a single addAll already
                        // in comparator order.
                        Collections.sort(list, new OnlineUserViewModelComparator());
                        
                        onlineUsers.getList().addAll(list); 
                    } else {
                        emptyMessageVisibility.setValue(View.VISIBLE);
                    }
                    
                    return null;
                }
            }).continueWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<Void, Void>() {
                @Override
                public Void run(Task<Void> antecedent) {
                    // This continueWith step follows continueOnSuccessWith, so it runs on failure
                    // too and the refresh cycle survives a failed fetch.
                    synchronized (timerSync) {
                        if (generation == refreshGeneration) {
                            if(onlineNowRefreshTimer == null) {
                                onlineNowRefreshTimer = new Timer();
                            }
                        
                            // A one-shot task; the refresh repeats only because every finished
                            // load schedules the next one.
                            onlineNowRefreshTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    loadOnlineUsers.execute(null);
                                }
                            }, REFRESH_INTERVAL_MS);
                        }
                    }
                    
                    // Comes after the scheduling block, so whatever it does with a failed load's
                    // fault, the next refresh is already queued.
                    antecedent.surfaceFault();
                        
                    return null;
                }
            });
        }
    });
    
    public final Command<Void> stopRefresh = new Command<Void>("stopRefresh", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            synchronized (timerSync) {
                // Bumping the counter also stops loads already in flight from rescheduling, even
                // if they finish after the timer is cancelled.
                refreshGeneration++;
                if(onlineNowRefreshTimer != null) {
                    onlineNowRefreshTimer.cancel();
                    onlineNowRefreshTimer = null;
                }
            }
            
            return Task.getCompleted(Void.class, null);
        }
    });
    
    public final Command<Integer> selectOnlineUser = new Command<Integer>("selectOnlineUser", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer position) {
            // The position must lie within the current list, or List.get throws
            // IndexOutOfBoundsException.
            OnlineUserViewModel user = onlineUsers.getList().get(position);
            
            return navigateToConversation.execute(user);
        }
    });
    
    public final ViewAction<OnlineUserViewModel, Void> navigateToConversation = new ViewAction<OnlineUserViewModel, Void>(OnlineUserViewModel.class, Void.class, "navigateToConversation");
    private PresenceProvider provider;
    private PresenceMapper mapper;
    private ViewModelSerializer serializer;
    
    @Inject
    public OnlineUsersViewModel(PresenceProvider provider, PresenceMapper mapper, ViewModelSerializer serializer) {
        this.provider = provider;
        this.mapper = mapper;
        this.serializer = serializer;
    }

    @Override
    public void saveState(Bundle bundle, String key) {
        // Only the list and the visibility are saved; timer and generation state are not, and
        // restoreState reads back the same two properties.
        serializer.saveState(bundle, key, onlineUsers, emptyMessageVisibility);
    }

    @Override
    public void restoreState(Bundle bundle, String key) {
        serializer.restoreState(bundle, key, onlineUsers, emptyMessageVisibility);
    }
}
