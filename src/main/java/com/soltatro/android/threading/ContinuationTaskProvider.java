package com.soltatro.android.threading;

/**
 * Provides a continuation task to run.
 *
 * @param <TPrevReturnValue> The type of value returned by the task we're waiting on.
 * @param <TNextReturnValue> The type of value that will be returned from this task.
 */
public interface ContinuationTaskProvider<TPrevReturnValue, TNextReturnValue> {
	
	/**
	 * Runs logic with the results of the previous task, returning a value.  If
	 * this method throws an exception, the continuation task will be faulted
	 * instead of completed successfully.
	 *
	 * @param t The previous task that was run.
	 * @return A task that will return a value of type TNextReturnValue.
	 */
	public Task<TNextReturnValue> get(final Task<TPrevReturnValue> t);
}
