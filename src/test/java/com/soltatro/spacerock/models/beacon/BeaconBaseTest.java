/*
 * Unit test of BeaconBase.toMap through an anonymous subclass whose action is View and whose
 * entity key is "entityKey". It sets every base field except beaconVersionValue and customValues,
 * calls toMap, and compares each map entry with the toString of the value that was set.
 */
package com.soltatro.spacerock.models.beacon;

import android.test.AndroidTestCase;

import com.soltatro.spacerock.models.core.Session;

import java.util.HashMap;
import java.util.UUID;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class BeaconBaseTest extends AndroidTestCase {

    @Mock
    private BeaconProvider provider;

    @Mock
    private Session session;

    BeaconBase target;
    final BeaconActionText actionText = BeaconActionText.View;
    final String directObjectEntityKeyText = "entityKey";

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        // The anonymous subclass fixes the two abstract values, so only base-class behaviour is
        // under test.
        target = new BeaconBase() {
            @Override
            public BeaconActionText getActionText() {
                return actionText;
            }

            @Override
            public String getDirectObjectEntityKeyText() {
                return "entityKey";
            }
        };
    }

    public void testToMap () {
        String assignedExperiments = "experiments";
        Integer authenticatedLoginId = 10;
        Integer authenticatedProfileId = 10832;
        // Not assigned to the target; it checks the default of 3 set in BeaconBase.
        Integer beaconVersion = 3;
        Double currentLatitudeDegrees = 34.076212;
        Double currentLongitudeDegrees = -118.393564;
        // Random on each run, so the expected value is taken from the same UUID's toString.
        UUID pageId = UUID.randomUUID();
        // Already lowercase, so it passes through the Locale.US lowercasing in toMap unchanged;
        // "Request" would come back as "request" and fail the assertEquals.
        String requestFunctionalContext = "request";
        Integer screenHeightPixels = 600;
        Integer screenWidthPixels = 480;

        target.assignedExperiments = assignedExperiments;
        target.authenticatedLoginId = authenticatedLoginId;
        target.authenticatedProfileId = authenticatedProfileId;
        target.currentLatitudeDegrees = currentLatitudeDegrees;
        target.currentLongitudeDegrees = currentLongitudeDegrees;
        target.pageId = pageId;
        target.requestFunctionalContext = requestFunctionalContext;
        target.screenHeightPixels = screenHeightPixels;
        target.screenWidthPixels = screenWidthPixels;

        HashMap<String, String> actual = target.toMap();

        // The enum's toString is its name, so the expected actionText is "View".
        assertEquals(actionText.toString(), actual.get("actionText"));
        assertEquals(assignedExperiments, actual.get("assignedExperiments"));
        assertEquals(authenticatedLoginId.toString(), actual.get("authenticatedLoginId"));
        assertEquals(authenticatedProfileId.toString(), actual.get("authenticatedProfileId"));
        // Double.toString(34.076212) is "34.076212", the same text toMap produces through
        // addToMap.
        assertEquals(currentLatitudeDegrees.toString(), actual.get("currentLatitudeDegrees"));
        assertEquals(currentLongitudeDegrees.toString(), actual.get("currentLongitudeDegrees"));
        assertEquals(beaconVersion.toString(), actual.get("beaconVersionValue"));
        assertEquals(pageId.toString(), actual.get("pageId"));
        assertEquals(requestFunctionalContext, actual.get("requestFunctionalContext"));
        assertEquals(screenHeightPixels.toString(), actual.get("screenHeightPixels"));
        assertEquals(screenWidthPixels.toString(), actual.get("screenWidthPixels"));
    }
}
