/*
 * Drives the radio player screen: the view fires Commands here, and each either forwards to a
 * ViewAction that the view implements or updates the shared RadioStateProviderImpl and then calls
 * ViewActions with the result. All station, skip and history state lives in that provider, not in
 * this class, so other holders of the provider see the same values. viewCreated must run with the
 * launch extras before the skip commands, because it resets the skip counters and the station
 * fields they read. onProgress compares each reported playback state with the previous one to
 * clear the loading indicator once playback starts.
 */
package com.soltatro.spacerock.radio;

import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.media.RadioStateProvider;
import com.soltatro.spacerock.models.media.RadioStateProviderImpl;
import com.soltatro.spacerock.radio.player.MusicService;

public class RadioPlayerFragmentViewModel implements ViewModel {

    /**
     * Cast once in the constructor; every command reads and writes station, skip and history
     * fields through it.
     */
    public RadioStateProviderImpl radioStateProvider;

    /**
     * Starts at Stopped, so the first Playing state seen after construction counts as a change and
     * clears loading.
     */
    MusicService.State lastState = MusicService.State.Stopped;

    /**
     * Only delegates; what a toggle does is decided by whoever handles toggleClicked.
     */
    public final Command<Void> onPlayClicked = new Command<Void>("play", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void parameter) {
            return toggleClicked.execute(null);
        }
    });

    public final Command<Void> onSkipClicked = new Command<Void>("skip", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void parameter) {
            return skipClicked.execute(null);
        }
    });

    public final Command<Void> onRadioImageClicked = new Command<Void>("onRadioImageClicked", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void parameter) {
            // With an empty history the result is true whatever the old value, so repeated taps
            // keep showing the station image.
            radioStateProvider.displayRadioImage = !radioStateProvider.displayRadioImage || radioStateProvider.historySongs.getList().isEmpty();
            // Switches between the station image and the newest history song's image. The flag
            // only turns false when historySongs has an entry, since its last entry is read.
            return switchImage.execute(radioStateProvider.displayRadioImage ? radioStateProvider.radioImage : radioStateProvider.historySongs.getList().get(radioStateProvider.historySongs.getList().size()-1).imageUrl);
        }
    });

    public final Command<Void> onWhyClicked = new Command<Void>("why", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void parameter) {
            return showSkipExplanation.execute(null);
        }
    });

    /**
     * Reads remainingSkips but does not change it here; the count shown is whatever the provider
     * holds when the skip is confirmed.
     */
    public final Command<Void> skipClickConfirmed = new Command<Void>("skipClickConfirmed", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void parameter) {
            if(radioStateProvider.firstSkip)
                showRemainingOverlay.execute(radioStateProvider.remainingSkips).surfaceFault();
            else
                toastRemainingSkips.execute(radioStateProvider.remainingSkips).surfaceFault();

            // Cleared after the branch so only the first confirmation after viewCreated shows the
            // overlay and later ones show a toast.
            radioStateProvider.firstSkip = false;
            // Example: remainingSkips of 0 shows the count and then calls disableSkips; any value
            // of 1 or more leaves skips enabled.
            if(radioStateProvider.remainingSkips <= 0)
                disableSkips.execute(null).surfaceFault();

            // The view actions above are not awaited; their faults go through surfaceFault and the
            // command completes at once.
            return Task.getCompleted(Void.class, null);
        }
    });

    public final Command<Intent> onProgress = new Command<Intent>("progress", new CommandLogic<Intent>() {
        @Override
        public Task<Void> execute(Intent parameter) {

            // The Intent is not read; the state comes from the provider. Stopped to Playing calls
            // setLoading(false), while Playing to Playing does nothing.
            if(lastState != radioStateProvider.state && radioStateProvider.state == MusicService.State.Playing)
                setLoading.execute(false);

            lastState = radioStateProvider.state;
            return Task.getCompleted(Void.class, null);
        }
    });

    /**
     * Hooks implemented by the view; each is created with its parameter type, result type and a
     * name.
     */
    public final ViewAction<Void, Void> toggleClicked = new ViewAction<Void, Void>(Void.class, Void.class, "toggleClicked");
    public final ViewAction<Void, Void> skipClicked  = new ViewAction<Void, Void>(Void.class, Void.class, "skipClicked");
    public final ViewAction<Boolean, Void> setLoading  = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "setLoading");
    public final ViewAction<String, Void> switchImage = new ViewAction<String, Void>(String.class, Void.class, "switchImage");
    public final ViewAction<Integer, Void> showRemainingOverlay = new ViewAction<Integer, Void>(Integer.class, Void.class, "showRemainingOverlay");
    public final ViewAction<Void, Void> showSkipExplanation = new ViewAction<Void, Void>(Void.class, Void.class, "showSkipExplanation");
    public final ViewAction<Integer, Void> toastRemainingSkips = new ViewAction<Integer, Void>(Integer.class, Void.class, "toastRemainingSkips");

    public final ViewAction<Void, Void> disableSkips = new ViewAction<Void, Void>(Void.class, Void.class, "disableSkips");

    @SuppressWarnings("UnusedDeclaration")
    private final ViewModelSerializer serializer;

    @Override
    public void saveState(Bundle bundle, String key) {

    }

    @Override
    public void restoreState(Bundle bundle, String key) {

    }

    @Inject
    public RadioPlayerFragmentViewModel(RadioStateProvider radioStateProvider, ViewModelSerializer serializer){

        this.serializer = serializer;
        this.radioStateProvider = (RadioStateProviderImpl)radioStateProvider;
    }

    public void viewCreated(Bundle extras)
    {
        // Returns with all state untouched when there are no extras, no or empty station key, or
        // isBack is true, so returning to the screen keeps the current station.
        if(extras == null || "".equals(extras.getString("radioEntityKey", "")) || extras.getBoolean("isBack", false))
            return;

        radioStateProvider.firstSkip = true;
        // Each new station starts with 6 skips and the overlay-first behaviour.
        radioStateProvider.remainingSkips = 6;
        radioStateProvider.radioEntityKey = extras.getString("radioEntityKey", radioStateProvider.radioEntityKey);

        if(radioStateProvider.radioEntityKey == null || radioStateProvider.radioEntityKey.equals(""))
            return;

        // Example: "123" becomes "radiostation_123"; "radiostation_123" is kept as is.
        if(!radioStateProvider.radioEntityKey.startsWith("radiostation_"))
            radioStateProvider.radioEntityKey = "radiostation_"+radioStateProvider.radioEntityKey;

        radioStateProvider.radioTitle = extras.getString("radioTitle", radioStateProvider.radioTitle);

        // Example: "Rock" becomes "Rock Radio"; "Space Radio" stays unchanged.
        if(!radioStateProvider.radioTitle.endsWith("Radio"))
            radioStateProvider.radioTitle+=" Radio";

        radioStateProvider.radioImage = extras.getString("radioImage", radioStateProvider.radioImage);
        // Emptied so the history list and the image toggle start fresh for the new station.
        radioStateProvider.historySongs.getList().clear();
    }
}
