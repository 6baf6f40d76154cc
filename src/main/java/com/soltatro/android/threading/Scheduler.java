package com.soltatro.android.threading;

import android.os.Handler;
import android.os.Looper;

import com.soltatro.android.Func;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A class that schedules work for execution.
 */
final class Scheduler {

	/**
	 * Created once when the class loads; the private constructor keeps this the only instance.
	 */
	private static final Scheduler instance = new Scheduler();
	
	private final BlockingQueue<Runnable> workQueue;
	private final ThreadPoolExecutor threadPool;
	
    public static Scheduler getInstance() {
    	return instance;
    }
    
    /**
     * Private constructor since we don't want anyone constructing this.
     */
    private Scheduler() {
    	// Core and maximum are both 4 × availableProcessors, e.g. 2 cores give 8 threads.
    	int coreCount = Runtime.getRuntime().availableProcessors();
		// Unbounded, so the pool never grows past its core size and extra work waits in the queue
		// instead of being rejected.
		workQueue = new LinkedBlockingQueue<Runnable>();
		threadPool = new ThreadPoolExecutor(coreCount * 4, coreCount * 4, 10,
			TimeUnit.SECONDS, workQueue);
    }
   
    /**
     * Schedule the given runnable to be executed on the main loop thread.
     * @param runnable The runnable to be executed.
     * @param synchronous Whether to wait for the runnable to be complete before returning.
     */
    public void executeOnMainThread(Runnable runnable, boolean synchronous) {
    	if (runnable == null) {
			throw new IllegalArgumentException("The argument runnable is null.");
    	}
        Looper mainLooper = Looper.getMainLooper();
		// Running inline also matters for synchronous calls: blocking the main thread to wait for
		// a message only it can process would never return.
		if (mainLooper == Looper.myLooper()) {
			//Short-cut since we're already running on this thread.  This is more
			//performant, and the "right" behavior for both synchronous and asynchronous
			//variants.
			runnable.run();
		}
		else {
			// Only synchronous callers wait; asynchronous ones get no semaphore.
			final Semaphore sem = synchronous ? new Semaphore(0) : null;
			new Handler(mainLooper).post(new Runnable() {
				@Override public void run() {
					try {
						runnable.run();
					}
					finally {
						if (sem != null) {
							// Released in finally so a waiting caller is not left blocked when the
							// runnable throws.
							sem.release();
						}
					}
				}
			});
			if (sem != null) {
				try {
					sem.acquire();
				}
				catch (InterruptedException e) {
					// The posted runnable still runs later; only the wait is abandoned.
					throw new RuntimeException(e);
				}
			}
		}
    }
    
    /**
     * Schedule the runnable to be run in a background thread.
     * @param runnable The logic to be run.
     */
    public void executeInBackground(Runnable runnable) {
    	if (runnable == null) {
			throw new IllegalArgumentException("The argument runnable is null.");
    	}
    	threadPool.execute(runnable);
    }
    
    /**
     * Schedule the logic wherever the specified executionLocale indicates.
     * @param runnable The logic to be run.
     * @param executionLocale The locale in which the code should be run.
     */
    public void execute(Runnable runnable, ExecutionLocale executionLocale) {
    	if (runnable == null) {
			throw new IllegalArgumentException("The argument runnable is null.");
    	}
    	
    	if (executionLocale == null) {
    		throw new IllegalArgumentException("The argument executionLocale is null");
    	}
    	
    	switch (executionLocale) {
    		case CURRENT_THREAD:
    			// Runs synchronously, so any exception reaches the caller of execute.
    			runnable.run();
    			break;
    		case BACKGROUND_THREAD:
    			executeInBackground(runnable);
    			break;
    		case MAIN_LOOP:
    			// Asynchronous, though it still runs inline when called from the main loop.
    			executeOnMainThread(runnable, false);
    			break;
    	}
    }
    
    /**
     * Execute an action on the main thread and return its result.  Blocks until
     * the task is complete.  If the current thread is the main loop, the
     * operation is performed immediately.
     * @param runnable The action to run.
     * @return The value returned by the runnable callback.
     */
    public <TReturnValue> TReturnValue executeOnMainThread(final Func<TReturnValue> runnable) {
    	if (runnable == null) {
			throw new IllegalArgumentException("The argument runnable is null.");
    	}
    	
    	Looper mainLooper = Looper.getMainLooper();
		if (mainLooper == Looper.myLooper()) {
			//Short-cut since we're already running on this thread.
			return runnable.run();
		}
		else {
			final ValueHolder<TReturnValue> valueHolder = new ValueHolder<TReturnValue>();
			final Semaphore sem = new Semaphore(0);
			new Handler(mainLooper).post(new Runnable() {
				@Override public void run() {
					try {
						// The release after this write and the acquire before the read make the
						// value visible to the calling thread.
						valueHolder.value = runnable.run();
					}
					finally {
						if (sem != null) {
							sem.release();
						}
					}
				}
			});
			if (sem != null) {
				try {
					sem.acquire();
				}
				catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			return valueHolder.value;
		}
    }
    
    /**
     * Whether the current execution is on the main loop.
     */
    public final boolean isOnMainLoop() {
    	// myLooper is null on a thread without a looper, so such threads report false.
    	return Looper.getMainLooper() == Looper.myLooper();
    }
    
    private class ValueHolder<T> {
    	public T value;
    }
}
