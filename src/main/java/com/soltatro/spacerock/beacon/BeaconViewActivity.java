/*
 * Base activity that reports view beacons for its screen. onResume registers the activity as the
 * beacon context and sends a view beacon with its entity key and target profile; onPause clears
 * that context. Subclasses supply the functional context and set the key and profile id. It also
 * forwards each activity result to registered observers through an ObserverList.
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

import roboguice.activity.RoboActivity;

public abstract class BeaconViewActivity extends RoboActivity implements BeaconViewContext, ObservableActivity {

    private String currentContextEntityKey;
    private Integer targetProfileId;
    private final ObserverList<ActivityObserver> observerList = new ObserverList<ActivityObserver>();

    @Inject
    private BeaconManager beaconManager;

    protected BeaconViewActivity() {
    }

    /**
     * Defaults to mainArea, the mode BeaconManagerImpl starts in; a subclass may override it to
     * register in another mode.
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
        // The int is boxed into the Integer field, which stays null until this is called.
        this.targetProfileId = targetProfileId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering first gives the state a new page id and an unsent view flag, so the view
        // beacon below is sent and carries that page id.
        beaconManager.setViewContext(this);

        ViewBeacon beacon = new ViewBeacon();
        beacon.currentContentEntityKeyText = currentContextEntityKey;
        beacon.targetProfileId = targetProfileId;
        beaconManager.sendBeacon(beacon);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the state only if it still holds this activity's functional context.
        beaconManager.clearViewContext(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Captures the three callback arguments in an ActivityResult that each observer receives.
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

        ObserverExecutor<ActivityObserver> executor = new ObserverExecutor<ActivityObserver>() {

            @Override
            public void execute(ActivityObserver observer) {
                observer.onActivityResult(result);
            }
        };

        observerList.executeAllObservers(executor).surfaceFault();
    }

    @Override
    public Undoable addObserver(ActivityObserver observer, ExecutionLocale executionLocale) {
        return observerList.addObserver(observer, executionLocale);
    }

    @Override
    public void removeObserver(ActivityObserver observer) {
        observerList.removeObserver(observer);
    }
}
