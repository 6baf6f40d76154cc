/*
 * Holds the radio history screen's state and logic: whether the signed-in profile has a radio, and
 * the list of stations it has listened to. viewCreated chains tasks that show loading, fetch the
 * profile details and then the history stations, and convert them on a background thread into
 * historyStations. It finally asks the view to lay out or to show a failure. The click commands
 * send a tap beacon where relevant and then fire a ViewAction, whose behaviour is supplied by
 * whichever view binds it. hasRadio and the station list survive a restart through saveState and
 * restoreState.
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
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.beacon.BeaconManager;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.RadioHistoryStationDto;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.profiles.ProfileDetailsDto;
import com.soltatro.spacerock.models.profiles.ProfileProvider;

public class RadioHistoryFragmentViewModel implements ViewModel {
    private RadioProvider radioSongsProvider;
    private Session session;
    private final ViewModelSerializer serializer;
    private ProfileProvider profileProvider;
    private ImageInfoUtils imageInfoUtils;
    private final BeaconManager beaconManager;

    /**
     * Filled only by viewCreated or by restoreState; the history adapter observes this property to
     * refresh its rows.
     */
    public ListProperty<RadioHistoryStationViewModel> historyStations = new ListProperty<RadioHistoryStationViewModel>(RadioHistoryStationViewModel.class, "historyStation");

    /**
     * Package-private so the fragment can read it when building the top adapter. It stays false
     * until the profile details arrive or state is restored.
     */
    boolean hasRadio;

    /**
     * Captured once at the start of viewCreated and reused when the history is requested, so the
     * later step uses the same key even if the session's profile changes mid-load.
     */
    private String profileEntityKey;

    public final Command<Void> viewCreated = new Command<Void>("viewCreated", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void nill) {
            profileEntityKey = session.getProfile().entityKey;

            // A profile without an entity key gets an already completed task: nothing loads, and
            // neither setLoading nor setLayout runs.
            if (profileEntityKey == null) {
                return Task.getCompleted(Void.class, null);
            }

            return setLoading.execute(true).
                    continueWith(ProfileDetailsDto.class, new ContinuationTaskProvider<Void, ProfileDetailsDto>() {
                        @Override
                        public Task<ProfileDetailsDto> get(Task<Void> x) {
                            // The username, not the entity key, selects the profile details.
                            String username = session.getProfile().username;
                            return profileProvider.getProfileDetailsTask(username);
                        }
                    }).
                    continueWith(RadioHistoryStationDto[].class, new ContinuationTaskProvider<ProfileDetailsDto, RadioHistoryStationDto[]>() {
                        @Override
                        public Task<RadioHistoryStationDto[]> get(Task<ProfileDetailsDto> antecedent) {
                            antecedent.assertNotFaulted();

                            ProfileDetailsDto profileInfo = antecedent.getValue();
                            // Missing profile details count as having no radio rather than failing
                            // the load.
                            if (profileInfo == null) {
                                hasRadio = false;
                            } else {
                                hasRadio = profileInfo.hasRadio;
                            }
                            return radioSongsProvider.getHistoryStations(profileEntityKey);
                        }
                    }).
                    continueWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<RadioHistoryStationDto[], Void>() {
                        @Override
                        public Void run(Task<RadioHistoryStationDto[]> antecedent) {
                            antecedent.assertNotFaulted();

                            // The list is cleared before the converted stations are added, so a
                            // repeat load replaces rather than appends: two stored stations and
                            // three fetched leave three.
                            RadioHistoryStationDto[] stations = antecedent.getValue();

                            historyStations.getList().clear();
                            historyStations.getList().addAllConverted(stations, new Converter<RadioHistoryStationDto, RadioHistoryStationViewModel>() {
                                @Override
                                public RadioHistoryStationViewModel convert(RadioHistoryStationDto from) {
                                    return new RadioHistoryStationViewModel(from, imageInfoUtils);
                                }
                            });

                            return null;
                        }
                    }).
                    continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> antecedent) {
                            // A faulted chain goes to showFailure with the exception's toString.
                            // On success, the view lays out first and only then is the loading
                            // state cleared.
                            if (antecedent.isFaulted()) {
                                return showFailure.execute(antecedent.getException().toString());
                            } else {
                                setLayout.execute(null);
                                return setLoading.execute(false);
                            }
                        }
                    });
        }
    });

    public final Command<Void> onBuildRadioClicked = new Command<Void>("buildRadio", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            // The beacon is sent before navigating, in each of the three button commands.
            beaconManager.sendTapBeacon("button_buildRadio");
            return showRadioBuilder.execute(null);
        }
    });

    public final Command<Void> onGenreRadioClicked = new Command<Void>("genreRadio", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            beaconManager.sendTapBeacon("button_listenGenreRadio");
            return showGenres.execute(null);
        }
    });

    public final Command<Void> onListenYourRadioClicked = new Command<Void>("listenMyRadio", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void nill) {
            beaconManager.sendTapBeacon("button_listenYourRadio");
            String radioTitle = session.getProfile().username;
            // Your own radio uses the profile's username as the title and the profile image URL,
            // under the same three Bundle keys as a history item.
            String radioImage = imageInfoUtils.getImageUrl(session.getProfile().profileImageUrls, 450);
            Bundle params = new Bundle();
            params.putString("radioEntityKey", session.getProfile().entityKey);
            params.putString("radioTitle", radioTitle);
            params.putString("radioImage", radioImage);

            return showRadioPlayer.execute(params);
        }
    });

    public final Command<Integer> onHistoryItemClicked = new Command<Integer>("historyItem", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer integer) {
            // Position 0 is not a station and does nothing. Other positions shift down by one, so
            // a click at position 3 opens the station at index 2.
            if (integer == 0) {
                return Task.getCompleted(Void.class, null);
            }

            integer = integer - 1;

            String radioEntityKey = historyStations.getList().get(integer).entityKey;
            String radioTitle = historyStations.getList().get(integer).title;
            String radioImage = historyStations.getList().get(integer).imageUrl;
            Bundle params = new Bundle();
            params.putString("radioEntityKey", radioEntityKey);
            params.putString("radioTitle", radioTitle);
            params.putString("radioImage", radioImage);

            return showRadioPlayer.execute(params);
        }
    });

    /**
     * These actions do nothing by themselves here; the fragment binds a ViewLogic to each, and
     * tests attach one with setLogic.
     */
    public final ViewAction<String, Void> showFailure = new ViewAction<String, Void>(String.class, Void.class, "showFailure");
    public final ViewAction<Boolean, Void> setLoading = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "setLoading");
    public final ViewAction<Void, Void> setLayout = new ViewAction<Void, Void>(Void.class, Void.class, "setLayout");
    public final ViewAction<Void, Void> showRadioBuilder = new ViewAction<Void, Void>(Void.class, Void.class, "showRadioBuilder");
    public final ViewAction<Void, Void> showGenres = new ViewAction<Void, Void>(Void.class, Void.class, "showGenres");
    public final ViewAction<Bundle, Void> showRadioPlayer = new ViewAction<Bundle, Void>(Bundle.class, Void.class, "showRadioPlayer");

    @Inject
    public RadioHistoryFragmentViewModel(Session session, RadioProvider radioSongsProvider,
                                         ViewModelSerializer serializer, ProfileProvider profileProvider,
                                         ImageInfoUtils imageInfoUtils, BeaconManager beaconManager) {
        this.radioSongsProvider = radioSongsProvider;
        this.session = session;
        this.serializer = serializer;
        this.profileProvider = profileProvider;
        this.imageInfoUtils = imageInfoUtils;
        this.beaconManager = beaconManager;
    }

    @Override
    public void saveState(Bundle outState, String prefix) {
        // Keys are the caller's prefix plus a suffix. With the prefix "RadioHistoryViewModel",
        // this stores "RadioHistoryViewModel.hasRadio" and
        // "RadioHistoryViewModel.historyStations".
        serializer.serialize(outState, prefix + ".hasRadio", hasRadio);
        serializer.saveState(outState, prefix + ".historyStations", historyStations);
    }

    @Override
    public void restoreState(Bundle savedState, String prefix) {
        // Must read the same keys saveState wrote. profileEntityKey is not saved, so only
        // viewCreated sets it.
        hasRadio = serializer.deserialize(savedState, prefix + ".hasRadio", Boolean.class);
        serializer.restoreState(savedState, prefix + ".historyStations", historyStations);
    }
}
