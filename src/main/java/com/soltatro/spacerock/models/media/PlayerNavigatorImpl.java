/*
 * Keeps a back stack of radio screens and turns each entry into a new fragment shown in the bound
 * HomeActivity's player area. NavigateTo pushes an entry and then displays it; NavigateBack pops
 * and redisplays the new top, or switches to the main area once the stack is empty.
 * SetHomeActivity must be called before any display or mode switch, since both go through the
 * stored activity.
 */
package com.soltatro.spacerock.models.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.inject.Inject;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.radio.RadioBuilderFragment;
import com.soltatro.spacerock.radio.RadioGenreProfilesFragment;
import com.soltatro.spacerock.radio.RadioGenresFragment;
import com.soltatro.spacerock.radio.RadioHistoryFragment;
import com.soltatro.spacerock.radio.RadioPlayerFragment;
import com.soltatro.spacerock.radio.RadioSkipExplanationFragment;

import java.util.Stack;

public final class PlayerNavigatorImpl implements PlayerNavigator
{
	private final Stack<Navigation> stack = new Stack<Navigation>();
   
    private Session session;
	private HomeActivity activity;

	@Inject
	public PlayerNavigatorImpl(Session session)
	{
        this.session = session;
	}
	
	/**
	 * Builds a fresh fragment on every display, even when going back, so screen state carries over
	 * only through the stored arguments.
	 */
	private void NavigateTo(Navigation navigation)
	{
		Fragment f = null;
		
		switch(navigation.fragment){
		case RadioGenreProfiles:
			f = new RadioGenreProfilesFragment();
			break;
		case RadioGenres:
			f = new RadioGenresFragment();
			break;
		case RadioHistory:
			f = new RadioHistoryFragment();	
			break;
		case RadioPlayer:
			f = new RadioPlayerFragment();
			break;
		case RadioSkipExplanation:
			f = new RadioSkipExplanationFragment();
			break;
        case RadioBuilder:
            f = new RadioBuilderFragment();
            break;
		}
		
		if (navigation.args != null)
		{
			f.setArguments(navigation.args);
		}
		
		activity.navigatePlayerAreaTo(f);
		
	}

	@Override
	public void SetHomeActivity(HomeActivity homeActivity)
	{
		this.activity = homeActivity;	
	}

	/**
	 * Null arguments become an empty Bundle, so the back handling can always write into the
	 * entry's args.
	 */
	@Override
	public void NavigateTo(PlayerFragments fragment, Bundle args)
	{
        if (args == null)
        {
            args = new Bundle();
        }
        Navigation nav = new Navigation(fragment, args);
        stack.push(nav);
        NavigateTo(nav);
	}

	@Override
	public void NavigateBack()
	{
		if (stack.isEmpty())
		{
			switchMode(ViewMode.mainArea);
		}
		else
		{
			stack.pop();
		
			// A RadioBuilder entry directly under the popped screen is dropped too, so back skips
			// it: with History, Builder, Player on the stack, going back shows History.
			if(!stack.isEmpty() && stack.peek().fragment == PlayerFragments.RadioBuilder )
				stack.pop();
			
			if (stack.isEmpty())
			{
				switchMode(ViewMode.mainArea);
			}
			else
			{
				Navigation nav = stack.peek();
				if (nav.args == null)
				{
					nav.args = new Bundle();
				}
				// Marks the redisplay as a back move; the flag is written into the stored Bundle,
				// so it stays set on that entry afterwards.
				nav.args.putBoolean("isBack", true);
				NavigateTo(nav);
			}
		}
	}

    /**
     * Re-shows the top entry without pushing it again; with an empty stack it pushes and opens
     * RadioHistory instead.
     */
    @Override
    public void NavigateToLatest()
    {
        if (stack.isEmpty())
        {
            NavigateTo(PlayerFragments.RadioHistory, null);
            return;
        }

        Navigation nav = stack.peek();
        if (nav.args == null)
        {
            nav.args = new Bundle();
        }
        nav.args.putBoolean("isBack", true);
        NavigateTo(nav);
    }

    @Override
    public boolean isRadioEnabled() {
        return false;
    }

    @Override
    public void emptyNavigationStack()
    {
       // Clears the history without changing what is on screen; a following NavigateBack then
       // switches to the main area.
       stack.removeAllElements();	
    }
  
    public enum PlayerFragments 
    {RadioHistory, RadioGenres, RadioGenreProfiles, RadioPlayer, RadioSkipExplanation, RadioBuilder}

    @Override
	public void switchMode(ViewMode viewMode)
	{
	    activity.switchView(viewMode);
	}
	
	public enum ViewMode {mainArea, playerArea, miniPlayer}
	
	private class Navigation
	{
		PlayerFragments fragment;
		Bundle args;
		
		public Navigation(PlayerFragments fragment, Bundle args)
		{
			this.fragment = fragment;
			this.args = args;
		}
	}
}
