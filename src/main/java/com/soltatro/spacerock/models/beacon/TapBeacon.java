/*
 * Tap beacon whose entity key is a public field; BeaconBase.toMap lowercases it and drops it when
 * null.
 */
package com.soltatro.spacerock.models.beacon;

public class TapBeacon extends BeaconBase {

    public String directObjectEntityKeyText;

    @Override
    public BeaconActionText getActionText() {
        return BeaconActionText.Tap;
    }

    @Override
    public String getDirectObjectEntityKeyText() {
        return directObjectEntityKeyText;
    }
}
