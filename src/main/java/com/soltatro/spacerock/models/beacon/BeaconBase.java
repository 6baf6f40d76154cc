/*
 * Common analytics beacon fields, flattened into a string map that BeaconProviderImpl posts as
 * JSON. Subclasses supply the action and the direct-object entity key, and may extend toMap with
 * their own keys after calling this one. Fields left null are dropped from the map rather than
 * sent as "null".
 */
package com.soltatro.spacerock.models.beacon;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public abstract class BeaconBase {

    public String assignedExperiments;
    public Integer authenticatedLoginId;
    public Integer authenticatedProfileId;
    /**
     * Defaults to 3, so the map carries beaconVersionValue unless it is set to null.
     */
    public Integer beaconVersionValue = 3;
    public Double currentLatitudeDegrees;
    public Double currentLongitudeDegrees;
    public HashMap<String, Object> customValues;
    public UUID pageId;
    public String requestFunctionalContext;
    public Integer screenHeightPixels;
    public Integer screenWidthPixels;

    public abstract BeaconActionText getActionText();

    public abstract String getDirectObjectEntityKeyText();

    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();

        String directObjectEntityKeyText = getDirectObjectEntityKeyText();

        addToMap(map, "actionText", getActionText());
        addToMap(map, "assignedExperiments", assignedExperiments);
        addToMap(map, "authenticatedLoginId", authenticatedLoginId);
        addToMap(map, "authenticatedProfileId", authenticatedProfileId);
        addToMap(map, "beaconVersionValue", beaconVersionValue);
        addToMap(map, "currentLatitudeDegrees", currentLatitudeDegrees);
        addToMap(map, "currentLongitudeDegrees", currentLongitudeDegrees);
        // Both key texts are lowercased with Locale.US, so the result does not depend on the
        // device locale.
        addToMap(map, "directObjectEntityKeyText", directObjectEntityKeyText == null ? null : directObjectEntityKeyText.toLowerCase(Locale.US));
        addToMap(map, "pageId", pageId);
        addToMap(map, "requestFunctionalContext", requestFunctionalContext == null ? null : requestFunctionalContext.toLowerCase(Locale.US));
        addToMap(map, "screenHeightPixels", screenHeightPixels);
        addToMap(map, "screenWidthPixels", screenWidthPixels);

        // Custom values go in last, so a custom key equal to a standard one, such as "pageId",
        // replaces the standard value.
        if (customValues != null) {
            for (Map.Entry<String, Object> entry : customValues.entrySet()) {
                addToMap(map, entry.getKey(), entry.getValue());
            }
        }

        return map;
    }

    protected void addToMap(HashMap<String, String> map, String key, Object obj) {
        if (obj != null) {

            // toString is the wire format: Integer 600 becomes "600", Double 34.076212 becomes
            // "34.076212", and an enum becomes its name.
            String value = obj.toString();

            map.put(key, value);
        }
    }
}
