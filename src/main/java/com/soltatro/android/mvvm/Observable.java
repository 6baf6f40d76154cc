package com.soltatro.android.mvvm;

import com.soltatro.android.Undoable;
import com.soltatro.android.threading.ExecutionLocale;

/**
 * Represents some publicly observable behavior.
 */
public interface Observable<TObserver>
{
	/**
	 * Adds the specified observer to the list of observers for this object with the specified locale.
	 * @param observer The observer to add.
	 * @param executionLocale The execution locale to use for referencing the observer from other
	 * threads.
	 * @return An object that can be used later to undo the addition of this observer.
	 */
	public Undoable addObserver(TObserver observer, ExecutionLocale executionLocale);

	/**
	 * Removes the specified observer from the observers for this object.
	 * @param observer The observer to remove.
	 */
	public void removeObserver(TObserver observer);
}
