/*
 * Holds the list of onboarding splash page view models plus pager state, and exposes two commands
 * the view invokes. The constructor creates the properties and registers a list observer that
 * keeps pageCount equal to the list size. It then builds two pages through the injected provider,
 * one with a logo drawable overlay and one with a welcome string overlay. pageChanged tracks the
 * pager position, navigated switches the progress bar and every page overlay together, and
 * saveState and restoreState pass the four properties to the serializer.
 */
package com.soltatro.spacerock.onboarding;

import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListOperation;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;

import java.util.List;

/**
 * ViewModel for the onboarding splash pages.
 */
public class OnboardingViewModel implements ViewModel
{
	public final ListProperty<SplashPageViewModel> splashPages;
	public final ScalarProperty<Integer> pageCount;
	public final ScalarProperty<Integer> currentPage;
	public final Command<Integer> pageChanged;
	public final Command<Boolean> navigated;
	public final ScalarProperty<Boolean> progressBarVisible;
	private final ViewModelSerializer serializer;
	
	@Inject
	public OnboardingViewModel(Provider<SplashPageViewModel> pageViewModelProvider, ViewModelSerializer serializer)
	{
		splashPages = new ListProperty<SplashPageViewModel>(SplashPageViewModel.class, "splashPages");
		pageCount = new ScalarProperty<Integer>(Integer.class, "pageCount");
		// currentPage is 1-based and starts at 1, the first page.
		currentPage = new ScalarProperty<Integer>(Integer.class, "currentPage", 1);
		progressBarVisible = new ScalarProperty<Boolean>(Boolean.class, "progressBarVisible", true);
		this.pageChanged = new Command<Integer>("pageChanged", new CommandLogic<Integer>()
		{
			@Override
			public Task<Void> execute(Integer position)
			{
				// The pager reports 0-based positions, so position 1 becomes page 2 and position 0
				// becomes page 1.
				currentPage.setValue(position + 1);
				return Task.getCompleted(Void.class, null);
			}
		});
		this.navigated = new Command<Boolean>("navigated", new CommandLogic<Boolean>()
		{
			@Override
			public Task<Void> execute(Boolean onLauncher)
			{
				progressBarVisible.setValue(onLauncher);
				// Only pages already in the list are updated, and the same flag drives the
				// progress bar and each overlay.
				for (SplashPageViewModel page : splashPages.getList())
					page.overlayVisible.setValue(onLauncher);
				
				return Task.getCompleted(Void.class, null);
			}
		});
		
		this.serializer = serializer;

		// Registered before the pages are added so that each add updates pageCount: 1 after the
		// first page, 2 after the second.
		splashPages.addObserver(new ListPropertyObserver<SplashPageViewModel>()
		{
			@Override
			public void onValidationResult(List<ValidationError> errors)
			{
			}

			@Override
			public void onChanged(List<SplashPageViewModel> list,
					ListOperation operation, int startIndex, int count)
			{
				OnboardingViewModel.this.pageCount.setValue(list.size());
			}
		}, ExecutionLocale.CURRENT_THREAD);
		
		SplashPageViewModel pageViewModel = pageViewModelProvider.get();
		pageViewModel.initializeWithDrawable(R.raw.onboarding_background_01_high, R.drawable.ic_onboarding_myspace_logo);
		splashPages.getList().add(pageViewModel);
		
		pageViewModel = pageViewModelProvider.get();
		pageViewModel.initializeWithString(R.raw.onboarding_background_02_high, R.string.onboarding_welcome_to_the_neighborhood);
		splashPages.getList().add(pageViewModel);
	}

	@Override
	public void saveState(Bundle bundle, String key)
	{
		// The commands hold no state and are not saved; only these four properties are.
		this.serializer.saveState(bundle, key, this.splashPages, this.pageCount, this.currentPage, this.progressBarVisible);
	}

	@Override
	public void restoreState(Bundle bundle, String key)
	{
		this.serializer.restoreState(bundle, key, this.splashPages, this.pageCount, this.currentPage, this.progressBarVisible);
	}
}
