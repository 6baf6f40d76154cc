/*
 * Tests that Scheduler runs work in the requested place by calling its methods from the main
 * looper and from a plain background thread, then checking where a MockRunnable actually ran. The
 * helpers runOnMainLooper and runInBackground run the calling code and wait up to 1 s for it to
 * return; the MockRunnable is then awaited on its own, because the work it was handed may still be
 * queued or running elsewhere.
 */
package com.soltatro.android.threading;

import android.os.Handler;
import android.os.Looper;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class SchedulerTest extends MySpaceTestCase {

	/**
	 * Milliseconds, as MockRunnable.waitForCompletion passes it to tryAcquire with
	 * TimeUnit.MILLISECONDS.
	 */
	private static final int LONG_DELAY = 1000;
	private MockRunnable runnable;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		runnable = new MockRunnable();
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testExecuteOptionMainLoopOnMainLoop() {
		runOnMainLooper(new Runnable() {
			public void run() {
				Scheduler.getInstance().execute(runnable, ExecutionLocale.MAIN_LOOP);
			}
		});
		// Called from the main looper, executeOnMainThread takes its short-cut and runs the
		// runnable inline, so it has already finished when the helper returns.
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		assertTrue(runnable.isRunOnMainLooper());
	}
	
	public void testExecuteOptionMainLoopInBackground() {
		runInBackground(new Runnable() {
			public void run() {
				Scheduler.getInstance().execute(runnable, ExecutionLocale.MAIN_LOOP);
			}
		});
		// From a background thread the runnable is only posted, so it may run after the helper has
		// already returned.
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		assertTrue(runnable.isRunOnMainLooper());
	}

	public void testExecuteOptionBackgroundThreadOnMainLoop() {
		runOnMainLooper(new Runnable() {
			public void run() {
				Scheduler.getInstance().execute(runnable, ExecutionLocale.BACKGROUND_THREAD);
			}
		});
		// The pool runs the runnable on one of its own threads, so it is not on the main looper
		// even though it was scheduled from there.
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		assertFalse(runnable.isRunOnMainLooper());
	}
	
	public void testExecuteOptionBackgroundThreadInBackground() {
		runInBackground(new Runnable() {
			public void run() {
				Scheduler.getInstance().execute(runnable, ExecutionLocale.BACKGROUND_THREAD);
			}
		});
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		assertFalse(runnable.isRunOnMainLooper());
	}
	
	public void testExecuteOptionCurrentThreadInMainLoop() {
		runOnMainLooper(new Runnable() {
			public void run() {
				Scheduler.getInstance().execute(runnable, ExecutionLocale.CURRENT_THREAD);
			}
		});
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		// CURRENT_THREAD runs on the caller, which here is the main looper.
		assertTrue(runnable.isRunOnMainLooper());
	}
	
	public void testExecuteOptionCurrentThreadInBackground() {
		runInBackground(new Runnable() {
			public void run() {
				Scheduler.getInstance().execute(runnable, ExecutionLocale.CURRENT_THREAD);
			}
		});
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		assertFalse(runnable.isRunOnMainLooper());
	}
	
	public void testExecuteExceptions() {
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			public void run() {
				Scheduler.getInstance().execute(null, ExecutionLocale.CURRENT_THREAD);
			}
		});
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			public void run() {
				Scheduler.getInstance().execute(runnable, null);
			}
		});
	}
	
	public void testExecuteOnMainLoopExceptions() {
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			public void run() {
				// A single null argument can only match the Func overload, so this covers that
				// method's null check and not the Runnable and boolean one.
				Scheduler.getInstance().executeOnMainThread(null);
			}
		});
	}
	
	public void testExecuteInBackgroundExceptions() {
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			public void run() {
				Scheduler.getInstance().executeInBackground(null);
			}
		});
	}

	public void testExecuteOnMainLoopAsyncFromMainLoop() {
		runOnMainLooper(new Runnable() {
			public void run() {
				Scheduler.getInstance().executeOnMainThread(runnable, false);
			}
		});
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		assertTrue(runnable.isRunOnMainLooper());
	}
	
	public void testExecuteOnMainLoopSyncFromMainLoop() {
		runOnMainLooper(new Runnable() {
			public void run() {
				// On the main looper the synchronous flag makes no difference, because the
				// short-cut runs the runnable before any semaphore is created.
				Scheduler.getInstance().executeOnMainThread(runnable, true);
			}
		});
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		assertTrue(runnable.isRunOnMainLooper());
	}

	public void testExecuteOnMainLoopAsyncFromBackground() {
		runInBackground(new Runnable() {
			public void run() {
				Scheduler.getInstance().executeOnMainThread(runnable, false);
			}
		});
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		assertTrue(runnable.isRunOnMainLooper());
	}
	
	public void testExecuteOnMainLoopSyncFromBackground() {
		runInBackground(new Runnable() {
			public void run() {
				// The background thread blocks on the scheduler's semaphore until the main loop
				// has run the runnable, so it finishes inside the helper's 1 s wait.
				Scheduler.getInstance().executeOnMainThread(runnable, true);
			}
		});
		assertTrue(runnable.waitForCompletion(LONG_DELAY));
		assertTrue(runnable.isRunOnMainLooper());
	}
	
	private void runOnMainLooper(final Runnable runnable) {
		Looper mainLooper = Looper.getMainLooper();
		// If the test thread were the main looper, the post below could not run while this thread
		// blocks on the semaphore, and the wait would time out.
		assertNotSame(mainLooper, Looper.myLooper());
		final Semaphore sem = new Semaphore(0);
		
		new Handler(mainLooper).post(new Runnable() {
			public void run() {
				runnable.run();
				// The release is not in a finally block, so if the runnable throws, tryAcquire
				// times out and the assertion fails.
				sem.release();
			}
		});
		
		try {
			assertTrue(sem.tryAcquire(1, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	private void runInBackground(final Runnable runnable) {
		final Semaphore sem = new Semaphore(0);
		// A plain thread is used instead of the scheduler's pool, so the code under test is not
		// exercised while setting up its own caller.
		new Thread(new Runnable() {
			public void run() {
				runnable.run();
				sem.release();
			}
		}).start();
		
		try {
			assertTrue(sem.tryAcquire(1, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	private class MockRunnable implements Runnable {
		
		private final Semaphore sem = new Semaphore(0);
		/**
		 * Written on the thread that runs the runnable and read by the test thread, which sees the
		 * write because the semaphore release comes after the write and the read comes after a
		 * successful acquire.
		 */
		private boolean runOnMainLooper;
		@SuppressWarnings("unused")
		private boolean immediateCompletion;
		
		public boolean waitForCompletion(int timeout) {
			try {
				// Returns false if run has not released a permit within the timeout; each run
				// releases one permit, so one wait succeeds for each run.
				return sem.tryAcquire(timeout, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		
		public boolean isRunOnMainLooper() {
			return runOnMainLooper;
		}

		@Override
		public void run() {
			runOnMainLooper = Looper.getMainLooper() == Looper.myLooper();
			sem.release();
		}
	}
}
