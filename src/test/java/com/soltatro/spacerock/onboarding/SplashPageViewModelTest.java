/*
 * Tests SplashPageViewModel against mocked Resources and serializer. The drawable initializer must
 * store both ids as given, and the string initializer must look its string up through Resources
 * exactly once.
 */
package com.soltatro.spacerock.onboarding;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class SplashPageViewModelTest extends MySpaceTestCase
{
	private SplashPageViewModel target;
	@Mock private Resources resources;
	@Mock private ViewModelSerializer serializer;

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
		MockitoAnnotations.initMocks(this);
		
		this.target = new SplashPageViewModel(this.resources, this.serializer);
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testInitializeWithDrawable()
	{
		// These ids need not be real resources, since the drawable initializer only stores them.
		int videoResourceId = 231431;
		int overlayDrawableId = 34123414;
		this.target.initializeWithDrawable(videoResourceId, overlayDrawableId);
		
		assertEquals(videoResourceId, (int)this.target.videoResourceId.getValue());
		assertEquals(overlayDrawableId, (int)this.target.overlayDrawbleId.getValue());
	}
	
	public void testInitializeWithString()
	{
		int videoResourceId = 3143241;
		int overlayStringId = 3419080;
		String str = "eathuanotehusaeou";
		// Stubs the lookup so that initializeWithString gets a known string for this id.
		Mockito.doReturn(str).when(this.resources).getString(overlayStringId);
		
		this.target.initializeWithString(videoResourceId, overlayStringId);
		// Only the lookup is checked; the stored overlayString value is not asserted.
		Mockito.verify(this.resources, Mockito.times(1)).getString(overlayStringId);
	}
}
