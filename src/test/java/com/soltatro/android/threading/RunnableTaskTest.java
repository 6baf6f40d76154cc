/*
 * Tests RunnableTask by building tasks for each ExecutionLocale, starting them, and checking
 * completion, the returned value and the stored fault, then starting batches of ten tasks that
 * each sleep 100 ms to exercise many tasks in flight at once. Every task here is started at most
 * once, because start throws IllegalStateException once the task has left the CREATED state.
 */
package com.soltatro.android.threading;

import com.soltatro.android.Func;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class RunnableTaskTest extends MySpaceTestCase {

	private RunnableTask<String> backgroundTask;
	private RunnableTask<String> currentThreadTask;
	private RunnableTask<String> mainThreadTask;
	private RunnableTask<String> exceptionTask;
	private String value;
	/**
	 * A Mockito mock, so the identity check in testException proves that the very instance thrown
	 * by the func is the one stored as the task's exception.
	 */
	@Mock private RuntimeException exception;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		
		value = "euaoeuaeouaseuhasuha"; //random words.
		// The funcs read the value field when they run, not when they are built, so they return
		// whatever value holds at that moment.
		backgroundTask = new RunnableTask<String>(
				ExecutionLocale.BACKGROUND_THREAD,
				String.class,
				new Func<String>() {
					@Override
					public String run() {
						return value;
					}
				});

		mainThreadTask = new RunnableTask<String>(
				ExecutionLocale.MAIN_LOOP,
				String.class,
				new Func<String>() {
					@Override
					public String run() {
						return value;
					}
				});

		currentThreadTask = new RunnableTask<String>(
				ExecutionLocale.CURRENT_THREAD,
				String.class,
				new Func<String>() {
					@Override
					public String run() {
						return value;
					}
				});
		
		// Runs on CURRENT_THREAD, so start executes the throwing func inline and the task is
		// already faulted when start returns.
		exceptionTask = new RunnableTask<String>(
				ExecutionLocale.CURRENT_THREAD,
				String.class, 
				new Func<String>() {
					@Override
					public String run() {
						throw exception;
					}
				});
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	/**
	 * Each case passes exactly one null argument, so each assertion covers one of the three
	 * constructor checks.
	 */
	public void testConstructorExceptions() {
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			public void run() {
				new RunnableTask<String>(null, String.class, new Func<String>() {
					@Override
					public String run() {
						return null;
					}
				});
			}
		});

		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			public void run() {
				new RunnableTask<String>(ExecutionLocale.BACKGROUND_THREAD, null, new Func<String>() {
					@Override
					public String run() {
						return null;
					}
				});
			}
		});

		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			public void run() {
				new RunnableTask<String>(ExecutionLocale.MAIN_LOOP, String.class, null);
			}
		});
	}
	
	public void testBackgroundTask() {
		assertFalse(backgroundTask.isCompleted());
		// start returns this, which lets callers chain the call, as the batch tests below do.
		assertSame(backgroundTask, backgroundTask.start());
		assertTrue(backgroundTask.waitForCompletion(1, TimeUnit.SECONDS));
		assertEquals(value, backgroundTask.getValue());
	}
	
	public void testCurrentThreadTask() {
		assertFalse(currentThreadTask.isCompleted());
		assertSame(currentThreadTask, currentThreadTask.start());
		// With CURRENT_THREAD the func ran inside start, so this wait returns at once.
		assertTrue(currentThreadTask.waitForCompletion(1, TimeUnit.SECONDS));
		assertEquals(value, currentThreadTask.getValue());
	}
	
	public void testMainThreadTask() {
		assertFalse(mainThreadTask.isCompleted());
		assertSame(mainThreadTask, mainThreadTask.start());
		// When the test thread is not the main looper, start only posts the func to the main loop,
		// and this call blocks until the main loop has run it.
		assertTrue(mainThreadTask.waitForCompletion(1, TimeUnit.SECONDS));
		assertEquals(value, mainThreadTask.getValue());
	}
	
	public void testException() {
		assertFalse(exceptionTask.isCompleted());
		assertSame(exceptionTask, exceptionTask.start());
		// The test expects the timed wait to rethrow the stored fault rather than return true.
		Assertions.assertThrows(RuntimeException.class, new Runnable() {
			public void run() {
				Assert.assertTrue(exceptionTask.waitForCompletion(1, TimeUnit.SECONDS));
			}
		});
		// RunnableTask stores a caught non-aggregate exception unchanged, so getException returns
		// the same mock.
		assertSame(exception, exceptionTask.getException());
	}
	
	public void testRun10BackgroundTasks() {
		
		//Test a lot of tasks.
		ArrayList<Task<Void>> taskList = new ArrayList<Task<Void>>();
		// With a pool of four threads per core, the ten 100 ms sleeps can overlap instead of
		// taking a full second in a row.
		for (int i = 0; i < 10; i++) {
			taskList.add(
					new RunnableTask<Void>(
							ExecutionLocale.BACKGROUND_THREAD,
							Void.class,
							new Func<Void>() {
								@Override
								public Void run() {
									try {
										Thread.sleep(100);
										return null;
									}
									catch (InterruptedException e) {
										// Turns the checked interrupt into an unchecked exception,
										// which RunnableTask records as the task's fault.
										throw new RuntimeException(e);
									}
								}
							}).start());
		}
		
		for (Task<Void> task : taskList) {
			task.waitForCompletion();
		}
	}
	
	public void testRun10MainThreadTasks() {
		
		//Test a lot of tasks.
		ArrayList<Task<Void>> taskList = new ArrayList<Task<Void>>();
		// All ten sleeps run one after another on the single main loop, about 1 s in total, and
		// the untimed wait has no limit on this.
		for (int i = 0; i < 10; i++) {
			taskList.add(
					new RunnableTask<Void>(
							ExecutionLocale.MAIN_LOOP,
							Void.class,
							new Func<Void>() {
								@Override
								public Void run() {
									try {
										Thread.sleep(100);
										return null;
									}
									catch (InterruptedException e) {
										throw new RuntimeException(e);
									}
								}
							}).start());
		}
		
		for (Task<Void> task : taskList) {
			task.waitForCompletion();
		}
	}
	
	public void testRunMixedTasks() {
		
		//Test a lot of tasks.
		ArrayList<Task<Void>> taskList = new ArrayList<Task<Void>>();
		for (int i = 0; i < 10; i++) {
			taskList.add(
					new RunnableTask<Void>(
							i % 2 == 0 ? ExecutionLocale.MAIN_LOOP : ExecutionLocale.BACKGROUND_THREAD,
							Void.class,
							new Func<Void>() {
								@Override
								public Void run() {
									try {
										Thread.sleep(100);
										return null;
									}
									catch (InterruptedException e) {
										throw new RuntimeException(e);
									}
								}
							}).start());
		}
		
		for (Task<Void> task : taskList) {
			task.waitForCompletion();
		}
	}
}
