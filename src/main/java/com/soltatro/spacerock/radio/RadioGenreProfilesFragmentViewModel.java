/*
 * Backs the screen that lists the radio stations of one genre. viewCreated reads the genre from
 * the fragment arguments and builds the title. It then chains tasks that show loading, fetch the
 * genre's profiles, rebuild the list on a background thread and finally hide loading or report the
 * fault. The list starts with one entry for the genre itself, followed by one entry per fetched
 * profile. onGridItemClicked sends a tap beacon and hands the chosen entry's key, title and image
 * to the showRadioPlayer view action. saveState and restoreState keep the genre id, the title and
 * the list in a Bundle through the injected serializer.
 */
package com.soltatro.spacerock.radio;

import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.Converter;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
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
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.HashMap;

public class RadioGenreProfilesFragmentViewModel implements ViewModel {

    private Session session;
    private RadioProvider radioProvider;
    private final ViewModelSerializer serializer;
    private ImageInfoUtils imageInfoUtils;
    private final BeaconManager beaconManager;

    /**
     * Set from a formatted string resource in viewCreated and brought back by restoreState.
     */
    public final ScalarProperty<String> title = new ScalarProperty(String.class,"title");

    /**
     * Index 0 always holds the genre entry and later indices hold the profiles, so a grid position
     * maps straight onto this list. The property is registered under the name "radioStation".
     */
    public ListProperty<RadioGenreProfileViewModel> radioStations = new ListProperty<RadioGenreProfileViewModel>(RadioGenreProfileViewModel.class,"radioStation");

    private String genreEntityKey;
    private String genreName;
    private int genreId;
    private String genreImage;
    private Context context;

    @Inject
    public RadioGenreProfilesFragmentViewModel(Session session, RadioProvider radioProvider,ViewModelSerializer serializer,ImageInfoUtils imageInfoUtils,Context context,BeaconManager beaconManager) {
        this.radioProvider = radioProvider;
        this.session = session;
        this.serializer = serializer;
        this.imageInfoUtils = imageInfoUtils;
        this.context = context;
        this.beaconManager = beaconManager;
    }

    @Override
    public void saveState(Bundle bundle, String key) {
        // Only genreId, the title and the station list are written. Name, entity key and image are
        // set solely from the viewCreated arguments.
        this.serializer.serialize(bundle, key + ".genreId", this.genreId);
        this.serializer.serialize(bundle, key + ".title", this.title.getValue());
        this.serializer.saveState(bundle, key + ".radioStations", radioStations);
    }

    @Override
    public void restoreState(Bundle bundle, String key) {
        // The key suffixes must match those written in saveState, or the values come back missing.
        this.genreId = this.serializer.deserialize(bundle,key + ".genreId",Integer.class);
        this.title.setValue(this.serializer.deserialize(bundle,key + ".title",String.class));
        this.serializer.restoreState(bundle, key + ".radioStations", radioStations);
    }

    /**
     * The arguments Bundle must be non-null because it is read directly. A missing key falls back
     * to 0 or an empty string.
     */
    public final Command<Bundle> viewCreated = new Command<Bundle>("viewCreated", new CommandLogic<Bundle>() {
        @Override
        public Task<Void> execute(Bundle arguments) {

            genreId = arguments.getInt("genreId",0);
            genreName = arguments.getString("genreName","");
            genreEntityKey  = arguments.getString("genreEntityKey","");
            genreImage  = arguments.getString("genreImage","");

            String packageName = context.getPackageName();
            // The string resource is looked up by name at runtime, and its format specifier is
            // filled with genreName. For example, a resource of "%s radio" with genreName "Jazz"
            // gives the title "Jazz radio".
            int resId = context.getResources().getIdentifier("listen_to_genre_or_userbased", "string", packageName);
            title.setValue(String.format(context.getResources().getString(resId),genreName));


            // The steps run in order, and each step starts only after the previous task completes.
            return setLoading.execute(true)
                    .continueWith(ProfileDto[].class,new ContinuationTaskProvider<Void, ProfileDto[]>() {
                        @Override
                        public Task<ProfileDto[]> get(Task<Void> antecedent) {
                            // Fetches the profiles for the genreId read from the arguments.
                            return radioProvider.getGenreProfiles(genreId);
                        }
                    })
                    .continueWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<ProfileDto[], Void>() {
                        @Override
                        public Void run(Task<ProfileDto[]> antecedent) {
                            // Stops this step when the fetch failed, so the last step sees a
                            // faulted task and never a half-built list.
                            antecedent.assertNotFaulted();
                            ProfileDto[] stations = antecedent.getValue();

                            // Clearing first keeps a repeated viewCreated from appending duplicate
                            // entries.
                            radioStations.getList().clear();

                            // The genre entry is inserted before the profiles. With two profiles
                            // fetched the list holds three entries, and the genre entry is at
                            // index 0.
                            radioStations.getList().add(new RadioGenreProfileViewModel(genreImage,genreName,genreEntityKey));
                            radioStations.getList().addAllConverted(stations, new Converter<ProfileDto, RadioGenreProfileViewModel>() {
                                @Override
                                public RadioGenreProfileViewModel convert(ProfileDto from) {
                                    return new RadioGenreProfileViewModel(from,imageInfoUtils);
                                }
                            });
                            return null;
                        }
                    })
                    .continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> antecedent) {
                            // On a fault the exception's text goes to showFailure. Otherwise
                            // loading is switched off.
                            return antecedent.isFaulted()
                                    ? showFailure.execute(antecedent.getException().toString())
                                    : setLoading.execute(false);
                        }
                    });
        }
    });

    public final Command<Integer> onGridItemClicked = new Command<Integer>("onGridItemClicked", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer position) {
            // Position 0 selects the genre entry, whose key is genreEntityKey rather than a
            // station key.
            String entityKey = radioStations.getList().get(position).entityKey;
            String title = radioStations.getList().get(position).title;

            HashMap<String, Object> beaconValues = new HashMap<String, Object>();
            beaconValues.put("radioStationEntityKey", entityKey);
            // The beacon is sent before the player is shown and records only the entity key.
            beaconManager.sendTapBeacon("button_genreRadioStation",beaconValues);


            // The player receives the entry's key, title and image URL under fixed keys.
            Bundle param = new Bundle();
            param.putString("radioEntityKey", entityKey);
            param.putString("radioTitle", title);
            param.putString("radioImage", radioStations.getList().get(position).imageUrl);
            return showRadioPlayer.execute(param);
        }
    });

    /**
     * View actions are wired to UI code by the fragment, or by setLogic in tests.
     */
    public final ViewAction<String, Void> showFailure = new ViewAction<String, Void>(String.class, Void.class, "showFailure");
    public final ViewAction<Boolean, Void> setLoading = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "setLoading");
    public final ViewAction<Bundle, Void> showRadioPlayer = new ViewAction<Bundle, Void>(Bundle.class, Void.class, "showRadioPlayer");

}
