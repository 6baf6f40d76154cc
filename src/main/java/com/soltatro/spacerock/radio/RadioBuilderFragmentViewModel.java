/*
 * Drives a radio-station builder screen with two lists: a browse list that shows one base artist
 * followed by artists fetched from its similar-artist keys, and a fixed list of five slots that
 * holds the artists picked for the station. Adding an artist from search, or tapping a filled
 * slot, reloads the browse list through addSimilarArtists. Tapping a browse entry toggles that
 * artist in or out of the slots. Once all five slots are filled, the search view is hidden and
 * buildBtnClicked sends the slots' profile keys to the radio provider, then checks the user's
 * profile and either opens the player or reports a failure. viewCreated must run first so the slot
 * list is padded to five entries.
 */
package com.soltatro.spacerock.radio;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.Converter;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.RadioCheck;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.ArtistDto;
import com.soltatro.spacerock.models.media.BuildStationDto;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.profiles.ProfileDetailsDto;
import com.soltatro.spacerock.models.profiles.ProfileProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.search.FoundEntity;

import java.util.ArrayList;

public class RadioBuilderFragmentViewModel implements ViewModel {

    public ListProperty<RadioBuilderItemViewModel> artists = new ListProperty<RadioBuilderItemViewModel>(RadioBuilderItemViewModel.class, "artists");
    public ListProperty<RadioBuilderItemViewModel> selectedArtists = new ListProperty<RadioBuilderItemViewModel>(RadioBuilderItemViewModel.class, "selectedArtists");
    /**
     * Set when the last slot is filled and cleared on the next deselection; while it is set, taps
     * on unselected artists change nothing.
     */
    private boolean showBuildBtn = false;
    /**
     * Number of slots in selectedArtists: viewCreated pads the list to this size, and filling the
     * slot at index maxSelected - 1 (4) turns on the build button.
     */
    private final int maxSelected = 5;
    /**
     * Lock shared by addSimilarArtists and its continuation, so clearing and refilling the browse
     * list doesn't interleave with appending the fetched similar artists.
     */
    private final Object syncRoot = new Object();
    /**
     * Holds the result of the last successful buildStation call made in buildBtnClicked.
     */
    private BuildStationDto station = null;

    @Override
    public void restoreState(Bundle savedState, String viewModelId) {
    }

    @Override
    public void saveState(Bundle savedState, String viewModelId) {
    }

    public final Command<Bundle> viewCreated = new Command<Bundle>("viewCreated", new CommandLogic<Bundle>() {
        @Override
        public Task<Void> execute(Bundle param) {
                // Pads with nulls up to maxSelected: an empty list gets five nulls, and a list
                // that already holds five entries is left as is, so a repeated call doesn't grow
                // it.
                for (int i = selectedArtists.getList().size(); i < maxSelected; i++) {
                    selectedArtists.getList().add(null);
                }
            return notifyAdapterDataChanged.execute((Void) null);
        }
    });

