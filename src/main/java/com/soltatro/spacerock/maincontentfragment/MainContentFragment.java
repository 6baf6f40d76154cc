/*
 * Base fragment that, on every resume, lets a subclass configure the action bar. It then sets the
 * home icon from the subclass's chosen mode. It also tells a hosting HomeActivity whether to show
 * its bottom navigation, and only then runs the superclass resume. Subclasses supply all three
 * settings through the abstract methods.
 */
package com.soltatro.spacerock.maincontentfragment;

import android.app.ActionBar;
import android.app.Activity;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.beacon.BeaconViewFragment;
import com.soltatro.spacerock.home.HomeActivity;

public abstract class MainContentFragment extends BeaconViewFragment
{
    @Override
    public void onResume()
    {
        ActionBar actionBar = getActivity().getActionBar();
        setupActionBar(actionBar);

        // Custom matches no case, so the icon stays as setupActionBar or an earlier screen left
        // it.
        switch (getHomeIconActionMode())
        {
            case Drawer:
                actionBar.setIcon(R.drawable.ic_action_drawer);
                break;
            case Back:
                actionBar.setIcon(R.drawable.ic_action_back);
                break;
        }

        Activity activity = getActivity();

        if (activity instanceof HomeActivity)
        {
            HomeActivity homeActivity = (HomeActivity)activity;
            homeActivity.showBottomNav(hasBottomNav());
        }

        super.onResume();
    }

    /**
     * Called on resume
     */
    public abstract void setupActionBar(ActionBar actionBar);

    public abstract HomeIconActionMode getHomeIconActionMode();

    public abstract boolean hasBottomNav();
}
