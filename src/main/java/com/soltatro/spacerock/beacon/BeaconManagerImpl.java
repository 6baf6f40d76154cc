/*
 * Enriches each beacon with session identity, last known location, screen size and the active
 * screen's page id and functional context, then passes it to the BeaconProvider. Screens store one
 * BeaconScreenState per view mode through setViewContext and drop it through clearViewContext.
 * switchViewMode picks which state later beacons use. Each state lets only its first view beacon
 * through until switchViewMode or setViewContext resets it.
 */
package com.soltatro.spacerock.beacon;

import android.app.Application;
import android.location.Location;
import android.util.DisplayMetrics;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.beacon.BeaconActionText;
import com.soltatro.spacerock.models.beacon.BeaconBase;
import com.soltatro.spacerock.models.beacon.BeaconProvider;
import com.soltatro.spacerock.models.beacon.SwipeBeacon;
import com.soltatro.spacerock.models.beacon.TapBeacon;
import com.soltatro.spacerock.models.beacon.ViewBeacon;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.location.CurrentLocationProvider;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.HashMap;
import java.util.UUID;

final class BeaconManagerImpl implements BeaconManager {

    private final BeaconProvider beaconProvider;
    private final CurrentLocationProvider locationProvider;

    private final Session session;

    /**
     * Kept from the last beacon that had a session profile, so a later beacon sent with no profile
     * still carries the previous login and profile ids.
     */
    private String assignedExperiments;
    private Integer authenticatedLoginId;
    private Integer authenticatedProfileId;
    private HashMap<PlayerNavigatorImpl.ViewMode, BeaconScreenState> viewModeStates = new HashMap<PlayerNavigatorImpl.ViewMode, BeaconScreenState>();
    /**
     * Beacons use the state stored for this mode; it starts at mainArea, the mode
     * BeaconViewActivity reports by default.
     */
    private PlayerNavigatorImpl.ViewMode currentViewMode = PlayerNavigatorImpl.ViewMode.mainArea;

    private Integer screenWidthPixels;
    private Integer screenHeightPixels;

    @Inject
    public BeaconManagerImpl(
            Session session,
            BeaconProvider beaconProvider,
            CurrentLocationProvider locationProvider,
            Application context) {
        this.beaconProvider = beaconProvider;
        this.locationProvider = locationProvider;
        this.session = session;

        // Screen size is read once here and reused, so a later rotation is not reflected in
        // beacons.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidthPixels = displayMetrics.widthPixels;
        screenHeightPixels = displayMetrics.heightPixels;
    }

    @Override
    public void sendBeacon(BeaconBase beacon) {

        // Looked up before the dedup check; when no state is stored for the mode, view beacons are
        // never dropped.
        BeaconScreenState currentScreenState = viewModeStates.get(currentViewMode);

        // Only one view beacon is sent per screen state until the view mode is switched again
        if (beacon.getActionText() == BeaconActionText.View && currentScreenState != null) {
            // A second view beacon in the same state stops here without reaching the provider,
            // until setViewContext or switchViewMode resets the flag.
            if (currentScreenState.viewBeaconSent) {
                return;
            }
            currentScreenState.viewBeaconSent = true;
        }

        if (session != null) {
            assignedExperiments = session.getAssignedExperiments();
            ProfileDto profileDto = session.getProfile();

            if (profileDto != null) {
                authenticatedLoginId = profileDto.ownerLoginId;
                authenticatedProfileId = profileDto.profileId;
            }
        }

        beacon.assignedExperiments = assignedExperiments;
        beacon.authenticatedLoginId = authenticatedLoginId;
        beacon.authenticatedProfileId = authenticatedProfileId;

        Location location = locationProvider.getLastKnownLocation();
        if (location != null) {
            beacon.currentLatitudeDegrees = location.getLatitude();
            beacon.currentLongitudeDegrees = location.getLongitude();
        }

        if (currentScreenState != null) {
            beacon.pageId = currentScreenState.pageId;
            beacon.requestFunctionalContext = currentScreenState.requestFunctionalContext;
        }
        else{
            // Without a registered state, each beacon gets its own random page id and the literal
            // text null as its functional context, so such beacons share no page id.
            beacon.pageId = UUID.randomUUID();
            beacon.requestFunctionalContext = "null";
        }

        beacon.screenHeightPixels = screenHeightPixels;
        beacon.screenWidthPixels = screenWidthPixels;
        beaconProvider.sendBeacon(beacon);
    }

    @Override
    public void sendTapBeacon(String directObjectEntityKey) {
        sendTapBeacon(directObjectEntityKey, null);
    }

    @Override
    public void sendTapBeacon(String directObjectEntityKey, HashMap<String, Object> value) {
        TapBeacon beacon = new TapBeacon();
        beacon.directObjectEntityKeyText = directObjectEntityKey;
        beacon.customValues = value;
        sendBeacon(beacon);
    }

    @Override
    public void sendSwipeBeacon(String directObjectEntityKey) {
        sendSwipeBeacon(directObjectEntityKey, null);
    }

    @Override
    public void sendSwipeBeacon(String directObjectEntityKey, HashMap<String, Object> value) {
        SwipeBeacon beacon = new SwipeBeacon();
        beacon.directObjectEntityKeyText = directObjectEntityKey;
        beacon.customValues = value;
        sendBeacon(beacon);
    }

    @Override
    public void setViewContext(BeaconViewContext context) {
        // A fresh state starts with viewBeaconSent false and a new page id, so the next view
        // beacon for this mode is sent.
        BeaconScreenState newScreenState = new BeaconScreenState();
        newScreenState.currentContextEntityKey = context.getCurrentContextEntityKey();
        newScreenState.requestFunctionalContext = context.getFunctionalContext();
        newScreenState.targetProfileId = context.getTargetProfileId();
        newScreenState.pageId = UUID.randomUUID();

        // Replaces any earlier state for the same view mode; only one screen per mode is tracked.
        viewModeStates.put(context.getViewMode(), newScreenState);
    }

    @Override
    public void clearViewContext(BeaconViewContext context) {
        BeaconScreenState currentScreenState = viewModeStates.get(context.getViewMode());
        if (currentScreenState == null) {
            return;
        }

        // Removes the state only when it still carries this context's functional context; a
        // different screen registered later in the same mode keeps its state.
        if (currentScreenState.requestFunctionalContext.equals(context.getFunctionalContext())) {
            viewModeStates.remove(context.getViewMode());
        }
    }

    @Override
    public void switchViewMode(PlayerNavigatorImpl.ViewMode viewMode) {
        // The mode changes even when no state is stored for it; later beacons then fall back to
        // random page ids.
        currentViewMode = viewMode;

        BeaconScreenState workingScreenState = viewModeStates.get(currentViewMode);

        if (workingScreenState == null) {
            return;
        }

        // Reset before sending so the view beacon below passes the dedup check in sendBeacon,
        // which marks it sent again: false here, true after that call.
        workingScreenState.viewBeaconSent = false;
        workingScreenState.pageId = UUID.randomUUID();

        ViewBeacon viewBeacon = new ViewBeacon();
        viewBeacon.currentContentEntityKeyText = workingScreenState.currentContextEntityKey;
        viewBeacon.targetProfileId = workingScreenState.targetProfileId;
        sendBeacon(viewBeacon);
    }
}
