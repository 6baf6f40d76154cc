/*
 * Unit tests for RadioGenresFragmentViewModel, built with Mockito mocks for its provider,
 * serializer and beacon manager, and with mocked ViewLogic handlers attached to its view actions.
 * One test stubs the featured genres and checks that they become the genres array. Two check that
 * saveState and restoreState reach the serializer under the prefix plus ".genreList".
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
import com.soltatro.spacerock.models.media.RadioGenreDto;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.profiles.ProfileProvider;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RadioGenresFragmentViewModelTest extends MySpaceTestCase {

    @Mock
    private RadioProvider radioProvider;

    @Mock
    private ViewModelSerializer serializer;

    @Mock
    private BeaconManager beaconManager;

    @Mock
    private ViewLogic<String, Void> showFailure;
    @Mock
    private ViewLogic<Boolean, Void> setLoading;
    @Mock
    private ViewLogic<Void, Void> setLayout;
    @Mock
    private ViewLogic<RadioGenreDto, Void> showGenreProfiles;
    @Mock
    private ViewLogic<Void, Void> showGenres;
    @Mock
    private ProfileProvider profileProvider;
    @Mock
    private Session session;
    @Mock
    private ListPropertyObserver<RadioHistoryStationViewModel> stationsObserver;

    private RadioGenresFragmentViewModel target;

    RadioGenreDto[] radioGenreDtos;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Mocks must exist before the constructor runs, because the target receives them there.
        MockitoAnnotations.initMocks(this);

        radioGenreDtos = new RadioGenreDto[]{new RadioGenreDto(), new RadioGenreDto()};
        target = new RadioGenresFragmentViewModel(radioProvider, serializer, beaconManager);
        // Attaching mocked logic lets the view actions fire during viewCreated without a real
        // view.
        target.showFailure.setLogic(showFailure);
        target.setLoading.setLogic(setLoading);
        target.setLayout.setLogic(setLayout);
        target.showGenreProfiles.setLogic(showGenreProfiles);

    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testLoadGenres() {
        // Returns an already completed task holding two DTOs, so the load finishes without a real
        // provider and genres should then hold two entries.
        Mockito.doReturn(Task.getCompleted(RadioGenreDto[].class, radioGenreDtos)).when(radioProvider).getFeaturedGenres();

        target.viewCreated.execute(null).waitForCompletion();

        assertEquals(radioGenreDtos.length, target.genres.length);

        // The load must ask the provider exactly once.
        Mockito.verify(radioProvider, Mockito.times(1)).getFeaturedGenres();
    }

    public void testSaveState() {
        Bundle state = new Bundle();
        String prefix = "somekey";

        // Checking never before the call shows that the single later call comes from saveState
        // itself, with the key "somekey.genreList".
        Mockito.verify(serializer, Mockito.never()).serialize(state, prefix + ".genreList", target.genres);
        target.saveState(state, prefix);
        Mockito.verify(serializer, Mockito.times(1)).serialize(state, prefix + ".genreList", target.genres);
    }

    public void testRestoreState() {
        Bundle state = new Bundle();
        String prefix = "somekey";

        // Same pattern for restoreState, which is expected to call deserialize once with the genre
        // array class.
        Mockito.verify(serializer, Mockito.never()).deserialize(state, prefix + ".genreList", RadioGenreDto[].class);
        target.restoreState(state, prefix);
        Mockito.verify(serializer, Mockito.times(1)).deserialize(state, prefix + ".genreList", RadioGenreDto[].class);
    }

}
