/*
 * Keeps a content entity key and a target profile id that subclasses set as their content changes.
 * On resume it registers itself with the injected BeaconManager as the view context and sends a
 * ViewBeacon carrying those two values. On pause it clears that registration. The view mode starts
 * as mainArea and can be changed through setViewMode.
 */
package com.soltatro.spacerock.beacon;

import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.beacon.ViewBeacon;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;

import roboguice.fragment.RoboFragment;

/**
 * An abstract fragment that sends a view beacon when it is resumed.
 * Contract:
 * Call setCurrentContextEntityKey or setTargetProfileId whenever the content of your fragment changes
 * so an appropriate beacon can be sent.
 */
public abstract class BeaconViewFragment extends RoboFragment implements BeaconViewContext {
    /**
     * Copied into the beacon on each resume; stays null until a subclass sets it, and a null is
     * then sent as is.
     */
    private String currentContextEntityKey;
    /**
     * Boxed so it can stay null until setTargetProfileId is called; the int passed to the setter
     * is autoboxed.
     */
    private Integer targetProfileId;
    /**
     * Returned by getViewMode; stays mainArea unless setViewMode is called.
     */
    private PlayerNavigatorImpl.ViewMode viewMode = PlayerNavigatorImpl.ViewMode.mainArea;

    @Inject
    private BeaconManager beaconManager;

    public void setViewMode(PlayerNavigatorImpl.ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public PlayerNavigatorImpl.ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Only delegates to the superclass; no beacon state is set up here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getCurrentContextEntityKey() {
        return currentContextEntityKey;
    }

    @Override
    public void setCurrentContextEntityKey(String currentContextEntityKey) {
        this.currentContextEntityKey = currentContextEntityKey;
    }

    @Override
    public Integer getTargetProfileId() {
        return targetProfileId;
    }

    @Override
    public void setTargetProfileId(int targetProfileId) {
        this.targetProfileId = targetProfileId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before the send, so setViewContext has already been called with this
        // fragment when sendBeacon runs.
        beaconManager.setViewContext(this);
        ViewBeacon beacon = new ViewBeacon();
        // Values are read at resume time, so a key or profile id set after onResume goes out only
        // with the next resume.
        beacon.currentContentEntityKeyText = currentContextEntityKey;
        beacon.targetProfileId = targetProfileId;
        beaconManager.sendBeacon(beacon);
    }

    @Override
    public void onPause() {
        super.onPause();
        beaconManager.clearViewContext(this);
    }
}
