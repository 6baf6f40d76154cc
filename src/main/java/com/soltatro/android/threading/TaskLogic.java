package com.soltatro.android.threading;

/**
 * A delegate type which defines task logic to execute asynchronously and provide a return value.
 * @param <T> The type of the result of the delegate.
 */
public interface TaskLogic<T> {
    /**
     * The sender is typed with the same T as the returned value.
     */
    T run(Task<T> sender);
}
