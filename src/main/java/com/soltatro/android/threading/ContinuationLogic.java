package com.soltatro.android.threading;

/**
 * The rest of the logic to run, given the results of a previously run task.
 *
 * @param <TPrevReturnValue> The type of value returned by the task we're waiting on.
 * @param <TNextReturnValue> The type of value that will be returned from this task.
 */
public interface ContinuationLogic<TPrevReturnValue, TNextReturnValue> {
	
	/**
	 * Runs logic with the results of the previous task, returning a value.  If
	 * this method throws an exception, the continuation task will be faulted
	 * instead of completed successfully.
	 *
	 * @param t The previous task that was run.
	 * @return The value returned by the next task.
	 */
	public TNextReturnValue run(final Task<TPrevReturnValue> t);
}
