/*
 * Shows a grid of online users and turns a tap on one of them into navigation to a conversation
 * screen. On view creation it restores the view model's saved state when a bundle exists, binds
 * the empty-message visibility and grid clicks to the view model, attaches an adapter over the
 * view model's user list, and then starts the first load. The view model's navigateToConversation
 * action calls back into this fragment, which notifies an optional listener and replaces the
 * content frame with a conversation fragment on the back stack. Saving state is forwarded to the
 * view model, and destruction forwards to it to stop the periodic refresh.
 */
package com.soltatro.spacerock.presence;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.mvvm.bindings.AdapterViewEvent;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.messages.ConversationFragment;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class OnlineUsersFragment extends RoboFragment {
    /**
     * Bundle key for the view model's state; onSaveInstanceState and onViewCreated must use the
     * same key, or restored state would not be found.
     */
    private static String VIEWMODEL_KEY = "OnlineUsersViewModel";
    @Inject 
    private OnlineUsersViewModel viewModel;
    @Inject 
    private BinderFactory binderFactory;
    @Inject 
    private TypefaceProvider typefaceProvider;
    
    @InjectView(R.id.online_users_grid)
    private GridView grid;
    @InjectView(R.id.online_users_empty_message)
    private TextView emptyMessage;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_users, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // A null bundle means a fresh start with nothing to restore; restoring comes before
        // binding and the adapter, so both are set up after the list and visibility are restored.
        if(savedInstanceState != null) {
            viewModel.restoreState(savedInstanceState, VIEWMODEL_KEY);
        }
        
        emptyMessage.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
        
        bind();
        
        // The adapter is given the view model's onlineUsers property, the same list each load
        // clears and refills.
        grid.setAdapter(new OnlineUsersAdapter(getActivity(), viewModel.onlineUsers, typefaceProvider));
        
        // The load runs even after a restore, so restored content is replaced by fresh data, and
        // each finished load schedules the next refresh.
        viewModel.loadOnlineUsers.execute(null);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModel.saveState(outState, VIEWMODEL_KEY);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Stops the refresh timer and invalidates any load in flight, so no reload is scheduled
        // after the fragment is gone.
        viewModel.stopRefresh.execute(null);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Sets up the action bar as soon as the fragment is created; getActivity() must not be
        // null at this point.
        onShow();
    }
    
    public void onShow() {
        ActionBar actionBar = getActivity().getActionBar();
        
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.online_now);
    }
    
    /**
     * Optional; when null, navigation still happens without any notification.
     */
    private Listener listener;
    
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    
    /**
     * Host callback, invoked just before the conversation fragment is swapped in.
     */
    public interface Listener {
        public void onNavigateToConversation();
    }
    
    private void bind() {
        Binder binder = binderFactory.createForFragment(this);
        
        binder.bindScalar(emptyMessage, ViewProperty.VISIBILITY, viewModel.emptyMessageVisibility, BindingDirection.ONE_WAY);
        
        // The grid's clicked item position becomes the selectOnlineUser parameter, which indexes
        // into the view model's onlineUsers list.
        binder.bindCommand(grid, AdapterViewEvent.ON_ITEM_CLICK, viewModel.selectOnlineUser, null);
        
        binder.bindViewAction(viewModel.navigateToConversation, new ViewLogic<OnlineUserViewModel, Void>() {
            @Override
            public Void execute(OnlineUserViewModel onlineUser) {
                ConversationFragment fragment;
                // A nonzero conversationId opens an existing conversation; zero is what the mapper
                // leaves when the DTO has no conversation summary, so a new conversation is
                // started by profile id instead (conversationId 1 opens conversation 1,
                // conversationId 0 with profileId 2 starts a new one).
                if (onlineUser.conversationId != 0) {
                    fragment = ConversationFragment.newInstance(onlineUser.conversationId, onlineUser.fullName);
                } else {
                    fragment = ConversationFragment.newInstanceNewConversation(onlineUser.profileId, onlineUser.fullName);
                }
                
                if(listener != null) { 
                    listener.onNavigateToConversation();
                }
                // Replacing content_frame and adding the transaction to the back stack lets Back
                // return to this grid.
                getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commit();
                
                return null;
            }         
        });
    } 
}
