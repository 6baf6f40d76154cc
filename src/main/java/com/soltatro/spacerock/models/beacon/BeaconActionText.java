/*
 * Beacon action kinds; BeaconBase.toMap sends the constant's name, such as "Tap", as actionText.
 */
package com.soltatro.spacerock.models.beacon;

public enum BeaconActionText {

    Played1Second,
    PlayedInterval,
    Swipe,
    Tap,
    View
}