    public final Command<Integer> artistClicked = new Command<Integer>("artistClicked", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(final Integer param) {
            // Out-of-range positions fall through to an already completed task with nothing
            // changed.
            if (param >= 0 && param < artists.getList().size()) {
                final RadioBuilderItemViewModel artist = artists.getList().get(param);
                // Deselect path, which runs whether or not the build button is shown.
                if (artist.selected) {
                    artist.selected = !artist.selected;

                    // Removing and reinserting at the same position leaves the browse order
                    // unchanged after the flag flip.
                    artists.getList().remove(param.intValue());
                    artists.getList().add(param.intValue(), artist);

                    // Filled slots stay packed at the front, because selection fills the first
                    // null and deselection removes a slot and appends a null, so this scan reaches
                    // the match before any null slot.
                    int selectedPos = selectedIndex(artist);
                    if (showBuildBtn) {
                        showBuildBtn = false;
                        setSearchVisibility.execute(true);
                    }
                    // Removing the slot and appending null keeps five entries and shifts later
                    // picks left, e.g. [A, B, C, null, null] without B becomes [A, C, null, null,
                    // null].
                    selectedArtists.getList().remove(selectedPos);
                    selectedArtists.getList().add(null);

                    notifyAdapterDataChanged.execute((Void) null);
                } else if (!showBuildBtn) {
                    artist.selected = !artist.selected;

                    artists.getList().remove(param.intValue());
                    artists.getList().add(param.intValue(), artist);

                    if (showBuildBtn) {
                        return Task.getCompleted(Void.class, (Void) null);
                    }

                    // First empty slot, or -1 when none is free, in which case the artist is
                    // marked selected without being placed in a slot.
                    final int selectedPos = selectedIndex(null);
                    if (selectedPos >= 0 && selectedPos < selectedArtists.getList().size()) {
                        selectedArtists.getList().set(selectedPos, artist);
                    }
                    // Filling index 4, the last of the five slots, turns on the build button and
                    // hides search.
                    if (selectedPos == maxSelected - 1) {
                        showBuildBtn = true;
                        setSearchVisibility.execute(false);
                    }

                    notifyAdapterDataChanged.execute((Void) null);
                }
                return notifyAdapterDataChanged.execute((Void) null);
            }
            return Task.getCompleted(Void.class, (Void) null);
        }
    });

    public final Command<Integer> selectedArtistClicked = new Command<Integer>("selectedArtistClicked", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer param) {

            // Reloads the browse list around the artist in the tapped slot.
            final RadioBuilderItemViewModel artist = selectedArtists.getList().get(param.intValue());
            return addSimilarArtists(artist);
        }
    });

    public final Command<FoundEntity> addArtistClicked = new Command<FoundEntity>("addArtistClicked", new CommandLogic<FoundEntity>() {
        @Override
        public Task<Void> execute(FoundEntity param) {
            // The new item is marked selected if a slot already holds an artist with the same key,
            // ignoring case.
            final RadioBuilderItemViewModel artistVM = new RadioBuilderItemViewModel().fromDto((ArtistDto) param.getDto(), imageInfoUtils, selectedArtists.getList());
            notifyAdapterDataChanged.execute((Void) null);
            if (artistVM.selected) {
                return addSimilarArtists(artistVM);
            }
            // addSimilarArtists puts the new artist at browse position 0 before it returns, so
            // artistClicked(0) then selects that artist into the first free slot; this path
            // returns the selection task, not the fetch task.
            addSimilarArtists(artistVM).assertNotFaulted();
            return artistClicked.execute(0);
        }
    });

    public final Command<Void> buildBtnClicked = new Command<Void>("buildBtnClicked", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            final ArrayList<String> entityKeys = new ArrayList<String>();
            // Collects each slot's profileEntityKey in slot order, giving five keys when every
            // slot is filled.
            for (int i = 0; i < selectedArtists.getList().size(); i++) {
                entityKeys.add(selectedArtists.getList().get(i).profileEntityKey);
            }

            // Builds the station, fetches the signed-in user's profile details, then opens the
            // player if the profile reports a radio; a fault earlier in the chain shows the server
            // error message instead.
            return radioProvider.buildStation(entityKeys)
                    .continueOnSuccessWith(ProfileDetailsDto.class, new ContinuationTaskProvider<BuildStationDto, ProfileDetailsDto>() {
                        @Override
                        public Task<ProfileDetailsDto> get(Task<BuildStationDto> previousTask) {
                            station = previousTask.getValue();
                            return profileProvider.getProfileDetailsTask(session.getProfile().username);
                        }
                    }).continueOnSuccessWith(Void.class, new ContinuationTaskProvider<ProfileDetailsDto, Void>() {
                        @Override
                        public Task<Void> get(Task<ProfileDetailsDto> previousTask) {
                            final ProfileDetailsDto profileDetails = previousTask.getValue();
                            // radioCheck is flagged only when the refreshed profile reports
                            // hasRadio; otherwise the build-failure message is shown.
                            if (profileDetails.hasRadio) {
                                radioCheck.setRadio(true);

                                final String title = session.getProfile().username;
                                final String image = imageInfoUtils.getImageUrl(session.getProfile().profileImageUrls, 450);

                                // The player receives the user's own entity key, not the
                                // station's, with the username as its title.
                                final Bundle radio = new Bundle();
                                radio.putString("radioEntityKey", session.getProfile().entityKey);
                                radio.putString("radioTitle", title);
                                radio.putString("radioImage", image);

                                navigator.navigate(NavigationTarget.STREAM, null);
                                return showRadioPlayer.execute(radio);
                            } else {
                                return showFailure.execute("We couldn't build your radio just now, try again later");
                            }
                        }
                    }).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> previousTask) {
                            return showFailure.execute("We couldn't talk to the server just now, try again later");
                        }
                    });
        }
    });

    /**
     * View-side hooks; each one runs whatever logic the view has attached through setLogic.
     */
    public final ViewAction<Boolean, Void> setSearchVisibility = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "setSearchVisibility");
    public final ViewAction<String, Void> showFailure = new ViewAction<String, Void>(String.class, Void.class, "showFailure");
    public final ViewAction<Boolean, Void> setLoading = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "setLoading");
    public final ViewAction<Bundle, Void> showRadioPlayer = new ViewAction<Bundle, Void>(Bundle.class, Void.class, "showRadioPlayer");
    public final ViewAction<Void, Void> setLayout = new ViewAction<Void, Void>(Void.class, Void.class, "setLayout");
    public final ViewAction<Void, Void> notifyAdapterDataChanged = new ViewAction<Void, Void>(Void.class, Void.class, "notifyAdapterDataChanged");
    private RadioProvider radioProvider;
    private ProfileProvider profileProvider;
    private Session session;
    private ImageInfoUtils imageInfoUtils;
    private Navigator navigator;
    private RadioCheck radioCheck;

    @Inject
    public RadioBuilderFragmentViewModel(RadioProvider radioProvider, ProfileProvider profileProvider, Session session, ImageInfoUtils imageInfoUtils, Navigator navigator, RadioCheck radioCheck) {
        this.radioProvider = radioProvider;
        this.profileProvider = profileProvider;
        this.session = session;
        this.imageInfoUtils = imageInfoUtils;
        this.navigator = navigator;
        this.radioCheck = radioCheck;
    }

    /**
     * Replaces the browse list with just the base artist and notifies the adapter after clearing
     * and again after adding. It then fetches the artists named by the base artist's
     * similarArtists keys and appends them on the main loop.
     */
    public Task<Void> addSimilarArtists(final RadioBuilderItemViewModel artist) {
        synchronized (syncRoot) {
            this.artists.getList().clear();
            this.notifyAdapterDataChanged.execute((Void) null);
            this.artists.getList().add(artist);
            this.notifyAdapterDataChanged.execute((Void) null);
        }

        // Captured before the request so the continuation can tell whether another base artist has
        // replaced this one in the meantime.
        final String baseEntityKey = artist.entityKey;
        return this.radioProvider.getArtists(artist.similarArtists)
                .continueOnSuccessWith(ExecutionLocale.MAIN_LOOP, Void.class, new ContinuationLogic<ArtistDto[], Void>() {
                    @Override
                    public Void run(Task<ArtistDto[]> previousTask) {
                        ArtistDto[] simArtists = previousTask.getValue();
                        synchronized (syncRoot) {
                            // Only append if the base artist is still the one being shown
                            if (artists.getList().size() == 1 && artists.getList().get(0).entityKey == baseEntityKey) {
                                // Each converted item is checked against the slots, so artists
                                // that are already picked show as selected; the adapter is
                                // notified for each item and once more after the batch.
                                artists.getList().addAllConverted(simArtists, new Converter<ArtistDto, RadioBuilderItemViewModel>() {
                                    public RadioBuilderItemViewModel convert(ArtistDto from) {
                                        notifyAdapterDataChanged.execute((Void) null);
                                        return new RadioBuilderItemViewModel().fromDto(from, imageInfoUtils, selectedArtists.getList());
                                    }
                                });
                                notifyAdapterDataChanged.execute((Void) null);
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * With null, returns the first empty slot; otherwise returns the first slot whose entityKey
     * matches ignoring case; returns -1 when nothing matches.
     */
    protected int selectedIndex(RadioBuilderItemViewModel artist) {
        for (int i = 0; i < selectedArtists.getList().size(); i++) {
            if ((artist == null && selectedArtists.getList().get(i) == null) || (artist != null && selectedArtists.getList().get(i).entityKey.equalsIgnoreCase(artist.entityKey))) {
                return i;
            }
        }
        return -1;
    }
}
