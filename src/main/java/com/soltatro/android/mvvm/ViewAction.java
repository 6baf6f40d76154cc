package com.soltatro.android.mvvm;

import com.soltatro.android.Func;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

/* Action performed in response to View events.  Is bound
 * to an implicit or explicit/named source.  Most binders
 * support implicit event sources (ex: Textbox text changed,
 * button clicked) or named sources for custom views
 * supporting a ViewModel. */
public final class ViewAction<TParameter, TReturnValue> implements Bindable, Executable<TParameter, TReturnValue> {
    /** The logic executed in response to the view event(s). */
    private ViewLogic<TParameter, TReturnValue> logic;
    /** The name of the event source exposed by the view. */
    private final String name;
    /** The type of the value returned by ViewLogic.execute. */
    private final Class<TReturnValue> returnType;
    /** Creates a new View action.
     * @param parameterType The type of the parameter passed to the action's logic.
     * @param returnType The type of the value returned by ViewLogic.execute.
     * @param name The name of the event source exposed by the view. */
    public ViewAction(final Class<TParameter> parameterType, final Class<TReturnValue> returnType, final String name) {
        // parameterType is only checked for null. It is not stored.
        if (parameterType == null) {
            throw new IllegalArgumentException("The argument parameterType is required.");
        }
        if (returnType == null) {
            throw new IllegalArgumentException("The argument returnType is required.");
        }
        if (name == null) {
            throw new IllegalArgumentException("The argument name is required.");
        }

        this.name = name;
        this.returnType = returnType;
    }
    /** Sets up the logic executed when view is triggered. */
    public void setLogic(final ViewLogic<TParameter, TReturnValue> logic) {
        // Logic can be replaced but never cleared, so execute cannot fail again after the first
        // successful call.
        if (logic == null) {
            throw new IllegalArgumentException("The argument logic is null.");
        }

        this.logic = logic;
    }
    /** Returns the name of the event source exposed by the view, if any. */
    public String getName() {
        return this.name;
    }
    /**
     * {@inheritDoc}
     */
    public final Task<TReturnValue> execute(final TParameter parameter) {
        // This is thrown directly by execute, before any task is started.
        if (this.logic == null) {
            throw new IllegalStateException("This ViewAction has never been bound.");
        }

        // The logic always runs on the main loop.
        return Task.start(ExecutionLocale.MAIN_LOOP, this.returnType, new Func<TReturnValue>() {
            // The logic field is read when the task runs on the main loop, not when execute is
            // called.
            public TReturnValue run() {
                return ViewAction.this.logic.execute(parameter);
            }
        });
    }
}
