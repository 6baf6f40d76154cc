package com.soltatro.android.mvvm;

import com.soltatro.android.threading.Task;

/**
 * Represents the body of a {@link Command}.
 * 
 * @see Command
 */
public interface CommandLogic<TParam> {
	/**
	 * Executes the operation represented by the {@link CommandLogic}.
	 * 
	 * @param parameter A parameter which may be used by the execution.
	 * @return The {@link Task} representing the asynchronous operation represented by the {@link CommandLogic}'s
	 *         execution.
	 */
	public Task<Void> execute(TParam parameter);
}
