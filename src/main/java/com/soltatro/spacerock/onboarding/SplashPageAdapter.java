/*
 * Pager adapter that creates one splash page fragment per view model in the shared list property.
 * It reads the list on each call, so the count follows the list's current size.
 */
package com.soltatro.spacerock.onboarding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.inject.Provider;
import com.soltatro.android.mvvm.ListProperty;

final class SplashPageAdapter extends FragmentStatePagerAdapter
{
	private final ListProperty<SplashPageViewModel> viewModels;
	private final Provider<SplashPageFragment> fragmentProvider;

	public SplashPageAdapter(FragmentManager fm, ListProperty<SplashPageViewModel> viewModels, Provider<SplashPageFragment> fragmentProvider)
	{
		super(fm);
		this.viewModels = viewModels;
		this.fragmentProvider = fragmentProvider;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Each call makes a fresh fragment and hands it the view model at that position, which
		// must be within the list.
		SplashPageFragment fragment = this.fragmentProvider.get();
		fragment.init(this.viewModels.getList().get(position));
		return fragment;
	}

	@Override
	public int getCount()
	{
		return this.viewModels.getList().size();
	}
}
