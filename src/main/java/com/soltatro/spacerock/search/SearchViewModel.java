/*
 * View model for the search screen. Its selectEntity command hides the keyboard, then returns the
 * navigator's task for opening the PROFILE target with the chosen entity's key.
 */
package com.soltatro.spacerock.search;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

final class SearchViewModel implements ViewModel
{
	private final Navigator navigator;
	
	public final Command<FoundEntity> selectEntity = new Command<FoundEntity>("selectEntity", new CommandLogic<FoundEntity>()
	{
		public Task<Void> execute(FoundEntity foundEntity)
		{
			// Visibility is set to false before navigating, so the keyboard is already hidden when
			// the profile opens.
			keyBoardVisibility.setValue(false);
			return navigator.navigate(NavigationTarget.PROFILE, foundEntity.getEntityKey());
		}
	});

    public final ScalarProperty<Boolean> keyBoardVisibility = new ScalarProperty<Boolean>(Boolean.class, "keyBoardVisibility");
	
	@Inject
	public SearchViewModel(Navigator navigator)
	{
		this.navigator = navigator;
        // The keyboard starts out visible, so a new search screen opens ready for typing.
        keyBoardVisibility.setValue(true);
	}

	@Override
	public void saveState(Bundle bundle, String keyPrefix)
	{
	}

	@Override
	public void restoreState(Bundle bundle, String keyPrefix)
	{
	}

}
