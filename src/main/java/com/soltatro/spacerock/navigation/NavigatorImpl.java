package com.soltatro.spacerock.navigation;

import android.app.Activity;
import android.content.Intent;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;

import java.io.Serializable;

/**
 * Navigator that either starts the target activity or lets the navigation logic
 * handle the navigation within the current activity.
 */
final class NavigatorImpl implements Navigator
{
    private final Activity activity;
    private final NavigationHelper helper;

    @Inject
    public NavigatorImpl(Activity activity, NavigationHelper helper)
    {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public Task<Void> navigate(NavigationTarget target, Serializable parameter)
    {
        return navigate(target, parameter, false);
    }

    private Task<Void> navigate(NavigationTarget target, Serializable parameter, boolean truncateBackstack)
    {
        // Checked before the task starts, so a bad target fails at the call rather than later on
        // the main loop.
        if (target == null)
        {
            throw new IllegalArgumentException("The argument target is required.");
        }

        // An unmapped target also throws synchronously, before anything is posted.
        final NavigationLogic logic = this.helper.getNavigationLogic(target);
        if (logic == null)
        {
            throw new IllegalStateException(String.format("Navigation to target %s is not supported.", target));
        }

        // Handle the navigation logic
        return Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
        {
            @Override
            public Void run()
            {
                // Determine the attributes of the target activity
                Class<?> targetActivityType = logic.getTargetActivityType();
                // Requires an exact class match, so a subclass of the target activity gets a new
                // activity started. Navigation within the same activity ignores truncateBackstack.
                if (NavigatorImpl.this.activity.getClass().equals(targetActivityType))
                {
                    // Navigate in the same activity, the actual logic will call an event on a particular controller or viewmodel (depending on architecture taken)
                    logic.navigate(NavigatorImpl.this.activity, parameter);
                }
                else
                {
                    // Navigate into the specific activity
                    Intent navigationIntent = helper.buildNavigationIntent(activity, target, parameter);
                    // CLEAR_TASK only takes effect together with NEW_TASK; together they clear the
                    // existing task before the target starts.
                    if (truncateBackstack)
                    {
                        navigationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        navigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    NavigatorImpl.this.activity.startActivity(navigationIntent);

                    // Must follow startActivity to replace the default transition with the fades.
                    NavigatorImpl.this.activity.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

                    if (truncateBackstack)
                    {
                        // Finished after the start so the calling activity does not stay behind
                        // the target.
                        NavigatorImpl.this.activity.finish();
                    }
                }

                return null;
            }
        });
    }

    @Override
    public Task<Void> navigate(NavigationTarget target)
    {
        // Same as passing a null parameter, without truncating the backstack.
        return this.navigate(target, null);
    }

    @Override
    public boolean completeNavigation()
    {
        Intent navigationIntent = this.activity.getIntent();
        // An activity started without a target extra returns false and runs no logic.
        if (navigationIntent != null)
        {
            NavigationTarget target = this.helper.getTarget(navigationIntent);
            if (target != null)
            {
                // Do also try to find the navigation logic before completing the navigation as it maybe be we are looking 
                // at a rogue activity being navigated to
                NavigationLogic logic = this.helper.getNavigationLogic(target);
                if (logic == null)
                {
                    throw new IllegalStateException(String.format("Navigation to target %s is not supported.", target));
                }

                // Validate the specific activity
                Class<?> expectedActivityType = logic.getTargetActivityType();
                // The intent's target must map to exactly this activity class; otherwise this
                // throws rather than running the logic in the wrong activity.
                if (!this.activity.getClass().equals(expectedActivityType))
                {
                    throw new IllegalStateException(String.format("Expected to navigate to %s, but navigated to %s instead", expectedActivityType, this.activity.getClass()));
                }

                Serializable parameter = this.helper.getParameter(navigationIntent);
                // Runs synchronously on the caller's thread, unlike navigate, which posts to the
                // main loop.
                logic.navigate(this.activity, parameter);
                return true;
            }
        }

        return false;
    }

    @Override
    public Task<Void> navigateAndTruncateBackstack(NavigationTarget target)
    {
        return this.navigate(target, null, true);
    }
}
