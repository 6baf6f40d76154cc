package com.soltatro.android.mvvm;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a list of observers, and provides an implementation of the Observable interface.
 */
public final class ObserverList<TObserver> implements Observable<TObserver>
{
	private final ArrayList<ObserverInfo<TObserver>> observers;
	
	/**
	 * Initializes a new instance of the ObserverList class.
	 */
	public ObserverList()
	{
		observers = new ArrayList<ObserverInfo<TObserver>>();
	}

	/* (non-Javadoc)
	 * @see com.soltatro.android.mvvm.Observable#addObserver(java.lang.Object, com.soltatro.android.threading.ExecutionLocale)
	 */
	@Override
	public Undoable addObserver(TObserver observer, ExecutionLocale executionLocale)
	{
		// Create the observer info object for this observer.  The underlying list will not add
		// duplicates, so creating this only for the duration of this method is okay.
		final ObserverInfo<TObserver> info =
			new ObserverInfo<TObserver>(observer, executionLocale);
		
		// Add the info object to the list and return the undo object.
		synchronized(observers)
		{
			if (!observers.contains(info))
				observers.add(info);

			return new Undoable()
			{
				@Override
				public void undo()
				{
					synchronized(observers)
					{
						observers.remove(info);
					}
				}
			};
		}
	}

	/* (non-Javadoc)
	 * @see com.soltatro.android.mvvm.Observable#removeObserver(java.lang.Object)
	 */
	@Override
	public void removeObserver(TObserver observer)
	{
		// Create the observer info object for this observer.  We use the current thread locale
		// here because the underlying list only checks the observer being referenced.
		ObserverInfo<TObserver> info =
			new ObserverInfo<TObserver>(observer, ExecutionLocale.CURRENT_THREAD);

		synchronized(observers)
		{
			observers.remove(info);
		}
	}

	/**
	 * Gets a snapshot of the current list of observers.
	 * @return A snapshot of the current list of observers.
	 */
	private List<ObserverInfo<TObserver>> getCurrentObservers()
	{
		synchronized(observers)
		{
			@SuppressWarnings("unchecked")
			List<ObserverInfo<TObserver>> retval =
				(List<ObserverInfo<TObserver>>)observers.clone();
			return retval;
		}
	}
	
	/**
	 * Executes an operation on all observers in this list.
	 * @param executor The operation to be performed on all observers in the list.
	 * @return A task that can be used to be notified when execution has completed.
	 */
	public Task<Void> executeAllObservers(final ObserverExecutor<TObserver> executor)
	{
		// Obtain a snapshot of the current list.
		List<ObserverInfo<TObserver>> currentObservers = getCurrentObservers();
		
		// Create an observer countdown object for the number of observers.
		final ObserverCountdown countdown = new ObserverCountdown(currentObservers.size());
		
		// Notify all observers on their own thread locales.
		for(final ObserverInfo<TObserver> info : currentObservers)
		{
			final TObserver observer = info.getObserver();
			Task.start(info.getExecutionLocale(), Void.class, new Func<Void>() {
				@Override
				public Void run()
				{
					try
					{
						executor.execute(observer);
					}
					finally
					{
						countdown.decrement();
					}
					return null;
				}
			});
		}
		
		// Return the task for the countdown.
		return countdown.getTask();
	}
	
	/**
	 * Registers the completion of a series of observer notifications.
	 */
	private final class ObserverCountdown
	{
		private final TaskCompletionSource<Void> completionSource;
		private int remaining;
		
		/**
		 * Initializes a new instance of the ObserverCountdown class.
		 * @param total The total count of observers to wait for completion on.
		 */
		public ObserverCountdown(int total)
		{
			this.completionSource = TaskCompletionSource.create(Void.class);
			remaining = total;
			checkState();
		}
		
		/**
		 * Completes the task if there are no more observer operations pending.
		 */
		private void checkState()
		{
			if (remaining <= 0)
				completionSource.setValue(null);
		}
		
		/**
		 * Decrements the count of observers that remain.
		 */
		public synchronized void decrement()
		{
			--remaining;
			checkState();
		}
		
		/**
		 * Gets the task associated with this countdown.
		 * @return The task associated with this countdown.
		 */
		public Task<Void> getTask()
		{
			return completionSource.getTask();
		}
	}
}
