package com.soltatro.spacerock.testing;

import com.soltatro.spacerock.models.core.Logger;

import org.mockito.Matchers;
import org.mockito.Mockito;

/**
 * Provides common assertions we make in our tests using Mockito.
 */
public final class SpacerockAssertions {
    /**
     * Asserts that the provided Logger never wrote any messages to any of its "e" methods.
     * @param target the target {@link com.soltatro.spacerock.models.core.Logger} to check
     */
    public static void assertNoErrorsLogged(Logger target) {
        // Both overloads of e are checked. A call that passes a Throwable would not be caught by
        // the first verify alone.
        Mockito.verify(target, Mockito.never()).e(Matchers.any(String.class));
        Mockito.verify(target, Mockito.never()).e(Matchers.any(String.class), Matchers.any(Throwable.class));
    }
}
