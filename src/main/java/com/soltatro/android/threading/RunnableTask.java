package com.soltatro.android.threading;

import com.soltatro.android.Func;

/**
 * A task that runs a method within a thread locale.
 *
 * @param <T> The datatype returned by the func when it runs successfully.
 */
final class RunnableTask<T> extends TaskBase<T> {
	
	private final ExecutionLocale locale;
	private final Func<T> func;
	
	/**
	 * Construct a RunnableTask.
	 *
	 * @param locale The locale in which to run the logic.
	 * @param valueType The type of value that func returns.
	 * @param func The logic to run.
	 */
	public RunnableTask(ExecutionLocale locale, Class<T> valueType, Func<T> func) {
		super(valueType);
		
		if (locale == null) {
			throw new IllegalArgumentException("The argument locale is required.");
		}
		
		if (valueType == null) {
			throw new IllegalArgumentException("The argument valueType is required.");
		}
		
		if (func == null) {
			throw new IllegalArgumentException("The argument func is required.");
		}
		
		this.locale = locale;
		this.func = func;
	}
	
	public final Task<T> start() {
		// Checking and leaving CREATED under one lock lets only one caller start the task; any
		// later start throws.
		synchronized (statusSyncRoot) {
			if (getStatus() != TaskStatus.CREATED) {
				throw new IllegalStateException("This task has already been run.");
			}
			setAwaitingActivation();
		}
		
		// Scheduled after the lock is released, so a CURRENT_THREAD func runs here without holding
		// statusSyncRoot.
		Scheduler.getInstance().execute(new Runnable() {
			public void run() {
				setRunning();
				
				T value = null;
				Exception exception = null;
				try {
					value = func.run();
				}
				catch (AggregateException e) {
					// Records the wrapped cause instead of the wrapper; a cause that is not an
					// Exception, null included, is wrapped in a RuntimeException.
					Throwable cause = e.getCause();
					if (cause instanceof Exception) {
						exception = (Exception)cause;
					}
					else {
						exception = new RuntimeException(cause);
					}
				}
				catch (Exception e) {
					exception = e;
				}
				finally {
					setComplete(value, exception);
				}
			}
		}, locale);
		
		return this;
	}
}
