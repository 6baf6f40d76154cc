/*
 * Declares how screens report analytics beacons: sending a prepared beacon or a tap or swipe
 * beacon for an entity key, registering and clearing a screen's view context, and switching the
 * active view mode.
 */
package com.soltatro.spacerock.beacon;

import com.soltatro.spacerock.models.beacon.BeaconBase;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;

import java.util.HashMap;

public interface BeaconManager {
    void sendBeacon(BeaconBase beacon);
    void sendTapBeacon(String directObjectEntityKey);
    void sendTapBeacon(String directObjectEntityKey, HashMap<String,Object> value);
    void sendSwipeBeacon(String directObjectEntityKey);
    void sendSwipeBeacon(String directObjectEntityKey, HashMap<String,Object> value);
    void setViewContext(BeaconViewContext context);
    void clearViewContext(BeaconViewContext context);
    void switchViewMode(PlayerNavigatorImpl.ViewMode viewMode);
}
