/*
 * Exercises the Assertions test helpers by calling each with inputs that should pass and inputs
 * that should not. Calls that should be rejected sit in a try block followed by fail(), and the
 * catch names the exception the helper is expected to raise: AssertionFailedError for a broken
 * expectation, IllegalArgumentException for a null argument. The timing tests use a 120 ms sleep,
 * either inline or in a background Task that then releases a zero-permit Semaphore. Tests share no
 * state; each builds its own runnables, semaphores and lists.
 */
package com.soltatro.android.testing;

import com.soltatro.android.Func;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

public class AssertionsTest extends MySpaceTestCase {
	
	/**
	 * Only delegates to the base class setup; no fixtures are created here.
	 */
	@Override
	protected void setUp() throws Exception {
		
		super.setUp();
	}
	
	/**
	 * Only delegates to the base class teardown; nothing is released here.
	 */
	@Override
	protected void tearDown() throws Exception {
		
		super.tearDown();
	}
	
	public void testAssertThrowsExpectedExceptions() {
		
		final IllegalArgumentException exception0 = new IllegalArgumentException();
		final IllegalStateException exception1 = new IllegalStateException();
		
		// assertSame checks identity, so the helper must return the very exception instance the
		// runnable threw, not a wrapper or a new exception of the same type.
		assertSame(exception0, Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {public void run() {throw exception0;}}));
		assertSame(exception1, Assertions.assertThrows(IllegalStateException.class, new Runnable() {public void run() {throw exception1;}}));
	}
	
	public void testAssertThrowsUnexpectedExceptions() {
		
		try {
			// The runnable throws a type other than the expected one. The helper must turn that
			// into an assertion failure, because an IllegalStateException escaping here would not
			// be caught by this block.
			Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {public void run() {throw new IllegalStateException();}});
			fail();
		} catch (AssertionFailedError ignored) { }
		
		try {
			Assertions.assertThrows(IllegalStateException.class, new Runnable() {public void run() {throw new IllegalArgumentException();}});
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertThrowsNoExceptions() {
		
		try {
			Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {public void run() {}});
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertThrowsIllegalArguments() {
		
		try {
			// A null expected type must be rejected with IllegalArgumentException, even though the
			// runnable itself throws nothing.
			Assertions.assertThrows(null, new Runnable() {public void run() {}});
			fail();
		} catch (IllegalArgumentException ignored) { }
		
		try {
			// The cast to Runnable picks the Runnable overload; a bare null would match both the
			// Runnable and the Task overloads and not compile.
			Assertions.assertThrows(IllegalArgumentException.class, (Runnable)null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
	
	public void testAssertTaskThrowsExpectedExceptions() {
		
		// Task overload: the task is built from the given exception instance, and the helper must
		// accept it when the exception type matches the expected class.
		Assertions.assertThrows(IllegalArgumentException.class, Task.getFaulted(Void.class, new IllegalArgumentException()));
		Assertions.assertThrows(IllegalStateException.class, Task.getFaulted(Void.class, new IllegalStateException()));
	}
	
	public void testAssertTaskThrowsUnexpectedExceptions() {
		
		try {
			// A faulted task whose exception type differs from the expected one must count as a
			// failed assertion, the same as the Runnable overload at 41.
			Assertions.assertThrows(IllegalArgumentException.class, Task.getFaulted(Void.class, new IllegalStateException()));
			fail();
		} catch (AssertionFailedError ignored) { }
		
		try {
			Assertions.assertThrows(IllegalStateException.class, Task.getFaulted(Void.class, new IllegalArgumentException()));
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertTaskThrowsNoExceptions() {
		
		try {
			// getCompleted is given a null result and no exception, so there is nothing for the
			// helper to match.
			Assertions.assertThrows(IllegalArgumentException.class, Task.getCompleted(Void.class, null));
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertTaskThrowsIllegalArguments() {
		
		try {
			Assertions.assertThrows(null, Task.getCompleted(Void.class, null));
			fail();
		} catch (IllegalArgumentException ignored) { }
		
		try {
			// The cast selects the Task overload so the null check on the task is the one
			// exercised.
			Assertions.assertThrows(IllegalArgumentException.class, (Task<Void>)null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
	
	public void testAssertThrowsIllegalArgumentAsExpected() {
		
		// The message names the argument "abc", and the same name is passed to the helper; the
		// thrown instance must be returned unchanged.
		final IllegalArgumentException exception = new IllegalArgumentException("The argument abc is required.");
		assertSame(exception, Assertions.assertThrowsIllegalArgument("abc", new Runnable() {public void run() {throw exception;}}));
	}
	
	public void testAssertThrowsIllegalArgumentWrongArgumentName() {
		
		try {
			// Same exception type and message as at 114 but the name "xyz" does not appear in it,
			// so the helper must compare the argument name against the message, not only the type.
			Assertions.assertThrowsIllegalArgument("xyz", new Runnable() {public void run() {throw new IllegalArgumentException("The argument abc is required.");}});
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertThrowsIllegalArgumentWrongException() {
		
		try {
			// The message names "abc" correctly but the type is IllegalStateException, so a
			// matching message alone is not enough.
			Assertions.assertThrowsIllegalArgument("abc", new Runnable() {public void run() {throw new IllegalStateException("The argument abc is required.");}});
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertThrowsIllegalArgumentIllegalArguments() {
		
		try {
			// A null argument name must be rejected with IllegalArgumentException.
			Assertions.assertThrowsIllegalArgument(null, new Runnable() {public void run() {throw new IllegalArgumentException("The argument abc is required.");}});
			fail();
		} catch (IllegalArgumentException ignored) { }
		
		try {
			Assertions.assertThrowsIllegalArgument("xyz", null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
	
	public void testAssertNotEquals() {
		
		// A null on either side counts as not equal to a non-null value.
		Assertions.assertNotEquals("abc", "xyz");
		Assertions.assertNotEquals("abc", null);
		Assertions.assertNotEquals(null, "xyz");
	}
	
	public void testAssertNotEqualsOnEqual() {
		
		try {
			Assertions.assertNotEquals("abc", "abc");
			fail();
		} catch (AssertionFailedError ignored) { }
		
		try {
			// Two nulls count as equal, so this call must fail.
			Assertions.assertNotEquals(null, null);
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertContains() {
		
		// Substrings are found both in the middle and at the very end of the text.
		Assertions.assertContains("abcdefg", "cde");
		Assertions.assertContains("abcdefg", "efg");
	}
	
	public void testAssertContainsNotFound() {
		
		try {
			Assertions.assertContains("abcdefg", "xyz");
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertContainsInvalidArguments() {
		
		try {
			Assertions.assertContains(null, "abc");
			fail();
		} catch (IllegalArgumentException ignored) { }
		
		try {
			Assertions.assertContains("abcdefg", null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
	
	public void testAssertBlockingUntilActionTaken() {
		
		// A Semaphore with zero permits makes acquire() block until some other thread calls
		// release().
		final Semaphore sem = new Semaphore(0);
		Runnable blocking = new Runnable() {
			public void run() {
				try {
					sem.acquire();
				} catch (InterruptedException ie) {
					throw new RuntimeException(ie);
				}
			}
		};
		
		Runnable unblock = new Runnable() {
			public void run() {
				sem.release();
			}
		};
		
		// The helper must see the blocking runnable stay blocked and then finish once unblock has
		// run.
		Assertions.assertBlockingUntilActionTaken(blocking, unblock);
	}
	
	public void testAssertBlockingUntilActionTakenNoUnblocking() {
		
		final Semaphore sem = new Semaphore(0);
		Runnable blocking = new Runnable() {
			public void run() {
				try {
					sem.acquire();
				} catch (InterruptedException ie) {
					throw new RuntimeException(ie);
				}
			}
		};
		
		// This unblock releases nothing, so the blocking runnable never returns; the helper must
		// report a failure instead of waiting forever.
		Runnable unblock = new Runnable() {
			public void run() {
			}
		};
		
		try {
			Assertions.assertBlockingUntilActionTaken(blocking, unblock);
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertBlockingUntilActionTokenIllegalArguments() {
		
		try {
			Assertions.assertBlockingUntilActionTaken(null, new Runnable() {public void run() {}});
			fail();
		} catch (IllegalArgumentException ignored) { }
		
		try {
			Assertions.assertBlockingUntilActionTaken(new Runnable() {public void run() {}}, null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
	
	public void testAssertElapsedWithRunnable() {
		
		Runnable test = new Runnable() {
			@Override
			public void run() {
				try {
					// A 120 ms sleep falls inside the 100 to 200 ms window passed below.
					Thread.sleep(120);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		};
		
		Assertions.assertElapsed(100, 200, test);
	}
	
	public void testAssertElapsedWithRunnableTooLong() {
		
		Runnable test = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		};
		
		try {
			// Window 50 to 100 ms: the 120 ms run exceeds the upper bound.
			Assertions.assertElapsed(50, 100, test);
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertElapsedWithRunnableTooShort() {
		
		Runnable test = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		};
		
		try {
			// Window 200 to 300 ms: the 120 ms run falls short of the lower bound.
			Assertions.assertElapsed(200, 300, test);
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertElapsedWithRunnableIllegalArguments() {
		
		try {
			// The cast selects the Runnable overload of assertElapsed.
			Assertions.assertElapsed(100, 200, (Runnable)null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
	
	public void testAssertElapsedWithSemaphore() {
		
		final Semaphore sem = new Semaphore(0);
		
		// The background task sleeps 120 ms and then releases the permit, so the test thread's
		// wait on the semaphore inside the helper lasts about 120 ms, inside 100 to 200.
		Task.start(ExecutionLocale.BACKGROUND_THREAD, Void.class, new Func<Void>() {
			@Override
			public Void run() {
				
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				sem.release();
				
				return null;
			}
		});
		
		Assertions.assertElapsed(100, 200, sem);
	}
	
	public void testAssertElapsedWithSemaphoreTooLong() {
		
		final Semaphore sem = new Semaphore(0);
		
		Task.start(ExecutionLocale.BACKGROUND_THREAD, Void.class, new Func<Void>() {
			@Override
			public Void run() {
				
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				sem.release();
				
				return null;
			}
		});
		
		try {
			// The permit arrives after about 120 ms, past the 100 ms upper bound.
			Assertions.assertElapsed(50, 100, sem);
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertElapsedWithSemaphoreTooShort() {
		
		final Semaphore sem = new Semaphore(0);
		
		Task.start(ExecutionLocale.BACKGROUND_THREAD, Void.class, new Func<Void>() {
			@Override
			public Void run() {
				
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				sem.release();
				
				return null;
			}
		});
		
		try {
			// The permit arrives after about 120 ms, before the 200 ms lower bound.
			Assertions.assertElapsed(200, 300, sem);
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertElapsedWithSemaphoreIllegalArguments() {
		
		try {
			// The cast selects the Semaphore overload.
			Assertions.assertElapsed(100, 200, (Semaphore)null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
	
	public void testAssertListsEqual() {
		
		// Equal lists of Integer and of String both pass, so elements are compared by value.
		Assertions.assertListsEqual(Arrays.asList(1, 2, 3, 4, 5), Arrays.asList(1, 2, 3, 4, 5));
		Assertions.assertListsEqual(Arrays.asList("a", "b", "c"), Arrays.asList("a", "b", "c"));
	}
	
	public void testAssertListsEqualUnequalLength() {
		
		try {
			// The expected list has one more element, so a length difference alone must fail.
			Assertions.assertListsEqual(Arrays.asList(1, 2, 3, 4, 5), Arrays.asList(1, 2, 3, 4));
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertListsEqualWrongOrder() {
		
		try {
			// Same elements in reverse order must fail: order is part of equality.
			Assertions.assertListsEqual(Arrays.asList(1, 2, 3, 4, 5), Arrays.asList(5, 4, 3, 2, 1));
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertListsEqualMismatchingItems() {
		
		try {
			// Same length, but every position holds a different value (each is shifted by one).
			Assertions.assertListsEqual(Arrays.asList(1, 2, 3, 4, 5), Arrays.asList(2, 3, 4, 5, 6));
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertListsEqualIllegalArguments() {
		
		try {
			// The cast is needed because a bare null first argument would match both the List and
			// the array overloads.
			Assertions.assertListsEqual((List<Integer>)null, Arrays.asList(1, 2, 3, 4, 5));
			fail();
		} catch (IllegalArgumentException ignored) { }
		
		try {
			Assertions.assertListsEqual(Arrays.asList(1, 2, 3, 4, 5), null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
	
	public void testAssertListsEqualWithArray() {
		
		// Array overload: the array's elements are compared in order against the list's.
		Assertions.assertListsEqual(new Integer[] { 1, 2, 3, 4, 5 }, Arrays.asList(1, 2, 3, 4, 5));
		Assertions.assertListsEqual(new String[] { "a", "b", "c" }, Arrays.asList("a", "b", "c"));
	}
	
	public void testAssertListsEqualWithArrayUnequalLength() {
		
		try {
			// Five array elements against four list elements must fail on length.
			Assertions.assertListsEqual(new Integer[] { 1, 2, 3, 4, 5 }, Arrays.asList(1, 2, 3, 4));
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertListsEqualWithArrayWrongOrder() {
		
		try {
			// Reverse order fails here too, as with the List overload at 412.
			Assertions.assertListsEqual(new Integer[] { 1, 2, 3, 4, 5 }, Arrays.asList(5, 4, 3, 2, 1));
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertListsEqualWithArrayMismatchingItems() {
		
		try {
			Assertions.assertListsEqual(new Integer[] { 1, 2, 3, 4, 5 }, Arrays.asList(2, 3, 4, 5, 6));
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertListsEqualWithArrayIllegalArguments() {
		
		try {
			// The cast selects the array overload for the null check.
			Assertions.assertListsEqual((Integer[])null, Arrays.asList(1, 2, 3, 4, 5));
			fail();
		} catch (IllegalArgumentException ignored) { }
		
		try {
			// A null list must be rejected in the array overload as well.
			Assertions.assertListsEqual(new Integer[] { 1, 2, 3, 4, 5 }, null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
	
	public void testAssertInTimeframe() {
		
		Runnable assertions = new Runnable() {
			// times counts calls: the first call fails and the second passes. The helper must
			// therefore retry a failing runnable within the timeframe rather than give up on the
			// first failure.
			private int times = 0;
			
			@Override
			public void run() {
				
				times++;
				if (times < 2) {
					Assert.fail();
				}
			}
		};
		
		Assertions.assertInTimeframe(10, 10, assertions);
	}
	
	public void testAssertInTimeframeStillFailing() {
		
		Runnable assertions = new Runnable() {
			@Override
			public void run() {
				// Every call fails, so the helper must report a failure once its retries run out.
				Assert.fail();
			}
		};
		
		try {
			Assertions.assertInTimeframe(10, 10, assertions);
			fail();
		} catch (AssertionFailedError ignored) { }
	}
	
	public void testAssertInTimeframeIllegalArguments() {
		
		try {
			// A null assertions runnable must be rejected with IllegalArgumentException.
			Assertions.assertInTimeframe(10, 10, null);
			fail();
		} catch (IllegalArgumentException ignored) { }
	}
}
