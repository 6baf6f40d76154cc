package com.soltatro.android.mvvm;

import com.soltatro.android.threading.ExecutionLocale;

/**
 * Represents an observer in an {@link ObserverList ObserverList}.
 */
final class ObserverInfo<TObserver>
{
	private final TObserver observer;
	private final ExecutionLocale executionLocale;
	
	/**
	 * Initializes a new instance of the ObserverInfo class.
	 * @param observer The observer.
	 * @param executionLocale The execution locale to use when referencing the observer from other
	 * threads. If this value is null, the current thread locale is used.
	 */
	public ObserverInfo(TObserver observer, ExecutionLocale executionLocale)
	{
		this.observer = observer;
		if (executionLocale == null)
			this.executionLocale = ExecutionLocale.CURRENT_THREAD;
		else
			this.executionLocale = executionLocale;
	}
	
	/**
	 * Gets a reference to the observer.
	 * @return A reference to the observer.
	 */
	public final TObserver getObserver()
	{
		return observer;
	}
	
	/**
	 * Gets the execution locale that should be used to reference the observer from other
	 * threads.
	 * @return The execution locale that should be used to reference the observer from other
	 * threads.
	 */
	public final ExecutionLocale getExecutionLocale()
	{
		return executionLocale;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o)
	{
		return o != null && ((ObserverInfo<?>)o).observer == observer;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return observer.hashCode();
	}
}
