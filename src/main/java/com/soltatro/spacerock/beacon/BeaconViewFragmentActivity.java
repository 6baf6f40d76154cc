/*
 * Sends the same view beacon as the fragment version: on resume it registers itself with the
 * BeaconManager as the view context and sends a ViewBeacon built from the entity key and profile
 * id that subclasses set, and on pause it clears that registration. It also passes each
 * onActivityResult call on to ActivityObservers registered through addObserver. The three result
 * values are wrapped in one ActivityResult and handed to every registered observer through the
 * ObserverList. The view mode is fixed at mainArea.
 */
package com.soltatro.spacerock.beacon;

import android.content.Intent;

import com.google.inject.Inject;
import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.ObserverExecutor;
import com.soltatro.android.mvvm.ObserverList;
import com.soltatro.android.mvvm.bindings.activities.ActivityObserver;
import com.soltatro.android.mvvm.bindings.activities.ActivityResult;
import com.soltatro.android.mvvm.bindings.activities.ObservableActivity;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.models.beacon.ViewBeacon;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;

import roboguice.activity.RoboFragmentActivity;

/**
 * An abstract Fragment Activity that sends a view beacon when it is resumed and lets observers
 * receive its activity results.
 * Contract:
 * Call setCurrentContextEntityKey and setTargetProfileId with the appropriate information so your
 * beacon will be sent properly.
 */
public abstract class BeaconViewFragmentActivity extends RoboFragmentActivity implements ObservableActivity, BeaconViewContext {
    private String currentContextEntityKey;
    /**
     * Boxed so it can stay null until setTargetProfileId is called; a null is then copied into the
     * beacon as is.
     */
    private Integer targetProfileId;

    @Inject
    private BeaconManager beaconManager;

    /**
     * Always mainArea; unlike the fragment, this class has no setter for the view mode.
     */
    @Override
    public PlayerNavigatorImpl.ViewMode getViewMode() {
        return PlayerNavigatorImpl.ViewMode.mainArea;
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
    protected void onResume() {
        super.onResume();
        // Registration comes first, so this activity is already passed to setViewContext when
        // sendBeacon runs.
        beaconManager.setViewContext(this);
        ViewBeacon beacon = new ViewBeacon();
        // Only values set before resume are sent; later changes wait for the next resume.
        beacon.currentContentEntityKeyText = currentContextEntityKey;
        beacon.targetProfileId = targetProfileId;
        beaconManager.sendBeacon(beacon);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same instance given to setViewContext is passed here.
        beaconManager.clearViewContext(this);
    }

    /**
     * Holds each observer together with the ExecutionLocale it was added with; onActivityResult is
     * the only place here that notifies them.
     */
    private final ObserverList<ActivityObserver> observerList = new ObserverList<ActivityObserver>();

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The superclass runs first, so the base FragmentActivity result handling happens before
        // any observer is notified.
        super.onActivityResult(requestCode, resultCode, data);

        // Captures the final parameters, so every observer reads the same request code, result
        // code and data Intent; the Intent can be null when the finished activity returned no
        // data.
        final ActivityResult result = new ActivityResult() {
            @Override
            public int getResultCode() {
                return resultCode;
            }

            @Override
            public int getRequestCode() {
                return requestCode;
            }

            @Override
            public Intent getData() {
                return data;
            }
        };

        // Each registered observer receives the same ActivityResult instance; surfaceFault is then
        // called on the value that executeAllObservers returns.
        observerList.executeAllObservers(new ObserverExecutor<ActivityObserver>() {
            @Override
            public void execute(ActivityObserver observer) {
                observer.onActivityResult(result);
            }
        }).surfaceFault();
    }

    @Override
    public Undoable addObserver(ActivityObserver observer, ExecutionLocale executionLocale) {
        // The Undoable comes straight from the ObserverList; removeObserver is the other way to
        // take an observer off.
        return observerList.addObserver(observer, executionLocale);
    }

    @Override
    public void removeObserver(ActivityObserver observer) {
        observerList.removeObserver(observer);
    }
}
