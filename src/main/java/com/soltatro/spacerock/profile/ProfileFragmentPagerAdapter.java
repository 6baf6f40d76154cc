/*
 * Pages a fixed list of fragments built by ProfileFragment, one page per list entry, and titles
 * each page by its position.
 */
package com.soltatro.spacerock.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ProfileFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final int PROFILE_PORTFOLIO = 3;
	private static final int PROFILE_CONNECTIONS = 2;
	private static final int PROFILE_PHOTOS = 1;
	private static final int PROFILE_STREAM = 0;
	final int PAGE_COUNT = 1;
    List<Fragment> fragments;
    private String userFullName;
       
    public ProfileFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String userFullName) {
        super(fm);
        this.fragments = fragments;      
        this.userFullName = userFullName;
       
    }
    
    @Override
    public int getCount() {
        // Reads the list size on each call; ProfileFragment builds three or four pages.
        return fragments.size();
    }
 
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when a page is first created, and keeps the
        // fragment in the FragmentManager afterwards.
        return fragments.get(position);
    }
 
    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch(position){
        	case PROFILE_STREAM:
        		title = userFullName;
        		break;
        	case PROFILE_CONNECTIONS:
        		title = "Connections";
        		break;
        	case PROFILE_PHOTOS:
        		title = "Photos";
        		break;
        	case PROFILE_PORTFOLIO:
        		title = "Portfolio";
        		break;
        	default:
        		// Positions past the named ones get a one-based label, for example position 4
        		// gives Page5.
        		title = "Page" + (position + 1);
        }
        return title;
    }
}
