/*
 * Tests NavigatorImpl with a mocked NavigationHelper that maps targets to NavigationLogic mocks,
 * and with a spied activity that the navigator is built around. Each navigate test stubs the
 * helper lookup for MESSAGES and waits on the returned handle. It then checks that the logic
 * received activity0 and the given parameter, or null when none was given. The completeNavigation
 * tests supply the intent, the target read from it, that target's logic and its parameter one
 * piece at a time. They check whether each missing piece makes the call return false or throw
 * IllegalStateException.
 */
package com.soltatro.spacerock.navigation;

import android.app.Activity;
import android.content.Intent;

import com.soltatro.android.testing.MySpaceTestCase;

import java.io.Serializable;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

import static com.soltatro.android.testing.Assertions.assertThrows;
import static com.soltatro.android.testing.Assertions.assertThrowsIllegalArgument;
import static com.soltatro.spacerock.navigation.NavigationTarget.MESSAGES;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

public class NavigatorTest extends MySpaceTestCase
{
    @Mock
    private NavigationHelper helper;

    @Spy
    private MockActivity0 activity0;

    @Spy
    private MockActivity1 activity1;

    @Mock
    private NavigationLogic logic0;

    @Mock
    private NavigationLogic logic1;

    private Navigator target;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();

        // Must run before NavigatorImpl is built, since the mock and spy fields are null until
        // then.
        MockitoAnnotations.initMocks(this);

        target = new NavigatorImpl(activity0, helper);

        // The doReturn form never calls a real method while stubbing; each logic mock reports one
        // of the two mock activity classes.
        doReturn(activity0.getClass()).when(logic0).getTargetActivityType();
        doReturn(activity1.getClass()).when(logic1).getTargetActivityType();
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testNavigateAndTruncateBackstack()
    {
        doReturn(logic0).when(helper).getNavigationLogic(MESSAGES);
        // Expects the truncating variant to look up and invoke the logic exactly as a plain
        // navigate does; the backstack itself is not observed here.
        target.navigateAndTruncateBackstack(MESSAGES).waitForCompletion();
        verify(helper, times(1)).getNavigationLogic(MESSAGES);
        verify(logic0, times(1)).navigate(activity0, null);
    }

    public void testNavigateSupported()
    {
        doReturn(logic0).when(helper).getNavigationLogic(MESSAGES);
        target.navigate(MESSAGES).waitForCompletion();
        verify(helper, times(1)).getNavigationLogic(MESSAGES);
        verify(logic0, times(1)).navigate(activity0, null);
    }

    public void testNavigateSupportedWithParameter()
    {
        // The value is only checked to arrive at navigate unchanged.
        String param = "etuhasenouhaseo";
        doReturn(logic0).when(helper).getNavigationLogic(MESSAGES);
        target.navigate(MESSAGES, param).waitForCompletion();
        verify(helper, times(1)).getNavigationLogic(MESSAGES);
        verify(logic0, times(1)).navigate(activity0, param);
    }

    public void testNavigateUnsupported()
    {
        // A null logic means no handler exists for the target, so navigation must fail with
        // IllegalStateException and no logic may be invoked.
        doReturn(null).when(helper).getNavigationLogic(MESSAGES);
        assertThrows(IllegalStateException.class, new Runnable()
        {
            @Override
            public void run()
            {
                target.navigate(MESSAGES).waitForCompletion();
            }
        });
        verify(helper, times(1)).getNavigationLogic(MESSAGES);
        // The any() matchers make this cover every navigate call on logic0, whatever its
        // arguments.
        verify(logic0, never()).navigate(Matchers.any(Activity.class), Matchers.any(Serializable.class));
    }

    public void testNavigateArgumentExceptions()
    {
        // Both overloads must reject a null target, checked through assertThrowsIllegalArgument
        // with the label "target". Neither call is followed by waitForCompletion, so the rejection
        // must come from the call itself.
        assertThrowsIllegalArgument("target", new Runnable()
        {
            @Override
            public void run()
            {
                target.navigate(null);
            }
        });

        assertThrowsIllegalArgument("target", new Runnable()
        {
            @Override
            public void run()
            {
                target.navigate(null, null);
            }
        });
    }

    public void testCompleteNavigationNoIntent()
    {
        // doReturn on the spy keeps the real Activity.getIntent from running; with no intent there
        // is nothing to complete, so the result is false.
        doReturn(null).when(activity0).getIntent();
        assertFalse(target.completeNavigation());
    }

    public void testCompleteNavigationNoTarget()
    {
        Intent intent = new Intent();
        doReturn(intent).when(activity0).getIntent();
        // An intent without a resolvable target also yields false rather than an exception.
        doReturn(null).when(helper).getTarget(intent);
        assertFalse(target.completeNavigation());
    }

    public void testCompleteNavigationNoLogic()
    {
        Intent intent = new Intent();
        doReturn(intent).when(activity0).getIntent();
        doReturn(NavigationTarget.PEOPLE_BROWSE).when(helper).getTarget(intent);
        // A target that has no logic counts as an error, unlike a missing intent or target.
        doReturn(null).when(helper).getNavigationLogic(NavigationTarget.PEOPLE_BROWSE);

        assertThrows(IllegalStateException.class, new Runnable()
        {
            @Override
            public void run()
            {
                target.completeNavigation();
            }
        });

        verify(helper, times(1)).getNavigationLogic(NavigationTarget.PEOPLE_BROWSE);
    }

    public void testCompleteNavigation()
    {
        String param = "euhaeotas";
        Intent intent = new Intent();
        doReturn(intent).when(activity0).getIntent();
        doReturn(NavigationTarget.PEOPLE_BROWSE).when(helper).getTarget(intent);
        doReturn(logic0).when(helper).getNavigationLogic(NavigationTarget.PEOPLE_BROWSE);
        // The parameter is read from the same intent and forwarded along with activity0; true
        // signals that navigation was completed.
        doReturn(param).when(helper).getParameter(intent);
        assertTrue(target.completeNavigation());
        verify(logic0, times(1)).navigate(activity0, param);
    }

    /**
     * Separate Activity subclasses give the two logic mocks different target activity types.
     */
    public static class MockActivity0 extends Activity
    {
    }

    public static class MockActivity1 extends Activity
    {
    }
}
