/*
 * Test helper that runs a Delegate and passes only if it throws an instance of the expected type,
 * then returns that exception, typed, for the caller to inspect.
 */
package com.soltatro.spacerock.unittesting;

import junit.framework.AssertionFailedError;

public final class Assertions {
    public static <T extends Throwable> T assertThrows(Class<T> throwableClass, Delegate codeThatFails) {
        try {
            codeThatFails.run();
        }
        catch (/* Expecting */ Throwable throwable) {
            if (!throwableClass.isInstance(throwable)) {
                throw new AssertionFailedError(
                        String.format("Failed to throw expected exception %s, instead %s is thrown.", throwableClass, throwable.getClass()));
            }
            return throwableClass.cast(throwable);
        }
        // Reached only when run returns normally.
        throw new AssertionFailedError(String.format("Faired to throw expected exception %s.", throwableClass));
    }

    public static interface Delegate {
        void run();
    }
}
