/*
 * Exercises RadioBuilderFragmentViewModel with Mockito mocks for every injected provider and for
 * the view logic behind its view actions. setUp builds a base artist with four empty similar keys,
 * a search result that hands back that artist, and three blank similar-artist DTOs, then wires the
 * mocks and list observers into a fresh target. testLoadArtist walks through the usual start of
 * the screen: it creates the view, adds an artist from search, and checks the slot list and the
 * provider calls.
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
import com.soltatro.spacerock.models.core.RadioCheck;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.ArtistDto;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.profiles.ProfileProvider;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.search.EntityDetailLevel;
import com.soltatro.spacerock.search.FoundEntity;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RadioBuilderFragmentViewModelTest extends MySpaceTestCase {

    private RadioBuilderFragmentViewModel target;
    @Mock private RadioProvider radioProvider;
    @Mock private ProfileProvider profileProvider;
    @Mock private Session session;
    @Mock private ImageInfoUtils imageInfoUtils;
    @Mock private Navigator navigator;
    @Mock private RadioCheck radioCheck;

    @Mock private ViewModelSerializer serializer;
    @Mock private ViewLogic<Bundle, Void> showRadioPlayer;
    @Mock private ViewLogic<Boolean, Void> setSearchVisibility;
    @Mock private ViewLogic<String, Void> showFailure;
    @Mock private ViewLogic<Void, Void> setLayout;
    @Mock private ViewLogic<Boolean, Void> setLoading;
    @Mock private ListPropertyObserver<RadioBuilderItemViewModel> artistsObserver;
    @Mock private ListPropertyObserver<RadioBuilderItemViewModel> selectedArtistsObserver;
    @Mock private Resources resources;
    ArtistDto baseArtist;
    ArtistDto[] similarArtists;
    FoundEntity foundEntity;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        baseArtist = new ArtistDto();
        // Both key arrays must be non-null because fromDto copies them into similarArtists; two of
        // each gives four keys.
        baseArtist.associatedArtistEntityKeys = new String[]{"", ""};
        baseArtist.influencerEntityKeys = new String[]{"", ""};

        // Only getDto is used here, and addArtistClicked casts its result to ArtistDto.
        foundEntity = new FoundEntity() {
            @Override
            public String getEntityKey() {
                return null;
            }

            @Override
            public Object getDto() {
                return baseArtist;
            }

            @Override
            public EntityDetailLevel getDetailLevel() {
                return null;
            }
        };

        similarArtists = new ArtistDto[]{new ArtistDto(), new ArtistDto(), new ArtistDto()};

        target = new RadioBuilderFragmentViewModel(radioProvider, profileProvider, session, imageInfoUtils, navigator, radioCheck);
        target.showFailure.setLogic(showFailure);
        target.setLoading.setLogic(setLoading);
        target.showRadioPlayer.setLogic(showRadioPlayer);
        target.setSearchVisibility.setLogic(setSearchVisibility);
        target.setLayout.setLogic(setLayout);
        // Both observers are registered with CURRENT_THREAD, the locale asked for on the calling
        // thread.
        target.artists.addObserver(artistsObserver, ExecutionLocale.CURRENT_THREAD);
        target.selectedArtists.addObserver(selectedArtistsObserver, ExecutionLocale.CURRENT_THREAD);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testSaveState() {
    }

    public void testRestoreState() {
    }

    public void testLoadArtist() {

        // Any key array yields an already completed task that holds the three blank DTOs.
        Mockito.doReturn(Task.getCompleted(ArtistDto[].class, similarArtists)).when(radioProvider).getArtists(Matchers.any(String[].class));
        assertEquals(0, target.artists.getList().size());
        assertEquals(0, target.selectedArtists.getList().size());
        target.viewCreated.execute(new Bundle())
                .waitForCompletion();
        // viewCreated padded the empty slot list with five nulls.
        assertEquals(5, target.selectedArtists.getList().size());
        target.addArtistClicked.execute(foundEntity)
                .waitForCompletion();
        // The added artist wasn't preselected, so addArtistClicked ran artistClicked(0) and placed
        // it in the first slot; slot 1 stays empty and the list still has five entries.
        assertEquals(5, target.selectedArtists.getList().size());
        assertNotNull(target.selectedArtists.getList().get(0));
        assertNull(target.selectedArtists.getList().get(1));
        // Only the fetch started by addArtistClicked reaches the provider.
        Mockito.verify(radioProvider, Mockito.times(1)).getArtists(Matchers.any(String[].class));
    }
}
