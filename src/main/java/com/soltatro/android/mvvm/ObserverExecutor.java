package com.soltatro.android.mvvm;

/**
 * Represents an operation performed on an observer.
 */
public interface ObserverExecutor<TObserver>
{
	/**
	 * Executes some operation on the specified observer.
	 * @param target The observer to execute the operation on.
	 */
	void execute(TObserver target);
}
