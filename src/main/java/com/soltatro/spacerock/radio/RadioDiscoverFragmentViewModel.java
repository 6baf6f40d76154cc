/*
 * Holds the discover screen's state: two observable lists of item view models, a trending item and
 * its title, and the commands the view triggers. It reaches the view only through view actions
 * that the fragment binds. viewCreated runs the load chain against RadioProvider. The click
 * commands copy an item's fields into a Bundle and hand it to showRadioPlayer or showProfile.
 * saveState and restoreState keep the lists, the title and the trending item under keys derived
 * from the caller's key.
 */
package com.soltatro.spacerock.radio;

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
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.DiscoverRadioDto;
import com.soltatro.spacerock.models.media.RadioGenreDto;
import com.soltatro.spacerock.models.media.RadioProvider;
import com.soltatro.spacerock.models.profiles.ProfileDto;

public class RadioDiscoverFragmentViewModel implements ViewModel {

	@Inject
	public RadioDiscoverFragmentViewModel(RadioProvider radioProvider, ViewModelSerializer serializer, ImageInfoUtils imageInfoUtils){
		this.radioProvider = radioProvider;
		this.serializer = serializer;
		this.imageInfoUtils = imageInfoUtils;
	}

	public ListProperty<RadioDiscoverItemViewModel> featuredProfiles = new ListProperty<RadioDiscoverItemViewModel>(RadioDiscoverItemViewModel.class, "featuredPeople");
	public ListProperty<RadioDiscoverItemViewModel> featuredGenres = new ListProperty<RadioDiscoverItemViewModel>(RadioDiscoverItemViewModel.class, "genreStations");
	/**
	 * A plain field, not a property, so nothing is notified when it changes; the view reads it
	 * through setLayout and the click Funcs.
	 */
	public RadioDiscoverItemViewModel trendingItem;
	public ScalarProperty<String> trendingImageTitle = new ScalarProperty<String>(String.class, "trendingImageTitle");

	public final Command<Bundle> viewCreated = new Command<Bundle>("viewCreated", new CommandLogic<Bundle>() {
		@Override
		public Task<Void> execute(Bundle arguments) {
			// The chain shows the spinner, fetches the data, then fills the lists on a background
			// thread. It ends by hiding the spinner and either reporting a failure or updating the
			// layout.
			return setLoading.execute(true).continueWith(DiscoverRadioDto.class, new ContinuationTaskProvider<Void, DiscoverRadioDto>() {
				@Override
				public Task<DiscoverRadioDto> get(Task<Void> antecedent) {
					return radioProvider.discoverRadio();
				}
			}).continueWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<DiscoverRadioDto, Void>() {
				@Override
				public Void run(Task<DiscoverRadioDto> antecedent) {
					// Stops this step on a faulted fetch instead of reading a missing value; the
					// last step then checks isFaulted to choose between reporting and laying out.
					antecedent.assertNotFaulted();
					DiscoverRadioDto stations = antecedent.getValue();

					// Clearing first makes a repeated load replace the lists rather than append.
					// This runs on a background thread, and the adapters' observers move their
					// redraws onto the main loop.
					featuredProfiles.getList().clear();
					featuredProfiles.getList().addAllConverted(stations.featuredProfiles, new Converter<ProfileDto, RadioDiscoverItemViewModel>(){
						@Override
						public RadioDiscoverItemViewModel convert(ProfileDto from) {
							return new RadioDiscoverItemViewModel().fromDto(from,imageInfoUtils);
						}
					});

					// grab first profile and assign to different view.
					trendingItem = featuredProfiles.getList().get(0);
					featuredProfiles.getList().remove(0);
					trendingImageTitle.setValue(trendingItem.title);

					featuredGenres.getList().clear();
					featuredGenres.getList().addAllConverted(stations.featuredGenres, new Converter<RadioGenreDto, RadioDiscoverItemViewModel>(){
						@Override
						public RadioDiscoverItemViewModel convert(RadioGenreDto from) {
							return new RadioDiscoverItemViewModel().fromDto(from);
						}
					});

					return null;
				}
			}).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
				@Override
				public Task<Void> get(Task<Void> antecedent) {
					// On failure the spinner is hidden and the exception text is shown; on success
					// setLayout draws the trending image before the spinner is hidden.
					if (antecedent.isFaulted()) {
						setLoading.execute(false).surfaceFault();
						return showFailure.execute(antecedent.getException().toString());
					}
					setLayout.execute(null).surfaceFault();
					return setLoading.execute(false);
				}
			});
		}
	});

	public final Command<RadioDiscoverItemViewModel> playButtonClicked = new Command<RadioDiscoverItemViewModel>("playButtonClicked", new CommandLogic<RadioDiscoverItemViewModel>() {
		@Override
		public Task<Void> execute(final RadioDiscoverItemViewModel station) {
			final Bundle param = new Bundle();
			// These keys are what the radio player side receives; a null imageUrl is stored as
			// null.
			param.putString("radioEntityKey", station.entityKey);
			param.putString("radioTitle", station.title);
			param.putString("radioImage", station.imageUrl);
			return showRadioPlayer.execute(param);
		}
	});

	public final Command<RadioDiscoverItemViewModel> profileClicked = new Command<RadioDiscoverItemViewModel>("profileClicked", new CommandLogic<RadioDiscoverItemViewModel>() {
		@Override
		public Task<Void> execute(RadioDiscoverItemViewModel station) {
			final Bundle param = new Bundle();
			// The profile screen gets its type and the item's username; the username is only
			// meaningful for profile items.
			param.putString("type", "profile_fragment");
			param.putString("username", station.username);
			return showProfile.execute(param);
		}
	});

	public final ViewAction<String, Void> showFailure = new ViewAction<String, Void>(String.class, Void.class, "showFailure");
	public final ViewAction<Boolean, Void> setLoading = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "setLoading");
	public final ViewAction<Bundle, Void> showRadioPlayer = new ViewAction<Bundle, Void>(Bundle.class, Void.class, "showRadioPlayer");
	public final ViewAction<Bundle, Void> showProfile = new ViewAction<Bundle, Void>(Bundle.class, Void.class, "showProfile");
	public final ViewAction<Void, Void> setLayout = new ViewAction<Void, Void>(Void.class, Void.class, "setLayout");

	@Override
	public void saveState(Bundle bundle, String key) {
		// Suffixes keep the property group and the trending item apart under one caller key; for
		// example "RadioDiscoverViewModel" gives "RadioDiscoverViewModel_prop" and
		// "RadioDiscoverViewModel_trendingitem".
		serializer.saveState(bundle, key + "_prop", featuredProfiles, featuredGenres, trendingImageTitle);
		serializer.serialize(bundle, key + "_trendingitem", trendingItem);
	}

	@Override
	public void restoreState(Bundle bundle, String key) {
		serializer.restoreState(bundle, key + "_prop", featuredProfiles, featuredGenres, trendingImageTitle);
		// Uses the same suffixes as saveState; the fragment redraws the trending image only when
		// this item is non-null.
		trendingItem = serializer.deserialize(bundle, key + "_trendingitem",RadioDiscoverItemViewModel.class);
	}

	private RadioProvider radioProvider;
	private final ViewModelSerializer serializer;
	private ImageInfoUtils imageInfoUtils;

}
