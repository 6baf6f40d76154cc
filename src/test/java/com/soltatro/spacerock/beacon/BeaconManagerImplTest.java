/*
 * Checks that BeaconManagerImpl.sendBeacon fills a view beacon from mocked session, location and
 * display data and from the state registered by setViewContext. It then checks that the beacon is
 * passed to the provider exactly once. The stubs must be in place before construction, because the
 * constructor reads the display metrics.
 */
package com.soltatro.spacerock.beacon;

import android.app.Application;
import android.content.res.Resources;
import android.location.Location;
import android.test.AndroidTestCase;
import android.util.DisplayMetrics;

import com.soltatro.spacerock.models.beacon.BeaconActionText;
import com.soltatro.spacerock.models.beacon.BeaconBase;
import com.soltatro.spacerock.models.beacon.BeaconProvider;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.location.CurrentLocationProvider;
import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.UUID;

import org.mockito.ArgumentMatcher;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class BeaconManagerImplTest extends AndroidTestCase {

    private BeaconManagerImpl target;

    @Mock
    private BeaconProvider beaconProvider;
    @Mock
    private CurrentLocationProvider locationProvider;
    @Mock
    private Application context;
    @Mock
    private Session session;
    @Mock
    private Resources resources;

    @Mock
    private Location location;

    /**
     * Returned as the functional context, then expected back on the sent beacon.
     */
    String requestFunctionalContext = "request";

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Creates fresh mocks for the annotated fields before each test.
        MockitoAnnotations.initMocks(this);
    }

    public void testSendBeacon() {
        final BeaconActionText actionText = BeaconActionText.View;
        final Integer authenticatedLoginId = 10;
        final Integer authenticatedProfileId = 10832;
        final Double currentLatitudeDegrees = 34.076212;
        final Double currentLongitudeDegrees = -118.393564;
        final Integer screenWidthPixels = 480;
        final Integer screenHeightPixels = 600;

        final ProfileDto profileDto = new ProfileDto();
        profileDto.profileId = authenticatedProfileId;
        profileDto.ownerLoginId = authenticatedLoginId;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.widthPixels = screenWidthPixels;
        displayMetrics.heightPixels = screenHeightPixels;

        // The profile supplies login id 10 and profile id 10832, which the beacon must carry.
        Mockito.doReturn(profileDto).when(session).getProfile();
        Mockito.doReturn("experiments").when(session).getAssignedExperiments();
        // The constructor calls getResources and then getDisplayMetrics, so both links of the
        // chain are stubbed; 480 by 600 must reach the beacon.
        Mockito.doReturn(displayMetrics).when(resources).getDisplayMetrics();
        Mockito.doReturn(resources).when(context).getResources();
        Mockito.doReturn(currentLatitudeDegrees).when(location).getLatitude();
        Mockito.doReturn(currentLongitudeDegrees).when(location).getLongitude();
        // With a location returned, sendBeacon copies 34.076212 and -118.393564 onto the beacon.
        Mockito.doReturn(location).when(locationProvider).getLastKnownLocation();

        target = new BeaconManagerImpl(session, beaconProvider, locationProvider, context);

        // Registers under mainArea, the manager's starting mode, so sendBeacon finds this state
        // without a switchViewMode call.
        target.setViewContext(new BeaconViewContext() {
            @Override
            public PlayerNavigatorImpl.ViewMode getViewMode() {
                return PlayerNavigatorImpl.ViewMode.mainArea;
            }

            @Override
            public String getCurrentContextEntityKey() {
                return null;
            }

            @Override
            public void setCurrentContextEntityKey(String entityKey) {

            }

            @Override
            public Integer getTargetProfileId() {
                return 0;
            }

            @Override
            public void setTargetProfileId(int targetProfileId) {

            }

            @Override
            public String getFunctionalContext() {
                return requestFunctionalContext;
            }
        });

        // A View action on a freshly registered state passes the dedup check once, so exactly one
        // send is expected.
        BeaconBase beaconBase = new BeaconBase() {
            @Override
            public BeaconActionText getActionText() {
                return actionText;
            }

            @Override
            public String getDirectObjectEntityKeyText() {
                return "entityKey";
            }
        };

        target.sendBeacon(beaconBase);

        // times(1) fails on zero sends or on repeated sends; the matcher checks each enriched
        // field.
        Mockito.verify(beaconProvider, Mockito.times(1)).sendBeacon(Matchers.argThat(new ArgumentMatcher<BeaconBase>() {
            @Override
            public boolean matches(Object beacon) {
                BeaconBase beaconBase = (BeaconBase)beacon;

                // pageId is random, so only its type is checked; the experiments text comes from
                // the stubbed session.
                return beaconBase.assignedExperiments.equals("experiments") &&
                        beaconBase.authenticatedLoginId.equals(authenticatedLoginId) &&
                        beaconBase.authenticatedProfileId.equals(authenticatedProfileId) &&
                        beaconBase.currentLatitudeDegrees.equals(currentLatitudeDegrees) &&
                        beaconBase.currentLongitudeDegrees.equals(currentLongitudeDegrees) &&
                        beaconBase.pageId.getClass() == UUID.class &&
                        beaconBase.requestFunctionalContext.equals(requestFunctionalContext) &&
                        beaconBase.screenHeightPixels.equals(screenHeightPixels) &&
                        beaconBase.screenWidthPixels.equals(screenWidthPixels);
            }
        }));
    }
}
