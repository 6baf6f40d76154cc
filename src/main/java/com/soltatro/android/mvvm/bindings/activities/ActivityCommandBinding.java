/*
 * Binds a command to the activity-result event of an ObservableActivity. When the requested events
 * include ON_ACTIVITY_RESULT, bind registers an observer on the current thread that runs the
 * command with the parameter provider's value if there is a provider, or else with the
 * ActivityResult itself, and returns that registration's Undoable. For any other event set it
 * registers nothing and returns null.
 */
package com.soltatro.android.mvvm.bindings.activities;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandBinding;
import com.soltatro.android.mvvm.ObjectEvent;
import com.soltatro.android.threading.ExecutionLocale;

import java.util.Set;

final class ActivityCommandBinding implements CommandBinding
{
    @Override
    public Undoable bind(final Object targetObject, Set<ObjectEvent> events, final Command<?> command, final Func<?> parameterProvider)
    {
        // A target that does not implement ObservableActivity fails here with a
        // ClassCastException; the bindings module maps this class only to that type.
        ObservableActivity target = (ObservableActivity)targetObject;
        final Undoable selectedObserver;
        
        if (events.contains(ActivityEvent.ON_ACTIVITY_RESULT))
        {
            selectedObserver = target.addObserver(new ActivityObserver()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    Func<?> pProvider = parameterProvider;
                    // Raw type so that either the provided parameter or the result can be passed.
                    Command cmd = command;
                    
                    // The provider is called on every result, not once at bind time, so each
                    // execution sees its current value.
                    cmd.execute(pProvider != null ? pProvider.run() : result).surfaceFault();
                }
            }, ExecutionLocale.CURRENT_THREAD);
        }
        else
        {
            // Null tells the caller that none of the given events is handled here.
            selectedObserver = null;
        }
        
        return selectedObserver;
    }
}
