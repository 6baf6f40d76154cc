/*
 * Screen-view beacon that adds the current content key and the target profile id to the common
 * map.
 */
package com.soltatro.spacerock.models.beacon;

import java.util.HashMap;

public class ViewBeacon extends BeaconBase {

    public String currentContentEntityKeyText;
    public Integer targetProfileId;

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();

        addToMap(map, "currentContentEntityKeyText", currentContentEntityKeyText);
        addToMap(map, "targetProfileId", targetProfileId);

        return map;
    }

    @Override
    public BeaconActionText getActionText() {
        return BeaconActionText.View;
    }

    @Override
    public String getDirectObjectEntityKeyText() {
        // Built from the functional context and then lowercased by toMap: "NewConversation" gives
        // "screen_newconversation", and a null context gives "screen_null".
        return "screen_" + requestFunctionalContext;
    }
}
