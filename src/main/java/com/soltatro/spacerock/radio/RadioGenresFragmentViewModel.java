/*
 * Loads the featured radio genres and exposes them to the fragment through view actions.
 * viewCreated turns loading on, fetches the genres, stores them on a background thread, then turns
 * loading off and either shows the failure or asks the view to build its layout. onGenreClicked
 * sends a tap beacon and passes the chosen genre to showGenreProfiles. The genre array is the only
 * state saved and restored.
 */
package com.soltatro.spacerock.radio;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.beacon.BeaconManager;
import com.soltatro.spacerock.models.media.RadioGenreDto;
import com.soltatro.spacerock.models.media.RadioProvider;

import java.util.HashMap;

public class RadioGenresFragmentViewModel implements ViewModel {

    private RadioProvider radioProvider;
    private final ViewModelSerializer serializer;
    private final BeaconManager beaconManager;

    @Inject
    public RadioGenresFragmentViewModel(RadioProvider radioSongsProvider,ViewModelSerializer serializer,BeaconManager beaconManager)
    {
        this.radioProvider = radioSongsProvider;
        this.serializer = serializer;
        this.beaconManager = beaconManager;
    }

    @Override
    public void saveState(Bundle bundle, String key) {
        // Writes the whole array, which may still be null if the fetch has not finished.
        this.serializer.serialize(bundle, key + ".genreList", genres);
    }

    @Override
    public void restoreState(Bundle bundle, String key) {
        // Replaces the array outright. The fragment then checks it for null before building
        // buttons.
        this.genres = this.serializer.deserialize(bundle, key + ".genreList", RadioGenreDto[].class);
    }

    public final Command<Void> viewCreated = new Command<Void>("viewCreated", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {

            return setLoading.execute(true)
                    .continueWith(RadioGenreDto[].class,new ContinuationTaskProvider<Void, RadioGenreDto[]>() {
                        @Override
                        public Task<RadioGenreDto[]> get(Task<Void> antecedent) {
                            return radioProvider.getFeaturedGenres();
                        }
                    })
                    .continueWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<RadioGenreDto[], Void>() {
                        @Override
                        public Void run(Task<RadioGenreDto[]> antecedent) {
                            antecedent.assertNotFaulted();
                            // Stored before the next step runs, because setLayout reads this field
                            // to create the buttons.
                            genres = antecedent.getValue();
                            return null;
                        }
                    })
                    .continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> antecedent) {
                            // On a fault loading is switched off, the failure message is shown and
                            // no layout is built.
                            if (antecedent.isFaulted()) {
                                setLoading.execute(false);
                                return showFailure.execute(antecedent.getException().toString());
                            }
                            // Loading is turned off before setLayout because the fragment's
                            // setLoading(false) removes all views. The reverse order would wipe
                            // the new buttons.
                            setLoading.execute(false);
                            return setLayout.execute(null);
                        }
                    });
        }
    });

    public final Command<Integer> onGenreClicked = new Command<Integer>("genreClicked", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer index) {

            HashMap<String, Object> beaconValues = new HashMap<String, Object>();
            // The index is a button position, so genres is already set and the index lies in range
            // for any button the layout created.
            beaconValues.put("genreId", genres[index].genreId);

            beaconManager.sendTapBeacon("button_pickGenre",beaconValues);

            return showGenreProfiles.execute(genres[index]);
        }
    });

    public final ViewAction<String, Void> showFailure = new ViewAction<String, Void>(String.class, Void.class, "showFailure");
    public final ViewAction<Boolean, Void> setLoading = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "setLoading");
    public final ViewAction<Void, Void> setLayout = new ViewAction<Void, Void>(Void.class, Void.class, "setLayout");
    public final ViewAction<RadioGenreDto, Void> showGenreProfiles = new ViewAction<RadioGenreDto, Void>(RadioGenreDto.class, Void.class, "showGenreProfiles");

    /**
     * Package-private so the fragment can read it directly. It stays null until a fetch or a
     * restore fills it.
     */
    RadioGenreDto[] genres = null;
}
