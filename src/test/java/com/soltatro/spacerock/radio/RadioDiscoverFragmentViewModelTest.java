/*
 * Tests RadioDiscoverFragmentViewModel with a mocked radio provider, serializer and image helper.
 * setUp builds a discovery result with three genres and two profiles and installs mock view logic
 * for every view action. It also observes both featured lists on the current thread, so change
 * callbacks run inline. testLoadStations stubs the provider with a completed task and checks how
 * viewCreated splits that result into lists. The save and restore tests are empty.
 */
package com.soltatro.spacerock.radio;

import android.content.res.Resources;
import android.os.Bundle;

import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.DiscoverRadioDto;
import com.soltatro.spacerock.models.media.RadioGenreDto;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RadioDiscoverFragmentViewModelTest extends MySpaceTestCase {
	@Mock
	private RadioProvider radioProvider;
	@Mock
	private ViewModelSerializer serializer;
	@Mock
	private Resources resources;
	@Mock
	private ImageInfoUtils imageInfoUtils;
	@Mock
	private Session session;

	private RadioDiscoverFragmentViewModel target;
	
	@Mock
	private ViewLogic<String, Void> showFailure;
	@Mock
	private ViewLogic<Boolean, Void> setLoading;
	@Mock
	private ViewLogic<Bundle, Void> showRadioPlayer;
	@Mock
	private ViewLogic<Bundle, Void> showProfile;
	@Mock
	private ViewLogic<Void, Void> setLayout;
	@Mock
	private ListPropertyObserver<RadioDiscoverItemViewModel> profilesObserver,genresObserver;
	
	DiscoverRadioDto dto;
	@SuppressWarnings("unchecked")
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		dto = new DiscoverRadioDto();
		dto.featuredGenres = new RadioGenreDto[] { new RadioGenreDto(), new RadioGenreDto(), new RadioGenreDto() };;
		dto.featuredProfiles = new ProfileDto[] { new ProfileDto(), new ProfileDto() };
		target = new RadioDiscoverFragmentViewModel(radioProvider, serializer, imageInfoUtils);
		target.showFailure.setLogic(showFailure);
		target.setLoading.setLogic(setLoading);
		target.showRadioPlayer.setLogic(showRadioPlayer);
		target.showProfile.setLogic(showProfile);
		target.setLayout.setLogic(setLayout);
		target.featuredProfiles.addObserver(profilesObserver, ExecutionLocale.CURRENT_THREAD);
		target.featuredGenres.addObserver(genresObserver, ExecutionLocale.CURRENT_THREAD);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testLoadStations() {

		// The stub hands back a task that is already completed with the prepared result, so the
		// load does not depend on a real provider.
		Mockito.doReturn(Task.getCompleted(DiscoverRadioDto.class, dto)).when(radioProvider).discoverRadio();

		// Both lists must start empty, so the later sizes can only come from this load.
		assertEquals(0, target.featuredGenres.getList().size());
		assertEquals(0, target.featuredProfiles.getList().size());
		target.viewCreated.execute(new Bundle()).waitForCompletion();
		assertEquals(dto.featuredGenres.length, target.featuredGenres.getList().size());
		// Two profiles must leave 2 - 1 = 1 entry in featuredProfiles, and trendingItem must be
		// set. The test thus expects one profile to be kept out of the list.
		assertEquals(dto.featuredProfiles.length - 1, target.featuredProfiles.getList().size());
		assertNotNull(target.trendingItem);
		// One viewCreated run must call the provider exactly once.
		Mockito.verify(radioProvider, Mockito.times(1)).discoverRadio();
	}
	
	public void testSaveState() {

	}

	public void testRestoreState() {

	}
}
