/*
 * Tests ConversationNavigationLogic through navigate, with a Mockito spy standing in for
 * HomeActivity. One test checks that a positive conversation id leads to exactly one
 * navigateToFragment call with the "ConversationFragment" tag. The other checks that a null DTO
 * and a DTO with both ids zero are each rejected as illegal arguments.
 */
package com.soltatro.spacerock.home;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.messages.ConversationFragment;
import com.soltatro.spacerock.messages.ConversationNavigationDto;

import org.mockito.Matchers;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class ConversationNavigationLogicTest extends MySpaceTestCase {

    /**
     * initMocks in setUp creates this spy, so setUp must run before any test touches activity.
     */
    @Spy
    private HomeActivity activity;

    private ConversationNavigationLogic target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        // A fresh target per test, so no state carries over between tests.
        target = new ConversationNavigationLogic();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testNavigate() {
        final ConversationNavigationDto parameter = new ConversationNavigationDto();
        parameter.conversationId = 1;
        parameter.conversationTitle = "Hi";

        // doNothing stubs the void method on the spy, so the real navigateToFragment never runs
        // during the test.
        Mockito.doNothing().when(activity).navigateToFragment(Matchers.any(ConversationFragment.class), Matchers.eq("ConversationFragment"));

        // navigate is called, not doNavigate, so the test goes through the same entry point
        // callers use.
        target.navigate(activity, parameter);

        // Any ConversationFragment instance matches, so this checks the call count and tag, not
        // the fragment's contents.
        Mockito.verify(activity, Mockito.times(1)).navigateToFragment(Matchers.any(ConversationFragment.class), Matchers.eq("ConversationFragment"));
    }

    public void testIllegalArguments() {
        Assertions.assertThrowsIllegalArgument("parameter", new Runnable() {
            @Override
            public void run() {
                // A null DTO must be rejected before any fragment is built.
                target.navigate(activity, null);
            }
        });
        Assertions.assertThrowsIllegalArgument("parameter", new Runnable() {
            @Override
            public void run() {
                // Both ids zero skips both creation branches and reaches the final else.
                ConversationNavigationDto parameter = new ConversationNavigationDto();
                parameter.conversationId = 0;
                parameter.conversationTitle = "Hi";
                parameter.participantProfileId = 0;
                target.navigate(activity, parameter);
            }
        });
    }
}
