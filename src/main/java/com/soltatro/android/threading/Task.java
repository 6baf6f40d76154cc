package com.soltatro.android.threading;

import com.soltatro.android.Func;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * A class that represents an asynchronous task that will produce a value of type
 * T when complete.
 *
 * @param <T> The type of value this task will return.
 */
public abstract class Task<T> {

	protected final Class<T> valueType;
	
	protected Task(Class<T> valueType) {
		// Not checked here; the factories and RunnableTask reject a null valueType.
		this.valueType = valueType;
	}
	
	/**
	 * Start the task.
	 */
	public static <T> Task<T> start(ExecutionLocale locale, Class<T> valueType, Func<T> func) {
		// Checked before anything is built, so no task exists when an argument is missing.
		if (locale == null) {
			throw new IllegalArgumentException("The argument locale is required.");
		}

		if (valueType == null) {
			throw new IllegalArgumentException("The argument valueType is required.");
		}

		if (func == null) {
			throw new IllegalArgumentException("The argument func is required.");
		}
		
		// Returned already started; with CURRENT_THREAD the func has finished before this returns.
		return new RunnableTask<T>(locale, valueType, func).start();
	}
	
	/**
	 * Return a task that delays for the specified duration before completing.  This
	 * is useful when a task must wait to take some action until a specified time
	 * elapses.  The delay happens asynchronously (it's implemented using a java
	 * timer).
	 *
	 * @param duration The amount of time to wait until the delay is over.
	 * @param unit The unit of time that duration is specified in.
	 */
	public static Task<Void> delay(long duration, TimeUnit unit) {
		
		// Zero is allowed and completes as soon as the timer thread runs.
		if (duration < 0) {
			throw new IllegalArgumentException("The argument duration has to be zero or greater.");
		}
		
		if (unit == null) {
			throw new IllegalArgumentException("The argument unit is required.");
		}
		
		// toMillis truncates, e.g. 1500 microseconds become 1 ms and anything under 1 ms becomes
		// 0; on overflow it saturates at Long.MAX_VALUE.
		final long ms = unit.toMillis(duration);
		final TaskCompletionSource<Void> completionSource = TaskCompletionSource.create(Void.class);
		// Each call creates its own Timer, which has its own background thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread; a Void task completes with null.
				try {
					completionSource.setValue(null);
				} finally {
					timer.cancel();
				}
			}
		}, ms);
		return completionSource.getTask();
	}
	
	
	/**
	 * Returns a task that has already completed.
	 *
	 * @param valueType The type of value returned by this task.
	 * @param value The value to return to consumers of the result.
	 */
	public static <T> Task<T> getCompleted(Class<T> valueType, T value) {
		
		if (valueType == null) {
			throw new IllegalArgumentException("The argument valueType is null");
		}
		
		// The value may be null; only valueType is required.
		TaskCompletionSource<T> completionSource = TaskCompletionSource.create(valueType);
		completionSource.setValue(value);
		return completionSource.getTask();
	}
	
	/**
	 * Returns a faulted task.
	 *
	 * @param e The exception to return to any consumer of the task result.
	 */
	public static <T> Task<T> getFaulted(Class<T> valueType, Exception e) {
		if (valueType == null) {
			throw new IllegalArgumentException("The argument valueType is required.");
		}
		
		// Rejected so that a task from this factory always carries an exception.
		if (e == null) {
			throw new IllegalArgumentException("The argument e is required.");
		}
		
		TaskCompletionSource<T> completionSource = TaskCompletionSource.create(valueType);
		// The task is faulted before it is returned, so callers never see it incomplete.
		completionSource.setException(e);
		return completionSource.getTask();
	}
	
	/**
	 * After this task completes, execute the logic given in the continuation within
	 * the specified locale.
	 */
	public abstract <TContinuationValue> Task<TContinuationValue> continueWith(
			ExecutionLocale locale,
			Class<TContinuationValue> valueType,
			ContinuationLogic<T, TContinuationValue> continuation);

	/**
	 * After this task completes, continue with the given value.
	 */
	public abstract <TContinuationValue> Task<TContinuationValue> continueWith(
			Class<TContinuationValue> valueType,
			TContinuationValue value);

	/**
	 * After this task completes, continue with the task given by the continuation.
	 */
	public abstract <TContinuationValue> Task<TContinuationValue> continueWith(
			Class<TContinuationValue> valueType,
			ContinuationTaskProvider<T, TContinuationValue> continuation);
	
	/**
	 * After this task completes successfully, execute the given logic.  If this task throws
	 * an exception, skip running the logic and return the faulted task.
	 *
	 * @param continuation The next set of logic to run.
	 */
	public abstract <TContinuationType> Task<TContinuationType> continueOnSuccessWith(
			ExecutionLocale locale,
			Class<TContinuationType> valueType,
			ContinuationLogic<T, TContinuationType> continuation);

	/**
	 * After this task completes successfully, execute the given logic.  If this task throws
	 * an exception, skip running the logic and return the faulted task.
	 *
	 * @param continuation The next set of logic to run.
	 */
	public abstract <TContinuationType> Task<TContinuationType> continueOnSuccessWith(
			Class<TContinuationType> valueType,
			ContinuationTaskProvider<T, TContinuationType> continuation);
	
	/**
	 * If this task completes in a faulted state, execute the given continuation.
	 *
	 * @param continuation The next set of logic to run.
	 */
	public abstract Task<T> continueOnFaultWith(
			ExecutionLocale locale,
			ContinuationLogic<T, T> continuation);

	/**
	 * If this task completes in a faulted state, execute the given continuation.
	 *
	 * @param continuation The next set of logic to run.
	 */
	public abstract Task<T> continueOnFaultWith(
			ContinuationTaskProvider<T, T> continuation);
	
	/**
	 * Wait for the task to finish, and do nothing with the result.
	 *
	 * @return The task that completed, in case you need to easily check the status.
	 */
	public abstract Task<Void> toVoid();
	
	/**
	 * Wait for the task to complete, blocking current thread execution until completion.
	 *
	 * This method throws an AggregateException if its exception instance is not
	 * a RuntimeException.
	 */
	public abstract void waitForCompletion();
	
	/**
	 * Wait for the task to complete, blocking current thread execution until completion.
	 *
	 * @param timeout The maximum amount of time to wait.
	 * @param timeUnit The unit of measurement of the timeout.
	 *
	 * @return true if the task completed within the specified amount of time, false otherwise.
	 */
	public abstract boolean waitForCompletion(int timeout, TimeUnit timeUnit);
	
	/**
	 * Get the value returned by the task, if it has completed.
	 *
	 * @return The value.
	 */
	public abstract T getValue();
	
	/**
	 * Whether this task is in a completed state (i.e. it will no longer run).
	 * Note that complete does not indicate success, only that the task has
	 * finished working.
	 */
	public abstract boolean isCompleted();
	
	/**
	 * Whether the task has finished but produced an exception.
	 */
	public abstract boolean isFaulted();
	
	/**
	 * Get the exception that occurred, if any.
	 *
	 * @return The exception, if any, or null if there was none.
	 */
	public abstract Exception getException();

	/**
	 * Get the status of the task.
     */
	public abstract TaskStatus getStatus();
	
	/**
	 * If the task is in a faulted state, cause the calling thread to throw the
	 * exception immediately.
	 */
	public abstract void assertNotFaulted();
	
	/**
	 * If the task is in a faulted state, cause the main loop to throw the
	 * exception.
	 */
	public abstract void surfaceFault();
	
	/*
	 * The following methods are not intended to be called by users of this class;
	 * rather, they are to be used internally to access the underlying task
	 * implementations.  For this reason, they are intentionally package level.
	 */

	/**
	 * Set the task to the RUNNING state.
	 */
	abstract void setRunning();

	/**
	 * Set the task to the AWAITING_ACTIVATION state.
	 */
	abstract void setAwaitingActivation();
	
	/**
	 * Set the task as complete, and make the value/exception available to continuations.
	 *
	 * @param value The value to set, if any.
	 * @param exception The exception that occurred, or null if the task succeeded.
	 */
	abstract void setComplete(T value, Exception exception);
}
