/*
 * Hosts two notification lists in a ViewPager and keeps the pager in step with a RadioGroup of
 * tabs. The index constants tie tabs to pages: checking a radio button moves the pager to its
 * index, and a page swipe checks the matching button, so either control drives the other. The
 * checked button id is saved with the instance state and checked again on restore. Through the tab
 * listener, that brings the pager back to the same page. The remaining overrides report fixed
 * settings for the action bar, home icon and bottom navigation to the MainContentFragment host.
 */
package com.soltatro.spacerock.notifications;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.models.notifications.NotificationsFilter;
import com.soltatro.spacerock.models.notifications.NotificationsQueue;
import com.soltatro.spacerock.models.realtime.RealtimeClient;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class NotificationsFragment extends MainContentFragment
{
    private static final String SELECTED_TAB_KEY = "tab";
    /**
     * Page indices; they must match the order in which PagerAdapter adds its fragments.
     */
    private static final int GENERAL_TAB_INDEX = 0;
    private static final int PEOPLE_CONNECTIONS_TAB_INDEX = 1;

    @Inject
    private BinderFactory binderFactory;
    @Inject
    private TypefaceProvider typefaceProvider;
    @Inject
    private JsonSerializer jsonSerializer;
    @Inject
    private RealtimeClient realtimeClient;

    @InjectView(R.id.notifications_tabs)
    private RadioGroup tabs;
    @InjectView(R.id.notifications_tab_general)
    private RadioButton generalTab;
    @InjectView(R.id.notifications_tab_people_connections)
    private RadioButton peopleConnectionsTab;
    @InjectView(R.id.notifications_pager)
    private ViewPager pager;

    public static NotificationsFragment newInstance()
    {
        return new NotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.fragment_notifications, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        generalTab.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
        peopleConnectionsTab.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));

        // Listeners are attached here, and onViewStateRestored runs later in the fragment
        // lifecycle, so the check done there reaches the pager.
        tabs.setOnCheckedChangeListener(new TabListener());

        // Uses the child fragment manager, so the list fragments belong to this fragment rather
        // than to the activity.
        pager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        pager.setOnPageChangeListener(new PagerListener());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Stores a view id, not a page index; TabListener's switch maps it back to a page.
        outState.putInt(SELECTED_TAB_KEY, tabs.getCheckedRadioButtonId());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null)
        {
            // Falls back to the general tab if the key is missing; with a null bundle the current
            // check state is left untouched.
            tabs.check(savedInstanceState.getInt(SELECTED_TAB_KEY, generalTab.getId()));
        }
    }

    @Override
    public void setupActionBar(ActionBar actionBar)
    {
        // Shows the home icon and title only; the one-argument setDisplayOptions replaces the
        // whole flag set, so every other display option is cleared.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.notifications_title);
    }

    @Override
    public HomeIconActionMode getHomeIconActionMode()
    {
        return HomeIconActionMode.Drawer;
    }

    @Override
    public boolean hasBottomNav()
    {
        return true;
    }

    @Override
    public String getFunctionalContext()
    {
        return "Notifications";
    }

    private class PagerListener extends ViewPager.SimpleOnPageChangeListener
    {
        @Override
        public void onPageSelected(int position)
        {
            // Positions other than the two known indices are ignored and leave the tabs unchanged.
            switch (position)
            {
                case GENERAL_TAB_INDEX:
                    generalTab.setChecked(true);
                    break;
                case PEOPLE_CONNECTIONS_TAB_INDEX:
                    peopleConnectionsTab.setChecked(true);
                    break;
            }
        }
    }

    private class TabListener implements RadioGroup.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // An id that matches neither button, such as the -1 a RadioGroup reports when cleared,
            // leaves the pager where it is.
            switch (checkedId)
            {
                case R.id.notifications_tab_general:
                    pager.setCurrentItem(GENERAL_TAB_INDEX);
                    break;
                case R.id.notifications_tab_people_connections:
                    pager.setCurrentItem(PEOPLE_CONNECTIONS_TAB_INDEX);
                    break;
            }
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Both pages are built eagerly in the constructor, and getItem returns these same
         * instances by index. FragmentPagerAdapter calls getItem only for positions with no
         * fragment already attached, so after recreation the fragments restored by the manager are
         * shown instead.
         */
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public PagerAdapter(FragmentManager fm)
        {
            super(fm);

            // Position 0 shows all queues with no filter; position 1 shows connect requests
            // filtered to people connections.
            fragments.add(NotificationsListFragment.newInstance(NotificationsQueue.All, NotificationsFilter.None));
            fragments.add(NotificationsListFragment.newInstance(NotificationsQueue.ConnectRequest,
                    NotificationsFilter.PeopleConnections));
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }
    }
}
