/*
 * Unit tests for OnlineUsersViewModel, with a mocked provider, mapper and serializer. Loads are
 * fed already-completed tasks, so each test waits on the returned task and then checks the list
 * contents and the empty-message visibility, or checks that a selection reached the mocked
 * navigation logic.
 */
package com.soltatro.spacerock.presence;

import android.view.View;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.presence.OnlineUserPageDto;
import com.soltatro.spacerock.models.presence.PresenceProvider;
import com.soltatro.spacerock.models.presence.PresenceStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class OnlineUsersViewModelTest extends MySpaceTestCase {
    private OnlineUsersViewModel target;

    @Mock private PresenceProvider provider;
    @Mock private PresenceMapper mapper;
    @Mock private ViewModelSerializer serializer;

    /**
     * Installed as navigateToConversation's logic in setUp so testSelectOnlineUser can verify
     * which user was passed along.
     */
    @Mock private ViewLogic<OnlineUserViewModel, Void> setNavigateToConversationLogic;

    private OnlineUserPageDto onlineUserPage;
    private List<OnlineUserViewModel> onlineUserViewModelList;
    private List<OnlineUserViewModel> emptyList;
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        
        onlineUserPage = new OnlineUserPageDto();
        // Three users with different unseen counts and presence states; the load test compares
        // only the list size, so their sorted order does not affect it.
        onlineUserViewModelList = Arrays.asList(
            newOnlineUser(0, PresenceStatus.Online),
            newOnlineUser(1, PresenceStatus.Idle),
            newOnlineUser(2, PresenceStatus.Online));
        emptyList = new ArrayList<OnlineUserViewModel>();
        target = new OnlineUsersViewModel(provider, mapper, serializer);
        
        target.navigateToConversation.setLogic(setNavigateToConversationLogic);
    }
    
    public void testLoadOnlineUsers() {
        // A completed task lets the whole continuation chain run without any network access, and
        // the mapper stub supplies the three users.
        Mockito.when(provider.getOnlineUsers(null)).thenReturn(Task.getCompleted(OnlineUserPageDto.class, onlineUserPage));
        Mockito.when(mapper.map(onlineUserPage)).thenReturn(onlineUserViewModelList);
        
        Task<Void> task = target.loadOnlineUsers.execute(null);
        
        task.waitForCompletion();
        
        assertEquals(onlineUserViewModelList.size(), target.onlineUsers.getList().size());
        assertEquals(View.GONE, target.emptyMessageVisibility.getValue().intValue());
        
        Mockito.verify(provider).getOnlineUsers(null);
        Mockito.verify(mapper).map(onlineUserPage);
    }
    
    public void testLoadOnlineUsersEmpty() {
        Mockito.when(provider.getOnlineUsers(null)).thenReturn(Task.getCompleted(OnlineUserPageDto.class, onlineUserPage));
        // An empty mapped list drives the else branch: the list stays empty and the message
        // becomes VISIBLE.
        Mockito.when(mapper.map(onlineUserPage)).thenReturn(emptyList);
        
        Task<Void> task = target.loadOnlineUsers.execute(null);
        
        task.waitForCompletion();
        
        assertEquals(0, target.onlineUsers.getList().size());
        assertEquals(View.VISIBLE, target.emptyMessageVisibility.getValue().intValue());
        
        Mockito.verify(provider).getOnlineUsers(null);
        Mockito.verify(mapper).map(onlineUserPage);
    }
    
    public void testStopRefresh() {
        // No load has run, so this covers the branch where no timer exists yet and only the
        // generation counter changes.
        Task<Void> task = target.stopRefresh.execute(null);
        
        task.waitForCompletion();
    }
    
    public void testSelectOnlineUser() {
        // The list is filled directly, bypassing any load; position 1 selects the second user
        // (Idle, unseen count 1).
        target.onlineUsers.getList().addAll(onlineUserViewModelList);
        
        Task<Void> task = target.selectOnlineUser.execute(1);
        
        task.waitForCompletion();
        
        Mockito.verify(setNavigateToConversationLogic).execute(target.onlineUsers.getList().get(1));
    }
    
    /**
     * Builds a user with the given unseen count and presence; conversationId and profileId stay at
     * their defaults.
     */
    private static OnlineUserViewModel newOnlineUser(int unseenCount, PresenceStatus presence) {
        OnlineUserViewModel user = new OnlineUserViewModel();
        
        user.presence = presence;
        user.unseenMessagesCount = unseenCount;
        user.fullName = "User"; 
        
        return user;
    }
}
