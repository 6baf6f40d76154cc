package com.soltatro.android.testing;

import com.soltatro.android.threading.AggregateException;
import com.soltatro.android.threading.Task;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

import org.mockito.exceptions.verification.WantedButNotInvoked;

/// A clas intended to contain assertions that are helpful in making unit test assertions.
public final class Assertions
{
	/// Assets that the provided implementation throws the indicated exception.
	/// Throws assertionFailed if the test does not result in the exception being thrown. 
	public static <T extends Throwable> T assertThrows(Class<T> throwableClass, Runnable delegate)
	{
		if(throwableClass == null)
			throw new IllegalArgumentException("The argument throwableClass is required.");
		if(delegate == null)
			throw new IllegalArgumentException("The argument delegate is required.");
		
		try
		{
			delegate.run();
		}
		catch(Throwable x)
		{
			// If we're not expecting an aggregate exception we want to unwrap it.
			if(!throwableClass.equals(AggregateException.class) && x instanceof AggregateException)
				x = ((AggregateException)x).getCause();
		
			if(!throwableClass.isInstance(x))
				throw new AssertionFailedError(String.format("Failed to throw expected exception %s, instead %s is thrown.", throwableClass, x.getClass()));
		
			// The isInstance check above makes this unchecked cast hold.
			return (T)x;
		}
		// Reached only when the delegate completed without throwing.
		throw new AssertionFailedError(String.format("Faired to throw expected exception %s.", throwableClass));
	}
	
	/// Assets that the provided task throws the indicated exception.
	/// Throws assertionFailed if the test does not result in the exception being thrown. 
	public static <T extends Throwable> T assertThrows(Class<T> throwableClass, Task<?> task)
	{
		if(throwableClass == null)
			throw new IllegalArgumentException("The argument throwableClass is required.");
		if(task == null)
			throw new IllegalArgumentException("The argument task is required.");
		
		// Only AggregateException is caught, so other exceptions from waitForCompletion, and the
		// failure thrown below, reach the caller unchanged.
		try
		{
			task.waitForCompletion();
			throw new AssertionFailedError(String.format("Faired to throw expected exception %s.", throwableClass));
		}
		catch(AggregateException x)
		{
			// Tasks always throw exceptions in an AggregateException
			if(!throwableClass.isInstance(x.getCause()))
				throw new AssertionFailedError(String.format("Failed to throw expected exception %s, instead %s is thrown.", throwableClass, x.getCause().getClass()));
		
			return (T)x.getCause();
		}
	}
	
	/// Asserts that a specified implementation throws an IllegalArgumentException that
	/// indicates that the specified arugmentName caused the exception.
	public static IllegalArgumentException assertThrowsIllegalArgument(String argumentName, Runnable delegate) 
	{
		if(argumentName == null)
			throw new IllegalArgumentException("The argument argumentName is required.");
		if(delegate == null)
			throw new IllegalArgumentException("The argument delegate is required.");
		
		IllegalArgumentException exception = assertThrows(IllegalArgumentException.class, delegate);
		String message = exception.getMessage();

		// matches() needs the whole message to fit, and "." does not cross line breaks, so a
		// multi-line message never matches. The name must appear as a whole word: "list" matches
		// "The argument list is required." but not "listProperty is required.".
		String regex = ".*\\b" + Pattern.quote(argumentName) + "\\b.*"; 
		if(!message.matches(regex))
			throw new AssertionFailedError(String.format("IllegalArgumentException does not refer to expected argument %s. The message instead is: %s", argumentName, message));
		
		return exception;
	}

	/// Asserts that two objects aren't equal to eachother.
	public static void assertNotEquals(Object notExpected, Object actual)
	{
		// Two nulls count as equal; otherwise notExpected.equals decides.
		if((notExpected == null && actual == null) || (notExpected != null && notExpected.equals(actual)))
			throw new AssertionFailedError(String.format("Two objects unexpectedly equal to each other: %s and %s", notExpected, actual));
	}

