/*
 * Checks that the profile view model pages through a mocked provider, first a full page of 10 and
 * then a last page of 1. Mockito mocks replace the provider, the mapper, the serializer and the
 * logic of the two view actions. Completed tasks let each load finish before its assertions run.
 */
package com.soltatro.spacerock.connect;

import android.test.AndroidTestCase;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.connect.ConnectionProfileDto;
import com.soltatro.spacerock.models.connect.ConnectionProvider;
import com.soltatro.spacerock.models.connect.ProfileConnectionsListDto;

import java.util.ArrayList;
import java.util.List;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ConnectedProfilesViewModelTest extends AndroidTestCase {

	private ConnectedProfilesViewModel target;
	
	@Mock
	private ConnectionProvider provider;
	
	@Mock
	private ConnectMapper mapper;
	
	@Mock
	private ViewModelSerializer serializer;
	
	@Mock
	private ViewLogic<Void, Void> showFailureLogic;
	
	@Mock
	private ViewLogic<Boolean, Void> toggleProgressLogic;
	
	/**
	 * Ten DTOs match ITEMS_PER_PAGE, so the first response is a full page, and the mapper returns
	 * one view model per DTO.
	 */
	private ConnectionProfileDto[] fullConnectionProfileDtos = new ConnectionProfileDto[10];
	private ConnectionProfileDto[] singleConnectionProfileDto = new ConnectionProfileDto[1];
	
	private List<ConnectionProfileViewModel> fullConnectionProfileList = new ArrayList<ConnectionProfileViewModel>();
	private List<ConnectionProfileViewModel> singleConnectionProfileList = new ArrayList<ConnectionProfileViewModel>();

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		for (int i = 0; i < this.fullConnectionProfileDtos.length; i++) {
			this.fullConnectionProfileDtos[i] = new ConnectionProfileDto();
			this.fullConnectionProfileList.add(new ConnectionProfileViewModel());
		}
		
		for (int i = 0; i < this.singleConnectionProfileDto.length; i++) {
			this.singleConnectionProfileDto[i] = new ConnectionProfileDto();
			this.singleConnectionProfileList.add(new ConnectionProfileViewModel());
		}

		// The mocks are created before the target is built, so its constructor receives mocks
		// rather than null fields.
		MockitoAnnotations.initMocks(this);

		target = new ConnectedProfilesViewModel(provider, mapper, serializer);
		// Replacing the actions' logic lets the test count show calls, hide calls and failures
		// without any UI.
		target.showFailure.setLogic(showFailureLogic);
		target.toggleProgress.setLogic(toggleProgressLogic);
	}

	public void testLoadConnectedProfiles() {
		final int start = 0;
		final int max = target.ITEMS_PER_PAGE;
		final String entityKey = "profile_10832";
		
		ProfileConnectionsListDto fullList = new ProfileConnectionsListDto();
		// The first response sets nextStart to 10, so the second call must ask for start 10. The
		// last page returns -1, which ends paging.
		fullList.nextStart = max;
		fullList.totalRecords = 11;
		fullList.connections = this.fullConnectionProfileDtos;
		
		ProfileConnectionsListDto singleList = new ProfileConnectionsListDto();
		singleList.nextStart = -1;
		singleList.totalRecords = 11;
		singleList.connections = this.singleConnectionProfileDto;
		
		// Load first full list. (10 items)
		Mockito.doReturn(Task.getCompleted(ProfileConnectionsListDto.class, fullList)).when(provider).getConnectedProfiles(Matchers.eq(entityKey), Matchers.eq(start), Matchers.eq(max));
		Mockito.doReturn(Task.getCompleted(ProfileConnectionsListDto.class, singleList)).when(provider).getConnectedProfiles(Matchers.eq(entityKey), Matchers.eq(max), Matchers.eq(max));
		
		Mockito.doReturn(fullConnectionProfileList).when(mapper).mapConnections(Matchers.eq(fullConnectionProfileDtos));
		Mockito.doReturn(singleConnectionProfileList).when(mapper).mapConnections(Matchers.eq(singleConnectionProfileDto));
		
		target.setEntityKey(entityKey);
		
		// First call: nextStart is 0, so progress is shown and page (key, 0, 10) is loaded. Ten
		// profiles are added and the total becomes 11.
		target.loadConnectedProfiles.execute(null).waitForCompletion();
		
		Mockito.verify(toggleProgressLogic, Mockito.times(1)).execute(true);
		// Hide runs once per response, so after the first call exactly one hide has happened.
		Mockito.verify(toggleProgressLogic, Mockito.times(1)).execute(false);
		Mockito.verify(provider, Mockito.times(1)).getConnectedProfiles(Matchers.eq(entityKey), Matchers.eq(start), Matchers.eq(max));
		Mockito.verify(showFailureLogic, Mockito.never()).execute((Void)null);
		assertEquals(fullConnectionProfileDtos.length, target.profiles.getList().size());
		assertEquals(fullList.totalRecords, target.totalConnects.getValue().intValue());
	
		// Second call: nextStart is 10, so there is no new show call. Page (key, 10, 10) adds one
		// profile for 11 in all, matching the total of 11.
		target.loadConnectedProfiles.execute(null).waitForCompletion();
		
		Mockito.verify(provider, Mockito.times(1)).getConnectedProfiles(Matchers.eq(entityKey), Matchers.eq(max), Matchers.eq(max)); // Second call made with nextStart returned
		Mockito.verify(showFailureLogic, Mockito.never()).execute((Void)null);
		assertEquals(fullConnectionProfileDtos.length + singleConnectionProfileDto.length, target.profiles.getList().size());
		assertEquals(singleList.totalRecords, target.totalConnects.getValue().intValue());
	}
}
