/*
 * Unit tests for RadioHistoryFragmentViewModel, built on Mockito mocks for its six dependencies
 * and for the view-logic hooks it drives. setUp wires each hook to a mock and observes
 * historyStations on the current thread. testLoadStations stubs the providers with completed tasks
 * and checks that creating the view fills the list in one add. The state tests check the
 * serializer keys used on save and restore.
 */
package com.soltatro.spacerock.radio;

import android.os.Bundle;

import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.beacon.BeaconManager;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.RadioHistoryStationDto;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.profiles.ProfileDetailsDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.profiles.ProfileProvider;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static com.soltatro.android.mvvm.ListOperation.ADD;
import static com.soltatro.android.threading.ExecutionLocale.CURRENT_THREAD;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

public class RadioHistoryFragmentViewModelTest extends MySpaceTestCase {

    @Mock private ViewModelSerializer serializer;
    @Mock private Session session;
    @Mock private RadioProvider radioProvider;
    @Mock private ProfileProvider profileProvider;
    @Mock private BeaconManager beaconManager;
    @Mock private ImageInfoUtils imageInfoUtils;

    private RadioHistoryFragmentViewModel target;

    /**
     * These observer and view-logic mocks stand in for the fragment and are attached to the target
     * in setUp.
     */
    @Mock private ListPropertyObserver<RadioHistoryStationViewModel> stationsObserver;
    @Mock private ViewLogic<String, Void> showFailure;
    @Mock private ViewLogic<Boolean, Void> setLoading;
    @Mock private ViewLogic<Void, Void> setLayout;
    @Mock private ViewLogic<Void, Void> showRadioBuilder;
    @Mock private ViewLogic<Bundle, Void> showRadioPlayer;
    @Mock private ViewLogic<Void, Void> showGenres;

    RadioHistoryStationDto[] radioHistoryStationDtos;
    ProfileDetailsDto profileDetailsDto;
    ProfileDto profileDto;

    RadioHistoryStationViewModel[] radioHistoryStationViewModel;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        profileDto = new ProfileDto();
        // The provider stubs in testLoadStations are keyed on this same entity key, so they only
        // match if the view model passes the session profile's key through.
        profileDto.entityKey = "";
        profileDto.username = "";

        profileDetailsDto = new ProfileDetailsDto();
        profileDetailsDto.hasRadio = true;

        // Two empty DTOs: only their count is checked, against the list size and the ADD
        // notification.
        radioHistoryStationDtos = new RadioHistoryStationDto[] {
                new RadioHistoryStationDto(),
                new RadioHistoryStationDto()
        };

        // This array is used only for its length; the station view models the target builds are
        // not compared against these.
        radioHistoryStationViewModel = new RadioHistoryStationViewModel[] {
                new RadioHistoryStationViewModel(new RadioHistoryStationDto(), imageInfoUtils),
                new RadioHistoryStationViewModel(new RadioHistoryStationDto(), imageInfoUtils)
        };

        target = new RadioHistoryFragmentViewModel(session, radioProvider, serializer, profileProvider, imageInfoUtils, beaconManager);

        target.showFailure.setLogic(showFailure);
        target.setLoading.setLogic(setLoading);
        target.setLayout.setLogic(setLayout);
        target.showRadioBuilder.setLogic(showRadioBuilder);
        target.showGenres.setLogic(showGenres);
        target.showRadioPlayer.setLogic(showRadioPlayer);
        // CURRENT_THREAD makes list notifications arrive synchronously, and registering before any
        // load lets the observer see the initial ADD.
        target.historyStations.addObserver(stationsObserver, CURRENT_THREAD);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testLoadStations() {
        // Already-completed tasks give the view model its results at once.
        doReturn(Task.getCompleted(RadioHistoryStationDto[].class, radioHistoryStationDtos)).when(radioProvider).getHistoryStations("");
        doReturn(Task.getCompleted(ProfileDetailsDto.class, profileDetailsDto)).when(profileProvider).getProfileDetails("");
        doReturn(profileDto).when(session).getProfile();

        assertEquals(0, target.historyStations.getList().size());
        // waitForCompletion blocks until the viewCreated command has finished, so the assertions
        // below see the loaded list.
        target.viewCreated.execute(null).waitForCompletion();
        assertEquals(radioHistoryStationViewModel.length, target.historyStations.getList().size());

        verify(radioProvider, times(1)).getHistoryStations("");
        // One ADD from index 0 covering both items shows the stations were added as a single
        // batch, not one notification per station.
        verify(stationsObserver, times(1)).onChanged(target.historyStations.getList(), ADD, 0, radioHistoryStationDtos.length);
    }

    public void testSaveState() {
        final Bundle bundle = new Bundle();
        final String key = "somekey";

        // This is checked first with never(), so the later times(1) proves that saveState itself
        // made the call under key plus .historyStations.
        verify(serializer, never()).saveState(bundle, key + ".historyStations", target.historyStations);
        target.saveState(bundle, key);
        verify(serializer, times(1)).saveState(bundle, key + ".historyStations", target.historyStations);
    }

    public void testRestoreState() {
        final Bundle bundle = new Bundle();
        final String key = "somekey";

        // Gives restoreState a value when it reads key plus .hasRadio from the bundle.
        doReturn(true).when(serializer).deserialize(bundle, key + ".hasRadio", Boolean.class);

        verify(serializer, never()).restoreState(bundle, key + ".historyStations", target.historyStations);
        target.restoreState(bundle, key);
        verify(serializer, times(1)).restoreState(bundle, key + ".historyStations", target.historyStations);
    }
}
