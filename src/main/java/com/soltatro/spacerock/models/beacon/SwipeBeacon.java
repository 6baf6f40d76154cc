/*
 * Swipe beacon whose entity key is a public field; BeaconBase.toMap sends it lowercased and leaves
 * it out when null.
 */
package com.soltatro.spacerock.models.beacon;

public class SwipeBeacon extends BeaconBase {

    public String directObjectEntityKeyText;

    @Override
    public BeaconActionText getActionText() {
        return BeaconActionText.Swipe;
    }

    @Override
    public String getDirectObjectEntityKeyText() {
        return directObjectEntityKeyText;
    }
}
