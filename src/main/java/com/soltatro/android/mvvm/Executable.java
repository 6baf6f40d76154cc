package com.soltatro.android.mvvm;

import com.soltatro.android.threading.Task;

/**
 * Represents an instance of Executable, which can be executed
 * 
 * @param <TParam> The parameter type.
 * @param <TResult> The result type.
 */
public interface Executable<TParam, TResult> {

	/**
	 * Executes the bound logic.
	 * 
	 * @param param The parameter, type TParam, to be used.
	 * @return A {@link Task} representing the execution.
	 */
	public Task<TResult> execute(TParam param);
	
}
