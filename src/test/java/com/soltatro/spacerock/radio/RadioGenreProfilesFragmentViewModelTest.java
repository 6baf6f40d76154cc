/*
 * Unit tests for RadioGenreProfilesFragmentViewModel, with every collaborator replaced by a
 * Mockito mock. Each view action is wired to a mock ViewLogic, so commands run without a UI. One
 * test drives viewCreated through a stubbed provider and checks the list size. The others check
 * that saveState and restoreState hand the station list to the serializer under the expected key.
 */
package com.soltatro.spacerock.radio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.soltatro.android.mvvm.ListPropertyObserver;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.beacon.BeaconManager;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RadioGenreProfilesFragmentViewModelTest extends MySpaceTestCase {

    @Mock private ViewModelSerializer      serializer;
    @Mock private RadioProvider            radioProvider;
    @Mock private Session                  session;
    @Mock private ImageInfoUtils imageInfoUtils;
    @Mock private Context          context;
    @Mock private Resources         resources;
    @Mock private BeaconManager beaconManager;
    /**
     * Registered on the current thread so list changes notify it synchronously during the test.
     */
    @Mock private ListPropertyObserver<RadioGenreProfileViewModel> genreProfileObserver;

    private RadioGenreProfilesFragmentViewModel target;

    @Mock private ViewLogic<String, Void> showFailure;
    @Mock private ViewLogic<Boolean, Void> setLoading;
    @Mock private ViewLogic<Bundle, Void> showRadioPlayer;

    ProfileDto[] profileDtos;
    RadioGenreProfileViewModel[] radioGenreProfileViewModel;


    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        profileDtos = new ProfileDto[] {
                new ProfileDto(),
                new ProfileDto()
        };

        // Only the length, 2, is used; it matches the two stubbed profiles.
        radioGenreProfileViewModel = new RadioGenreProfileViewModel[] {
                new RadioGenreProfileViewModel("a","b","c"),
                new RadioGenreProfileViewModel("e","f","g")
        };

        target = new RadioGenreProfilesFragmentViewModel(session,radioProvider,serializer,imageInfoUtils,context,beaconManager);

        // Plugging in mock logic lets the command chain's view actions complete without a real
        // view.
        target.showFailure   .setLogic(showFailure);
        target.setLoading   .setLogic(setLoading);
        target.showRadioPlayer.setLogic(showRadioPlayer);

        target.radioStations.addObserver(genreProfileObserver, ExecutionLocale.CURRENT_THREAD);       
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testLoadStations() {
        // An empty Bundle leaves genreId at its default of 0, so the stub is set for id 0.
        Mockito.doReturn(Task.getCompleted(ProfileDto[].class, profileDtos)).when(radioProvider).getGenreProfiles(0);

        assertEquals(0, target.radioStations.getList().size());

        // The identifier lookup yields 0 and any resource string is "%s". With the empty genreName
        // from the empty Bundle, the title becomes "".
        Mockito.doReturn(0).when(resources).getIdentifier(Matchers.anyString(),Matchers.anyString(),Matchers.anyString());
        Mockito.doReturn("%s").when(resources).getString(Matchers.anyInt());

        Mockito.doReturn(resources).when(context).getResources();
        // Blocks until the whole chain, including the background step, has finished, so the list
        // can be checked at once.
        target.viewCreated.execute(new Bundle()).waitForCompletion();

        //first station is the genre name
        assertEquals(radioGenreProfileViewModel.length, target.radioStations.getList().size()-1);

        // Confirms the profiles were fetched exactly once for genre 0.
        Mockito.verify(radioProvider, Mockito.times(1)).getGenreProfiles(0);
    }

    public void testSaveState() {
        Bundle bundle = new Bundle();
        String key = "somekey";
        // Shows that no earlier call happened, so the later verification can only be satisfied by
        // saveState.
        Mockito.verify(serializer, Mockito.never()).saveState(bundle, key+".radioStations", target.radioStations);
        target.saveState(bundle, key);
        Mockito.verify(serializer, Mockito.times(1)).saveState(bundle, key+".radioStations", target.radioStations);
    }

    public void testRestoreState() {
        Bundle bundle = new Bundle();
        String key = "somekey";
        // Returns 0 rather than the mock's null, which would throw when unboxed into the int
        // genreId field.
        Mockito.doReturn(0).when(serializer).deserialize(bundle, key+".genreId",Integer.class);
        Mockito.verify(serializer, Mockito.never()).restoreState(bundle, key + ".radioStations", target.radioStations);
        target.restoreState(bundle, key);
        // Verifies that the list is restored under the same key suffix that saveState writes.
        Mockito.verify(serializer, Mockito.times(1)).restoreState(bundle, key + ".radioStations", target.radioStations);
    }
}
