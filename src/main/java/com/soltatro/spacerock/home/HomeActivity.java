/*
 * Hosts the app's main screen: a drawer layout with a content frame, a left navigation drawer, a
 * right drawer of online users, a hidden frame for the radio player, and a top layer that slides
 * up to uncover it. Requests from the left drawer, intents and other callers in the package go
 * through navigateToFragment, which swaps the content frame, removes any open search, closes the
 * left drawer and returns to the main area. The created flag, set at the end of onCreate, decides
 * whether a navigation gets a back stack entry. viewMode is shared by the bottom bar's touch
 * handling, back handling and switchView, which animates the top layer and reports the mode to the
 * beacon manager.
 */
package com.soltatro.spacerock.home;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconManager;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.core.WebContentFragment;
import com.soltatro.spacerock.leftnav.LeftNavFragment;
import com.soltatro.spacerock.leftnav.LeftNavItemType;
import com.soltatro.spacerock.listeners.OnLeftMenuToggleListener;
import com.soltatro.spacerock.listeners.OnSwitchViewModeListener;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.messages.ConversationFragment;
import com.soltatro.spacerock.messages.ConversationNavigationDto;
import com.soltatro.spacerock.messages.MessagesFoldersFragment;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.WebContentParameterDto;
import com.soltatro.spacerock.models.gcm.GcmProvider;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.notifications.NotificationsFragment;
import com.soltatro.spacerock.peoplebrowse.PeopleBrowseFragment;
import com.soltatro.spacerock.presence.OnlineUsersFragment;
import com.soltatro.spacerock.profile.ProfileFragment;
import com.soltatro.spacerock.radio.RadioBuilderFragment;
import com.soltatro.spacerock.radio.RadioDiscoverFragment;
import com.soltatro.spacerock.radio.RadioHistoryFragment;
import com.soltatro.spacerock.search.SearchFragment;
import com.soltatro.spacerock.settings.SettingsFragment;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class HomeActivity extends RoboFragmentActivity implements OnLeftMenuToggleListener, OnSwitchViewModeListener {

    /**
     * Added as raw pixels to the slide offset in switchView, with no density conversion, since
     * translationY is in pixels.
     */
    private static final int BOTTOM_NAV_DISPLAY_HEIGHT = 50;
    /**
     * Request code the Play Services error dialog is shown with in isPlayServicesAvailable.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Tags passed to replace so content fragments can be found by tag later.
     */
    public static final String TAG_HOME = "home_fragment";
    public static final String TAG_STREAM = "stream_fragment";
    public static final String TAG_PROFILE = "profile_fragment";
    public static final String TAG_WEBCONTENT = "web_content_fragment";
    public static final String TAG_SETTINGS = "settings_fragment";
    public static final String TAG_SEARCH = "search_fragment";
    public static final String TAG_NOTIFICATION = "notification_fragment";
    public static final String TAG_MESSAGES = "messages_fragment";
    /**
     * Unlike the fragment tags, this key and the next name intent extras that onResume reads to
     * open a conversation.
     */
    public static final String TAG_CONVERSATION = "conversation";
    public static final String TAG_CONVERSATION_PARAMETERS = "conversation_parameters";
    public static final String TAG_PEOPLE = "people_fragment";

    public static final String TAG_RADIO_BUILDER = "radio_builder_fragment";
    public static final String TAG_RADIO_DISCOVER = "radio_discover_fragment";
    public static final String TAG_RADIO_HISTORY = "radio_history_fragment";

    /**
     * Set as the top layer view's tag in onCreate.
     */
    public static final String TAG_TOP_LAYER = "top_layer";

    long downTime = SystemClock.uptimeMillis();
    long eventTime = SystemClock.uptimeMillis() + 100;
    float x = 0.0f;
    float y = 0.0f;
    int metaState = 0;

    /**
     * Starts in the main area; switchView is the only place that changes it, and onBackPressed
     * uses it to route back to the player.
     */
    private PlayerNavigatorImpl.ViewMode viewMode = PlayerNavigatorImpl.ViewMode.mainArea;

    @Inject private GcmProvider gcmProvider;
    @Inject private BeaconManager beaconManager;

    @Inject private Navigator navigator;
    @Inject private Session session;
    @Inject private PlayerNavigator playerNavigation;
    @Inject private InputMethodManager inputMethodManager;

    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @InjectView(R.id.content_frame)
    private FrameLayout contentFrame;
    @InjectView(R.id.left_drawer)
    private View leftDrawer;
    @InjectView(R.id.right_drawer)
    private View rightDrawer;
    @InjectView(R.id.hidden_frame)
    private FrameLayout hiddenFrame;
    @InjectView(R.id.frameholder)
    private FrameLayout frameHolder;
    @InjectView(R.id.top_layer_frame)
    private FrameLayout topLayerFrame;
    @InjectView(R.id.bottom_nav_bar)
    private View bottomNav;

    private LinearLayout bottomNavBase;
    private ImageView bottomNavPlus;
    private LeftNavFragment leftNav;
    private ActionBar actionBar;
    private FragmentManager fragmentManager;

    private SearchFragment searchFragment;
    private OnlineUsersFragment onlineUsersFragment;

    @Inject
    SharedPreferences sharedPreferences;

    /**
     * Stays false while onCreate runs its first navigation, so that screen gets no back stack
     * entry and search opened then first gets a default stream.
     */
    private boolean created;

    /**
     * Shared by both bottom bar listeners; deltaY holds the latest Y of a move, not a difference.
     */
    private float initialY = 0.0f;
    private float deltaY = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the radio checks below, which go through the same navigator.
        playerNavigation.SetHomeActivity(this);
        setContentView(R.layout.home);
        fragmentManager = getSupportFragmentManager();
        // configure left nav
        leftNav = (LeftNavFragment) fragmentManager.findFragmentById(R.id.left_drawer);
        // The left drawer fragment is declared in the layout, so it exists right after
        // setContentView and is cast straight to LeftNavFragment.
        leftNav.setOnNavItemClickListener(new LeftNavItemClickListener());
        
        // set topLayerFrame tag
        topLayerFrame.setTag(TAG_TOP_LAYER);
        // delete old images
        CameraIOHelper.clearGalleryDirectory();
        CameraIOHelper.clearTmpDirectory();
        MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, metaState);
        // The player button and the plus button each get their own listener instance, but both
        // write the same initialY and deltaY fields.
        bottomNavBase = (LinearLayout) bottomNav.findViewById(R.id.radio_player_button);
        bottomNavBase.setOnTouchListener(onViewTouchListener());
        bottomNavPlus = (ImageView) bottomNav.findViewById(R.id.plus_button);
        bottomNavPlus.setOnTouchListener(onViewTouchListener());

        drawerLayout.setScrimColor(getResources().getColor(R.color.drawer_open_background_color));
        drawerLayout.setDrawerListener(new DrawerListener());

        final ActionBar actionBar = this.actionBar = getActionBar();
        actionBar.setIcon(R.drawable.ic_action_drawer);

        actionBar.setHomeButtonEnabled(true);
        // Only when the navigator has no pending navigation to complete is the default stream
        // shown.
        if (!navigator.completeNavigation()) {
            showDefaultStream();
        }

        // With radio off the hidden player frame is removed from layout entirely rather than left
        // empty.
        if (playerNavigation.isRadioEnabled()) {
            addRadioFragment();
        } else {
            hiddenFrame.setVisibility(View.GONE);
        }

        // Set only after the initial navigation, so every later navigateToFragment call is added
        // to the back stack.
        created = true;

        // GCM registration is refreshed only when Play Services reports success.
        updateGcmRegistrationId();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Proceeds only when the conversation flag is present and true and the parameters extra
        // exists.
        if (intent == null || extras == null || !extras.containsKey(TAG_CONVERSATION) || !extras.getBoolean(TAG_CONVERSATION) || !extras.containsKey(TAG_CONVERSATION_PARAMETERS))
            return;

        ConversationNavigationDto parameter = (ConversationNavigationDto) extras.get(TAG_CONVERSATION_PARAMETERS);

        if (parameter == null)
            return;

        // Clearing the flag keeps the next resume of the same intent from opening the conversation
        // again; the parameters extra stays but fails the flag check.
        intent.removeExtra(TAG_CONVERSATION);
        navigateToConversation(parameter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that onResume and getIntent calls see the new intent's extras rather than the
        // launch intent.
        setIntent(intent);
        navigator.completeNavigation();
        if (playerNavigation.isRadioEnabled()) {
            // Same showPlayer handling as onStart, applied to intents delivered to the running
            // activity.
            boolean showPlayer = intent.getBooleanExtra("showPlayer", false);
            if (showPlayer) {
                playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioPlayer, intent.getBundleExtra("playerArgs"));
                playerNavigation.switchMode(PlayerNavigatorImpl.ViewMode.playerArea);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playerNavigation.isRadioEnabled()) {
            Intent intent = getIntent();
            // A launch intent with showPlayer set opens the radio player with its playerArgs and
            // slides up to the player area.
            boolean showPlayer = intent.getBooleanExtra("showPlayer", false);
            if (showPlayer) {
                playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioPlayer, intent.getBundleExtra("playerArgs"));
                playerNavigation.switchMode(PlayerNavigatorImpl.ViewMode.playerArea);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        switch (item.getItemId()) {
            // The right drawer closes first; with a main content fragment, its home icon mode
            // decides between toggling the left drawer and acting as back, and any other mode
            // leaves the item unhandled. Without one, the left drawer toggles.
            case android.R.id.home:
                closeRightDrawer();
                final MainContentFragment mainFragment = getMainFragment();
                if (mainFragment != null) {
                    switch (mainFragment.getHomeIconActionMode()) {
                        case Drawer:
                            toggleLeftDrawer();
                            return true;
                        case Back:
                            onBackPressed();
                            return true;
                        default:
                            return false;
                    }
                }
                toggleLeftDrawer();
                isHandled = true;
                break;
            // The action bar's online-now item opens or closes the right drawer of online users.
            case R.id.action_online_now:
                toggleRightDrawer();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void switchView(PlayerNavigatorImpl.ViewMode mode) {
        // Repeats of the current mode do nothing, so many ACTION_MOVE events in one gesture start
        // one animation; with radio off the mode never changes.
        if (viewMode != mode && playerNavigation.isRadioEnabled()) {
            if (mode == PlayerNavigatorImpl.ViewMode.playerArea) {
                // Example: a 1000 px top layer and a 101 px bottom bar give -(1000 - 50 + 50) =
                // -1000, since the half height uses integer division.
                startTopLayerAnimation(-(topLayerFrame.getHeight() - bottomNav.getHeight() / 2 + BOTTOM_NAV_DISPLAY_HEIGHT));
            } else {
                startTopLayerAnimation(0);
            }
            viewMode = mode;
            beaconManager.switchViewMode(viewMode);
        }
    }

    public void startTopLayerAnimation(float translateYDelta) {
        // With one value the animator runs from the current translationY to this absolute target,
        // so 0 always brings the layer back to rest.
        ObjectAnimator translateAnimY = ObjectAnimator.ofFloat(topLayerFrame, "translationY", translateYDelta);
        translateAnimY.setDuration(500);
        translateAnimY.start();
    }


    @Override
    public void onLeftMenuToggle() {
        toggleLeftDrawer();
    }


    private void openLeftDrawer() {
        // Opening either drawer closes the other, so at most one is open at a time.
        drawerLayout.openDrawer(leftDrawer);
        drawerLayout.closeDrawer(rightDrawer);
    }

    private void openRightDrawer() {
        drawerLayout.openDrawer(rightDrawer);
        drawerLayout.closeDrawer(leftDrawer);
    }

    private void closeLeftDrawer() {
        drawerLayout.closeDrawer(leftDrawer);
    }

    private void closeRightDrawer() {
        drawerLayout.closeDrawer(rightDrawer);
    }

    private void toggleLeftDrawer() {
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            closeLeftDrawer();
        } else {
            openLeftDrawer();
        }
    }

    private void toggleRightDrawer() {
        if (drawerLayout.isDrawerOpen(rightDrawer)) {
            closeRightDrawer();
        } else {
            openRightDrawer();
        }
    }

    private void hideSearch() {
        if (searchFragment != null) {
            // Removed and detached in one transaction outside the back stack; clearing the field
            // is what tells onBackPressed no search is open.
            fragmentManager.beginTransaction().remove(searchFragment).detach(searchFragment).commit();
            searchFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first, whatever back then does.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Back is routed by priority: the player's own navigation while the player is up, then an
        // open search, then the activity's back stack.
        if (viewMode == PlayerNavigatorImpl.ViewMode.playerArea) {
            playerNavigation.NavigateBack();
        } else if (searchFragment != null) {
            hideSearch();
        } else
            super.onBackPressed();
    }

    /**
     * Gone rather than invisible, so the bar stops taking layout space.
     */
    public void showBottomNav(boolean value) {
        int show = value ? View.VISIBLE : View.GONE;
        bottomNav.setVisibility(show);
    }

    private MainContentFragment getMainFragment() {
        final Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
        // Null when the content frame is empty or holds a fragment that is not a
        // MainContentFragment; callers skip their step then.
        return fragment instanceof MainContentFragment ? (MainContentFragment) fragment : null;
    }

    @Override
    public void switchViewMode(PlayerNavigatorImpl.ViewMode mode) {
        switchView(mode);
    }

    private class DrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawer, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View openedDrawer) {
            // Views are compared by identity with the injected drawer views to tell which drawer
            // moved.
            if (openedDrawer == leftDrawer) {
                onLeftDrawerOpened();
            } else if (openedDrawer == rightDrawer) {
                onRightDrawerOpened();
            }
        }

        @Override
        public void onDrawerClosed(View closedDrawer) {
            if (closedDrawer == leftDrawer) {
                onLeftDrawerClosed();
            } else if (closedDrawer == rightDrawer) {
                onRightDrawerClosed();
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        private void onLeftDrawerOpened() {
            closeRightDrawer();
        }

        private void onRightDrawerOpened() {
            closeLeftDrawer();

            // The online users fragment is created and added on the first opening only; later
            // openings call onShow on the same instance.
            if (onlineUsersFragment == null) {
                onlineUsersFragment = new OnlineUsersFragment();
                onlineUsersFragment.setListener(new OnlineUsersFragment.Listener() {
                    @Override
                    public void onNavigateToConversation() {
                        // Choosing a conversation in the online list closes the right drawer.
                        closeRightDrawer();
                    }
                });
                fragmentManager.beginTransaction().add(R.id.right_drawer, onlineUsersFragment).commit();
            } else {
                onlineUsersFragment.onShow();
            }
        }

        private void onLeftDrawerClosed() {

        }

        private void onRightDrawerClosed() {
            // After the right drawer closes, the main fragment is given the action bar to set up
            // again.
            final MainContentFragment mainFragment = getMainFragment();
            if (mainFragment != null) {
                mainFragment.setupActionBar(getActionBar());
            }
        }
    }

    private class LeftNavItemClickListener implements LeftNavFragment.OnNavItemClickListener {

        @Override
        public void onClick(LeftNavItemType type) {
            switch (type) {
                case Profile:
                    navigateToSignedInProfile();
                    break;
                case Settings:
                    navigateToSettings();
                    break;
                case Search:
                    navigateToSearch();
                    break;
                case Radio:
                    navigateToRadio();
                    break;
                case Stream:
                    navigateToStream();
                    break;
                case Notifications:
                    navigateToNotifications();
                    break;
                case Messages:
                    navigateToMessages();
                    break;
                case People:
                    navigateToPeopleBrowse();
                    break;
                // The RadioPlayer item opens the radio history screen in the content frame, not
                // the hidden player frame.
                case RadioPlayer:
                    navigateToRadioPlayer();
                    break;

            }
        }
    }

    private void showDefaultStream() {
        final Fragment fragment = HomeFragment.newInstance();
        // Replaces without a back stack entry; state loss is allowed so this can run even when the
        // activity state may already be saved.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, TAG_HOME).commitAllowingStateLoss();
    }

    private void addRadioFragment() {
        playerNavigation.NavigateToLatest();
    }

    void navigateToFragment(Fragment fragment, String fragmentTag) {
        try {
            // Each navigation goes on the back stack, so back returns to the previous screen, and
            // any open search is removed. One completed while onCreate runs is the first screen:
            // like the default stream it has no entry, so back from it leaves the activity.
            final FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, fragmentTag);
            if (created)
                transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            hideSearch();
        } finally {
            // Runs even if building or committing the transaction throws, so the drawer still
            // closes and the top layer returns to the main area.
            closeLeftDrawer();
            switchView(PlayerNavigatorImpl.ViewMode.mainArea);
        }
    }

    void navigateToProfile(int id) {
        Fragment profileFragment = new ProfileFragment();
        Bundle profileArgs = new Bundle();
        // A numeric id goes under the same username key as a name, e.g. 42 becomes the string
        // "42".
        profileArgs.putString("username", Integer.toString(id));

        profileFragment.setArguments(profileArgs);
        navigateToFragment(profileFragment, TAG_PROFILE);
    }

    void navigateToProfile(String username) {
        Fragment profileFragment = new ProfileFragment();
        Bundle profileArgs = new Bundle();
        profileArgs.putString("username", username);

        profileFragment.setArguments(profileArgs);
        navigateToFragment(profileFragment, TAG_PROFILE);
    }

    void navigateToSignedInProfile(){
        Fragment profileFragment = new ProfileFragment();
        Bundle profileArgs = new Bundle();
        // Reads the username from the signed-in session's profile.
        profileArgs.putString("username", session.getProfile().username);

        profileFragment.setArguments(profileArgs);
        navigateToFragment(profileFragment, TAG_PROFILE);
    }


    void navigateToStream() {
        navigateToFragment(HomeFragment.newInstance(), TAG_HOME);
    }

    void navigateToSettings(){
        navigateToFragment(new SettingsFragment(), TAG_SETTINGS);
    }

    void navigateToWebContent(WebContentParameterDto param){

        Bundle args = new Bundle();
        args.putSerializable("webContentParam_dto",param);
        Fragment webFragment = new WebContentFragment();

        webFragment.setArguments(args);
        navigateToFragment(webFragment, TAG_WEBCONTENT);
    }

    void navigateToSearch(){
        if (!created) {
            // Before onCreate has finished, a default stream is put under the search so the
            // content frame is not empty.
            showDefaultStream();
        }
        searchFragment = new SearchFragment();
        // Search lives in its own frame on top of the content and is not on the back stack;
        // onBackPressed removes it through hideSearch.
        fragmentManager.beginTransaction().replace(R.id.search_frame,searchFragment).commit();
        closeLeftDrawer();
    }

    void navigateToNotifications()
    {
        navigateToFragment(NotificationsFragment.newInstance(), TAG_NOTIFICATION);
    }

    void navigateToRadioBuilder()
    {
        navigateToFragment(RadioBuilderFragment.newInstance(), TAG_RADIO_BUILDER);
    }

    void navigateToMessages()
    {
        navigateToFragment(MessagesFoldersFragment.newInstance(), TAG_MESSAGES);
    }

    void navigateToConversation(ConversationNavigationDto parameter)
    {
        // Null is rejected up front; the checks below then pick how to open the conversation.
        if (parameter == null)
            throw new IllegalArgumentException("parameter must not be null");

        // An existing conversation id wins: conversationId 5 opens that conversation even if a
        // participant id is also set, while 0 with participant 7 starts a new conversation with 7,
        // and both at zero or below throw.
        if (parameter.conversationId > 0)
        {
            final Fragment fragment = ConversationFragment.newInstance(parameter.conversationId, parameter.conversationTitle);
            navigateToFragment(fragment, ConversationFragment.class.getSimpleName());
        }
        else if (parameter.participantProfileId > 0)
        {
            final Fragment fragment = ConversationFragment.newInstanceNewConversation(parameter.participantProfileId, parameter.conversationTitle);
            navigateToFragment(fragment, ConversationFragment.class.getSimpleName());
        }
        else
        {
            throw new IllegalArgumentException("parameter must have a non-zero conversationId or participantProfileId");
        }
    }

    void navigateToPeopleBrowse()
    {
        navigateToFragment(new PeopleBrowseFragment(), TAG_PEOPLE);
    }

    void navigateToRadio()
    {
        navigateToFragment(new RadioDiscoverFragment(), TAG_RADIO_DISCOVER);
    }

    void navigateToRadioPlayer()
    {
        navigateToFragment(new RadioHistoryFragment(), TAG_RADIO_HISTORY);
    }

    public void navigatePlayerAreaTo(Fragment fragment) {
        try {
            // The player frame is replaced without a back stack entry; back in the player area
            // goes through the player navigator instead.
            fragmentManager.beginTransaction().replace(R.id.hidden_frame, fragment).commit();
        } finally {
            closeLeftDrawer();
        }
    }

    private void updateGcmRegistrationId() {
        if (isPlayServicesAvailable()) {
            gcmProvider.updateRegistrationId();
        }
    }

    private boolean isPlayServicesAvailable() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // Any failure returns false, so GCM is skipped for this launch; a dialog is shown only for
        // errors the user can resolve.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }

            return false;
        }

        return true;
    }

    private View.OnTouchListener onViewTouchListener() {
        View.OnTouchListener listener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down records the start Y and returns true, which is needed for the view
                        // to keep receiving the move and up events of the gesture.
                        deltaY = 0;
                        initialY = event.getY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        deltaY = event.getY();
                        // Comparing against the start point: down at 80 then a move to 30 means
                        // the finger went up, opening the player area; a move to 120 returns to
                        // the main area, and equal Y does nothing.
                        if (initialY > deltaY) {
                            switchView(PlayerNavigatorImpl.ViewMode.playerArea);
                        }
                        if (deltaY > initialY) {
                            switchView(PlayerNavigatorImpl.ViewMode.mainArea);
                        }
                        return false;
                    case MotionEvent.ACTION_UP: {
                        // Every gesture that ends with up, swipe or tap, on either view, clicks
                        // the plus button.
                        bottomNavPlus.performClick();
                        return true;
                    }
                    default:
                        return false;
                }
            }
        };
        return listener;
    }


}
