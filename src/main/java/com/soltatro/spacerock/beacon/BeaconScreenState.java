/*
 * Mutable per-view-mode record that BeaconManagerImpl stores, stamps onto beacons and uses to
 * limit view beacons.
 */
package com.soltatro.spacerock.beacon;

import java.util.UUID;

public class BeaconScreenState {
    public String currentContextEntityKey;
    public Integer targetProfileId;
    public UUID pageId;
    public String requestFunctionalContext;
    public boolean viewBeaconSent;
}
