/*
 * Checks NavigationHelperImpl against a mocked target map and mocked logic. setUp builds the
 * helper over the mock map and makes the logic report the spy activity's class. Each test then
 * maps MESSAGES where it needs a lookup, or builds an intent by hand to test reading the extras.
 * The reading tests write the key strings literally, so they also pin the extra names.
 */
package com.soltatro.spacerock.navigation;

import android.app.Activity;
import android.content.Intent;

import com.soltatro.android.testing.MySpaceTestCase;

import java.util.Map;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

/**
 * Unit tests for the NavigationHelper.
 */
public class NavigationHelperTest extends MySpaceTestCase
{
    @Mock
    private Map<NavigationTarget, NavigationLogic> logicMap;

    /**
     * The spy is used only for its class, which the logic reports as its target activity type.
     */
    @Spy
    private MockActivity activity;

    @Mock
    private NavigationLogic logic;

    private NavigationHelper target;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();

        // Mocks must be created before the helper is built, or the helper would hold a null map.
        MockitoAnnotations.initMocks(this);

        this.target = new NavigationHelperImpl(this.logicMap);

        // buildNavigationIntent needs a class to address the intent, so the logic is stubbed to
        // return one.
        Mockito.doReturn(this.activity.getClass()).when(this.logic).getTargetActivityType();
    }

    public void testGetNavigationLogic()
    {
        // Preconditions
        NavigationTarget navTarget = NavigationTarget.MESSAGES;
        // Only MESSAGES is mapped, so the lookup returns this logic.
        Mockito.when(this.logicMap.get(navTarget)).thenReturn(this.logic);

        // Test
        NavigationLogic actual = this.target.getNavigationLogic(navTarget);

        // Validations
        assertSame(this.logic, actual);
    }

    public void testGetTarget()
    {
        // Preconditions
        NavigationTarget navTarget = NavigationTarget.MESSAGES;
        Intent intent = new Intent();
        // The literal matches TARGET_KEY, so this intent looks like one the helper built.
        intent.putExtra("NAVIGATION_TARGET", navTarget);

        // Test
        NavigationTarget actual = this.target.getTarget(intent);

        // Validation
        assertEquals(navTarget, actual);
    }

    /**
     * An intent without the extra yields null instead of an exception.
     */
    public void testGetTargetNoTarget()
    {
        // Preconditions
        Intent intent = new Intent();

        // Test
        NavigationTarget actual = this.target.getTarget(intent);

        // Validation
        assertNull(actual);
    }

    public void testGetParameter()
    {
        // Preconditions
        String parameter = "param";
        Intent intent = new Intent();
        // The literal matches PARAMETER_KEY; a String is Serializable, so it can be stored as this
        // extra.
        intent.putExtra("NAVIGATION_PARAMETER", parameter);

        // Test
        String actual = (String)this.target.getParameter(intent);

        // Validation
        assertEquals(parameter, actual);
    }

    /**
     * A missing parameter comes back as null, and casting null to String succeeds.
     */
    public void testGetParameterNoParameter()
    {
        // Preconditions
        Intent intent = new Intent();

        // Test
        String actual = (String)this.target.getParameter(intent);

        // Validation
        assertNull(actual);
    }

    public void testBuildNavigationIntent()
    {
        // Preconditions
        NavigationTarget navTarget = NavigationTarget.MESSAGES;
        // Without this mapping the build would throw IllegalStateException.
        Mockito.when(this.logicMap.get(navTarget)).thenReturn(this.logic);

        // Test
        Intent actual = this.target.buildNavigationIntent(this.getContext(), navTarget, "param");

        // Validation
        Mockito.verify(this.logicMap).get(navTarget);
        // The intent's component comes from the logic's activity type, so that call must happen.
        Mockito.verify(this.logic).getTargetActivityType();
        // Both extras round-trip through the built intent unchanged.
        assertEquals(navTarget, actual.getSerializableExtra("NAVIGATION_TARGET"));
        assertEquals("param", actual.getSerializableExtra("NAVIGATION_PARAMETER"));
    }

    /**
     * An empty concrete Activity subclass gives Mockito a type to spy on.
     */
    public static class MockActivity extends Activity
    {

    }
}
