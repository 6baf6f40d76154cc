package com.soltatro.android.mvvm;

/** Defines logic executed in response to View/UI events. */
public interface ViewLogic<TParameter, TReturnValue> {
    /**
     * Executes logic for action.
     * @param parameter The input parameter.
     * @return The execute value.
     */
    TReturnValue execute(TParameter parameter);
}
