/*
 * Tests OnboardingViewModel with a mocked serializer and a mocked page provider that returns a new
 * real SplashPageViewModel on every call, so the view model under test builds two independent
 * pages. The tests cover the initial page counts, the mapping from 0-based to 1-based pages, the
 * navigated command's effect on the progress bar and both overlays, and that save and restore pass
 * exactly the four properties to the serializer.
 */
package com.soltatro.spacerock.onboarding;

import android.os.Bundle;

import com.google.inject.Provider;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class OnboardingViewModelTest extends MySpaceTestCase
{
	private OnboardingViewModel target;
	@Mock private Provider<SplashPageViewModel> pageViewModelProvider;
	@Mock private ViewModelSerializer serializer;

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
		MockitoAnnotations.initMocks(this);
		
		Mockito.doAnswer(new Answer<SplashPageViewModel>()
		{
			@Override
			public SplashPageViewModel answer(InvocationOnMock invocation) throws Throwable
			{
				// A real page is built with the test context's resources, because
				// initializeWithString resolves a real string id and testNavigated reads real
				// overlay flags.
				return new SplashPageViewModel(getContext().getResources(), serializer);
			}
		}).when(this.pageViewModelProvider).get();
		
		this.target = new OnboardingViewModel(this.pageViewModelProvider, this.serializer);
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testInitialState()
	{
		// pageCount is 2 only because the observer counted both adds in the constructor.
		assertEquals(2, (int)this.target.pageCount.getValue());
		assertEquals(1, (int)this.target.currentPage.getValue());
		assertEquals(2, this.target.splashPages.getList().size());
	}
	
	public void testPageChanged()
	{
		// Position 1 maps to page 2, and position 0 maps back to page 1.
		this.target.pageChanged.execute(1).waitForCompletion();
		assertEquals(2, (int)this.target.currentPage.getValue());
		
		this.target.pageChanged.execute(0).waitForCompletion();
		assertEquals(1, (int)this.target.currentPage.getValue());
	}
	
	public void testNavigated()
	{
		assertTrue(this.target.progressBarVisible.getValue());
		assertEquals(2, this.target.splashPages.getList().size());
		assertTrue(this.target.splashPages.getList().get(0).overlayVisible.getValue());
		assertTrue(this.target.splashPages.getList().get(1).overlayVisible.getValue());
		
		// false hides the progress bar and both overlays; true shows them again.
		this.target.navigated.execute(false).waitForCompletion();
		assertFalse(this.target.progressBarVisible.getValue());
		assertFalse(this.target.splashPages.getList().get(0).overlayVisible.getValue());
		assertFalse(this.target.splashPages.getList().get(1).overlayVisible.getValue());
		
		this.target.navigated.execute(true).waitForCompletion();
		assertTrue(this.target.progressBarVisible.getValue());
		assertTrue(this.target.splashPages.getList().get(0).overlayVisible.getValue());
		assertTrue(this.target.splashPages.getList().get(1).overlayVisible.getValue());
	}
	
	public void testSerialization()
	{
		Bundle bundle = new Bundle();
		String key = "etuhaosenuhaoseuthaoseuhta";
		this.target.saveState(bundle, key);
		// times(1) checks that the view model forwards the same bundle, key and property
		// instances, in this order.
		Mockito.verify(this.serializer, Mockito.times(1)).saveState(
				bundle, key,
				this.target.splashPages, this.target.pageCount, this.target.currentPage, this.target.progressBarVisible);
		
		this.target.restoreState(bundle, key);
		Mockito.verify(this.serializer, Mockito.times(1)).restoreState(
				bundle, key,
				this.target.splashPages, this.target.pageCount, this.target.currentPage, this.target.progressBarVisible);
	}
}
