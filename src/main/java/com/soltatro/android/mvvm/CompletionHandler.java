package com.soltatro.android.mvvm;

/**
 * Completion handler for continuation delegates
 */
public interface CompletionHandler<TReturnValue> {
    /**
     * Handles completion of the task upon which it was continued
     *
     * @param returnValue The value returned from the task upon which this
     *                    {@link CompletionHandler} was continued.
     */
    public void handleCompletion(TReturnValue returnValue);
}
