package com.soltatro.spacerock.navigation;

import com.soltatro.android.threading.Task;

import java.io.Serializable;

/**
 * Interface to navigate.
 */
public interface Navigator
{
    /**
     * Navigates to the specified target using the specified parameter.
     * @param target The navigation target.
     * @param parameter The parameter to pass to the destination.
     * @return Task representing the operation.
     */
    Task<Void> navigate(NavigationTarget target, Serializable parameter);

    /**
     * Navigates to the specified target.
     * @param target The navigation target.
     * @return Task representing the operation.
     */
    Task<Void> navigate(NavigationTarget target);

    /**
     * Navigates to the specified target and truncates the backstack.
     * @param target The navigation target.
     * @return Task representing the operation.
     */
    Task<Void> navigateAndTruncateBackstack(NavigationTarget target);

    /**
     * Completes a navigation, should only be called from the main activity of the application.
     * @return true if navigation is complete
     */
    boolean completeNavigation();
}
