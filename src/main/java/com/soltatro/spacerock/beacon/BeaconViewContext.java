/*
 * What BeaconManagerImpl reads from a screen to build its screen state: view mode, entity key,
 * target profile and functional context.
 */
package com.soltatro.spacerock.beacon;

import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;

public interface BeaconViewContext {

    PlayerNavigatorImpl.ViewMode getViewMode();

    String getCurrentContextEntityKey();

    void setCurrentContextEntityKey(String entityKey);

    Integer getTargetProfileId();

    void setTargetProfileId(int targetProfileId);

    String getFunctionalContext();
}
