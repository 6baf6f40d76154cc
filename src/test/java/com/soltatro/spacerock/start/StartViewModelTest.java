/*
 * Unit tests for StartViewModel with a mocked Session, ErrorHandler and navigate logic, plus a
 * spied Activity. Each test stubs session.check with a completed or faulted task, runs a command,
 * waits for it to finish and verifies the calls made. The tests cover initialize with and without
 * a session, initialize on failure, and quit.
 */
package com.soltatro.spacerock.start;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;

import android.app.Activity;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.SessionCheckResult;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.onboarding.OnboardingActivity;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class StartViewModelTest extends MySpaceTestCase {
	
	@Mock
	private Session session;
	
	@Mock
	private ErrorHandler errorHandler;
		
	@Mock
	private ViewLogic<Class, Void> navigateLogic;
	
	/**
	 * The field is given a real Activity before initMocks, so Mockito wraps that instance in a
	 * spy. The spy is then passed to the view model.
	 */
	@Spy
	private Activity activity;
	
	private StartViewModel target;
	
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();		
		activity = new Activity();
		
		MockitoAnnotations.initMocks(this);
		
		target = new StartViewModel(session, errorHandler, activity);
		// Stands in for the binding StartActivity would make, so navigate calls reach the mock.
		target.navigate.setLogic(navigateLogic);
		
	}
	
	@Override
	protected void tearDown() throws Exception {		
		super.tearDown();
	}
	
	/**
	 * A completed check that reports a session must navigate exactly once, to HomeActivity.
	 */
	public void testInitializeWithSession()
	{
		// Configure dependencies
		doReturn(Task.getCompleted(SessionCheckResult.class, new SessionCheckResult() {
			
			@Override
			public boolean sessionExists() {
				return true;
			}
			
			@Override
			public ProfileDto getProfile() {
				return new ProfileDto();
			}
		})).when(session).check();

		// Exercise
		target.initialize.execute(null).waitForCompletion();
		
		// Check
		Mockito.verify(navigateLogic, times(1)).execute(HomeActivity.class);
	}
	
	/**
	 * A completed check that reports no session must navigate exactly once, to OnboardingActivity.
	 */
	public void testInitializeWithNoSession()
	{
		// Configure dependencies
		doReturn(Task.getCompleted(SessionCheckResult.class, new SessionCheckResult() {
			
			@Override
			public boolean sessionExists() {
				return false;
			}
			
			@Override
			public ProfileDto getProfile() {
				return null;
			}
		})).when(session).check();

		// Exercise
		target.initialize.execute(null).waitForCompletion();
		
		// Check
		Mockito.verify(navigateLogic, times(1)).execute(OnboardingActivity.class);
	}
	
	/**
	 * A faulted check must report the same exception and request a retry with initialize and quit.
	 * It must also not navigate to HomeActivity.
	 */
	public void testInitializeWithError()
	{
		// Configure dependencies
		final Exception exception = new Exception();
		doReturn(Task.getFaulted(SessionCheckResult.class, exception)).when(session).check();
		// Stubbing requestRetry with a completed task lets initialize finish, so waitForCompletion
		// returns.
		doReturn(Task.getCompleted(Void.class, null)).when(errorHandler).requestRetry(
				eq(Void.class),
				eq(Void.class), 
				eq(R.string.myspace_connect_failure_title), 
				eq(R.string.myspace_connect_failure_message), 
				eq(0),
				eq(0),
				eq(target.initialize),
				(Void)eq(null),
				eq(target.quit),
				(Void)eq(null));

		// Exercise
		target.initialize.execute(null).waitForCompletion();
		
		// Check
		Mockito.verify(navigateLogic, never()).execute(HomeActivity.class);
		// The message text may be anything, but the exception must be the exact instance from the
		// faulted task.
		Mockito.verify(errorHandler, times(1)).reportError(any(String.class), eq(exception));
		Mockito.verify(errorHandler, times(1)).requestRetry(
				eq(Void.class), 
				eq(Void.class), 
				eq(R.string.myspace_connect_failure_title), 
				eq(R.string.myspace_connect_failure_message), 
				eq(0),
				eq(0),
				eq(target.initialize),
				(Void)eq(null),
				eq(target.quit),
				(Void)eq(null));
	}
	
	/**
	 * finish is stubbed with doNothing so the spy never runs the real Activity.finish.
	 * waitForCompletion ensures the main-loop task has run before the single call is verified.
	 */
	public void testQuit()
	{
		// Configure dependencies
		Mockito.doNothing().when(activity).finish();

		// Exercise
		target.quit.execute(null).waitForCompletion();
		
		// Check
		Mockito.verify(activity, times(1)).finish();
	}
	
	private class MockException extends RuntimeException {
		
	}
	
	
}
