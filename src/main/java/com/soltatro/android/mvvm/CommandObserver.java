package com.soltatro.android.mvvm;

import com.soltatro.android.threading.Task;

/**
 * Implementation of {@link CommandObserver} can observe execution events pertaining to the {@link Command} to which the
 * {@link CommandObserver} is added.
 * 
 * @see CommandLogic
 * @see Command
 */
public interface CommandObserver<TParam> {
	/**
	 * Called before a {@link Command} has been invoked.
	 * 
	 * @param parameter The parameter with which the {@link Command} was invoked.
	 */
	public void beforeExecution(TParam parameter);

	/**
	 * Called after a {@link Command} has been invoked.
	 * 
	 * @param parameter The parameter with which the {@link Command} was invoked.
	 * @param executionTask The {@link Task} resulting from the {@link Command}.
	 */
	public void afterExecution(TParam parameter, Task<Void> executionTask);
}