	/// Asserts that a string contains a substring. Throws an assertion error of this is not the case.
	public static void assertContains(String str, String subStr) 
	{
		if(str == null)
			throw new IllegalArgumentException("The argument str is required.");
		if(subStr == null)
			throw new IllegalArgumentException("The argument subStr is required.");
		Assert.assertTrue(str.contains(subStr));
	}
	
	/// Asserts that the specified runnable blocks until an action is taken and is unblocked after the action executes. The given runnable
	/// is executed in it's own thread and should block until the unblockingAction is executed in the calling thread. 
	public static void assertBlockingUntilActionTaken(final Runnable blockingCode, final Runnable unblockingAction)
	{
		if(blockingCode == null)
			throw new IllegalArgumentException("The argument blockingCode is required.");
		if(unblockingAction == null)
			throw new IllegalArgumentException("The argument unblockingAciton is required.");
				
		// Both start with no permits, so each acquire waits for the matching release from the
		// other thread.
		final Semaphore startWaitHandle = new Semaphore(0);
		final Semaphore finishWaitHandle = new Semaphore(0);
		
		Thread blockingThread = new Thread(new Runnable(){
			@Override
			public void run() {
				// Released before blockingCode runs, so the caller only starts its checks once the
				// thread is live.
				startWaitHandle.release();
				try
				{
					blockingCode.run();
				}
				finally
				{
					// Released in finally, so a throwing blockingCode still counts as finished.
					// Its exception stays on the other thread and does not fail this assertion.
					finishWaitHandle.release();
				}
			}
		});
		
		// Start the thread and then wait for the thread to start
		blockingThread.start();	
		// Blocking is only judged over 100 ms, so code that returns on its own after that still
		// passes. Once unblocked, the code must finish within 1 second.
		try
		{
			// Wait for the start wait handle to indicate that the blocking thread has started.
			startWaitHandle.acquire();
			
			// Make sure the blocking code has not already been executed yet
			if(finishWaitHandle.tryAcquire(100, TimeUnit.MILLISECONDS))
				throw new AssertionFailedError("The blocking code did not block as expected.");
			
			// Run the action that should unblock the blocking code
			unblockingAction.run();
			
			// Now wait for the blocking code to finish executing. If we unblock it properly it should finish very quickly.
			if(!finishWaitHandle.tryAcquire(1, TimeUnit.SECONDS))
			{
				blockingThread.interrupt();
				throw new AssertionFailedError("The blocking code failed to unblock after unblocking action has executed.");
			}
		}
		catch (InterruptedException e)
		{
			// Interruption is rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/// Asserts that a runnable takes a specified amount of time to run.
	public static void assertElapsed(int minElapsed, int maxElapsed, Runnable runnable)
	{
		if(runnable == null)
			throw new IllegalArgumentException("The argument runnable is required.");
		
		// Uses wall-clock milliseconds with both bounds inclusive: with 100 and 200, a 150 ms run
		// passes and a 201 ms run fails.
		Date startTime = new Date();
		runnable.run();
		Date stopTime = new Date();

		long difference = stopTime.getTime() - startTime.getTime(); 
		
		if(difference < minElapsed || difference > maxElapsed)
			throw new AssertionFailedError(String.format("The specifide runnable took %sms to execute, which is not within the bounds of %sms and %sms", difference, minElapsed, maxElapsed));
	}

	/// Asserts that a semaphor takes a specified amount of time to acquire.
	public static void assertElapsed(int minElapsed, int maxElapsed, Semaphore semaphore)
	{
		if(semaphore == null)
			throw new IllegalArgumentException("The argument semaphore is required.");

		Date startTime = new Date();
		try
		{
			// Waits without a timeout, so maxElapsed is only checked after a release arrives.
			semaphore.acquire();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		Date stopTime = new Date();

		long difference = stopTime.getTime() - startTime.getTime(); 
		
		if(difference < minElapsed || difference > maxElapsed)
			throw new AssertionFailedError(String.format("The specifide runnable took %sms to execute, which is not within the bounds of %sms and %sms", difference, minElapsed, maxElapsed));
	}

	public static void assertListsEqual(List<?> expected, List<?> actual)
	{
		if(expected == null)
			throw new IllegalArgumentException("The argument expected is required.");
		if(actual == null)
			throw new IllegalArgumentException("The argument actual is required.");

		// toArray keeps list order, so both overloads compare position by position.
		assertListsEqual(expected.toArray(), actual);
	}

	public static void assertListsEqual(Object[] expected, List<?> actual)
	{
		if(expected == null)
			throw new IllegalArgumentException("The argument expected is required.");
		if(actual == null)
			throw new IllegalArgumentException("The argument actual is required.");

		// Sizes are compared first so get(i) below stays in range.
		if(expected.length != actual.size())
			throw new AssertionFailedError(String.format("Expected collection size: %d; actual collection size: %d", expected.length, actual.size()));
		
		for(int i=0; i<expected.length; i++)
		{
			Object expectedItem = expected[i];
			Object actualItem = actual.get(i);

			// Null only equals null; otherwise expectedItem.equals decides.
			if((expectedItem == null  && actualItem != null) ||
				(expectedItem != null && actualItem == null) ||
				(expectedItem != null && actualItem != null && !expectedItem.equals(actualItem)))				
			{
				throw new AssertionFailedError(String.format(
						"List item at index %d is different than expected. Expected: %s; actual: %s", 
						i, 
						expectedItem != null ? expectedItem.toString() : "[null]", 
						actualItem != null ? actualItem.toString() : "[null]")); 
			}
		}
	}

	/// Assets that an array is the specifide size and has not null entries. 
	public static void assertNonNullItems(int length, Object[] array)
	{
		if(array == null)
			throw new IllegalArgumentException("The argument array is required.");
		// Length is checked before any entry is inspected.
		if(length != array.length)
			throw new AssertionFailedError(String.format("Array expected to have %d items, but %d were found.", length, array.length));
		
		for(int i=0; i<array.length; i++)
		{
			if(array[i] == null)
				throw new AssertionFailedError(String.format("Item %d in the array is unexpectedly null.", i));	
		}
	}
	
	/// Asserts that the provided type of tests results eventually and no assertion or verification failures are thrown.
	/// @param retryIntervalMS The amount of time to wait after each failed attempt.
	/// @param maxRetries The maximum number of times to run the provided assertions.
	/// @param assertions The assertions to make. These are the actual unit test assertions that are being tested. 
	public static void assertInTimeframe(int retryIntervalMS, int maxRetries, Runnable assertions)
	{
		// Make sure the assertions argument was provided
		if(assertions == null)
			throw new IllegalArgumentException("The argument assertions is required.");
		
		// Loop, up to the number of maxRetries 
		AssertionError residualError = null;
		// With maxRetries of zero or less nothing runs and the method returns without failing.
		// Otherwise there are up to maxRetries runs, with a sleep after every failed one including
		// the last, so 5 retries at 100 ms can add 500 ms of sleep.
		for(int i=0; i < maxRetries; i++)
		{
			// Only AssertionFailedError and WantedButNotInvoked are retried. Runtime exceptions
			// and any other errors end the loop at once.
			try
			{
				assertions.run();
				residualError = null;
				break;
			}
			catch(AssertionFailedError x)
			{
				// Drop assertion errors until max retries is reached
				residualError = x;
			}
			catch(WantedButNotInvoked x)
			{
				// Drop mockito unfulfilled verifications errors until max retries is reached
				residualError = x;
			}
			catch(RuntimeException x)
			{
				// Any other exceptions are considered failures and we do not retry
				throw x;
			}
			
			// We failed verification or assertion, sleep for the specified retryIntervalMS
			try
			{
				Thread.sleep(retryIntervalMS);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		
		// If we hit a residual error, throw it
		if(residualError != null)
			throw residualError; 
	}
}
