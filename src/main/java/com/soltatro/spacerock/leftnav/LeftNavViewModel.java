/*
 * Backs the left navigation drawer. It owns a child view model for the messages row, loads unseen
 * counts and pushes the message count into that child, and opens the player area to build or start
 * a radio. The commands are the entry points the view invokes: loadUnseenCounts and
 * setUnseenMessagesCount both end in messagesViewModel.setUnseenMessagesCount, while the two radio
 * commands drive playerNavigation. saveState writes this model's visibility properties under the
 * given prefix and the child's state under that prefix plus a suffix, and restoreState reads both
 * back with the same keys.
 */
package com.soltatro.spacerock.leftnav;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.counters.CountersProvider;
import com.soltatro.spacerock.models.counters.UnseenCountsDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.models.media.RadioStateProvider;
import com.soltatro.spacerock.models.media.RadioStateProviderImpl;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.radio.player.MusicService;

public class LeftNavViewModel implements ViewModel{

    /**
     * Appended to the caller's prefix so the child view model's saved keys stay apart from this
     * model's own keys in the shared bundle.
     */
    private static final String KEY_MESSAGES_VIEWMODEL = ".MessagesViewModel";

    public final LeftNavMessagesViewModel messagesViewModel;
    public RadioStateProviderImpl radioStateProvider;
    private final ViewModelSerializer serializer;
    private final CountersProvider countersProvider;
    private final Navigator navigator;
    private final PlayerNavigator playerNavigation;
    public final Resources resources;
    public final Session session;
    private final ImageInfoUtils imageInfoUtils;

    public final ScalarProperty<Integer> buildRadioButtonVisibility;
    public final ScalarProperty<Integer> radioVisibility;
    public final ScalarProperty<String> radioButtonText;

    @Inject
    public LeftNavViewModel(
            LeftNavMessagesViewModel messagesViewModel,
            CountersProvider countersProvider,
            ViewModelSerializer serializer,
            Navigator navigator,
            PlayerNavigator playerNavigation,
            Resources resources,
            Session session,
            ImageInfoUtils imageUtils,
            RadioStateProvider radioStateProvider) {
        this.buildRadioButtonVisibility = new ScalarProperty<Integer>(Integer.class, "buildRadioButtonVisibility", View.GONE);
        this.radioVisibility = new ScalarProperty<Integer>(Integer.class, "radioVisibility", View.VISIBLE);
        this.radioButtonText = new ScalarProperty<String>(String.class, "radioButtonText");

        this.messagesViewModel = messagesViewModel;
        this.serializer = serializer;
        this.countersProvider = countersProvider;
        this.navigator = navigator;
        this.playerNavigation = playerNavigation;
        this.resources = resources;
        this.session = session;
        this.imageInfoUtils = imageUtils;
        this.radioStateProvider = (RadioStateProviderImpl) radioStateProvider;

        // These calls override the constructor defaults above, so the build-radio button starts
        // VISIBLE rather than GONE, and its text comes from the string resources.
        radioVisibility.setValue(View.VISIBLE);
        buildRadioButtonVisibility.setValue(View.VISIBLE);
        radioButtonText.setValue(resources.getString(R.string.build_your_radio));
    }

    public void saveState(Bundle bundle, String prefix) {
        this.serializer.saveState(bundle, prefix, buildRadioButtonVisibility, radioVisibility);
        // Uses the same suffixed prefix as restoreState; changing one without the other would make
        // the child read back keys it never wrote.
        this.serializer.saveState(bundle, prefix + KEY_MESSAGES_VIEWMODEL, this.messagesViewModel);
    }

    public void restoreState(Bundle bundle, String prefix) {
        this.serializer.restoreState(bundle, prefix, buildRadioButtonVisibility, radioVisibility);
        this.serializer.restoreState(bundle, prefix + KEY_MESSAGES_VIEWMODEL, this.messagesViewModel);
    }

    /**
     * Fetches unseen counts, then forwards only the messages quantity to the messages row; for
     * example, a DTO with unseenMessagesQuantity 2 ends in setUnseenMessagesCount(2).
     */
    public final Command<Void> loadUnseenCounts = new Command<Void>("loadUnseenCounts", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            // The row update is chained after the fetch rather than run directly, so it reads the
            // DTO only once the fetch task holds a value.
            return countersProvider.getUnseenCounts().continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<UnseenCountsDto, Void>() {
				@Override
				public Void run(Task<UnseenCountsDto> antecedent) {
					UnseenCountsDto counts = antecedent.getValue();
					// Returns the value of the child's task, which is Void, so this command's own
					// result is null.
					return messagesViewModel.setUnseenMessagesCount(counts.unseenMessagesQuantity).getValue();
				}
			});
        }
    });

    /**
     * Lets the view push a known count straight to the messages row without a fetch; the child's
     * task is returned unchanged.
     */
    public final Command<Integer> setUnseenMessagesCount = new Command<Integer>("setUnseenMessagesCount", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer newMessagesCount) {
            return messagesViewModel.setUnseenMessagesCount(newMessagesCount);
        }
    });

    /**
     * Opens the radio builder screen, then switches to the player area. The parameter is ignored
     * and the returned task is already complete.
     */
    public final Command<Void> onBuildRadioClicked = new Command<Void>("buildRadioClicked", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void position) {
            playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioBuilder, null);
            playerNavigation.switchMode(PlayerNavigatorImpl.ViewMode.playerArea);
            return Task.getCompleted(Void.class, null);
        }
    });

    /**
     * Starts the signed-in user's own radio. The session profile supplies the entity key, username
     * and an image URL, which go into the bundle under radioEntityKey, radioTitle and radioImage
     * for the radio player screen. This expects the session to hold a profile.
     */
    public final Command<Void> onStartRadioClicked = new Command<Void>("onStartRadioClicked", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void position) {
            ProfileDto profile = session.getProfile();
            String profileImageUrlBig = imageInfoUtils.getImageUrl(profile.profileImageUrls, 450);
            Bundle bundle = new Bundle();
            bundle.putString("radioEntityKey", profile.entityKey);
            bundle.putString("radioTitle", profile.username);
            bundle.putString("radioImage", profileImageUrlBig);
            playerNavigation.switchMode(PlayerNavigatorImpl.ViewMode.playerArea);
            playerNavigation.NavigateTo(PlayerNavigatorImpl.PlayerFragments.RadioPlayer, bundle);
            // Marks the shared radio state as Playing directly after navigating, without waiting
            // on the player.
            radioStateProvider.state = MusicService.State.Playing;
            return Task.getCompleted(Void.class, null);
        }
    });
}
