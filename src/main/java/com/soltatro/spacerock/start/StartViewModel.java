/*
 * Start screen logic. The initialize command checks the session and picks the next screen through
 * the navigate view action, which the hosting activity binds. A failed check is reported, and the
 * error handler is given initialize and quit so the user can retry or leave. quit finishes the
 * activity on the main loop, and testAtHome goes straight to home.
 */
package com.soltatro.spacerock.start;

import android.app.Activity;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.SessionCheckResult;
import com.soltatro.spacerock.onboarding.OnboardingActivity;

final class StartViewModel implements ViewModel {
	
	private final Session session;
	private final ErrorHandler errorHandler;
	private final Activity activity;
	
	@Inject
	public StartViewModel(Session session, ErrorHandler errorHandler, Activity activity){
		this.activity = activity;
		this.session = session;
	    this.errorHandler = errorHandler;	    
	}
	
	@Override
	public void saveState(Bundle out, String prefix) {
		
	}

	@Override
	public void restoreState(Bundle in, String prefix) {
		
	}
	
	/**
	 * The callbacks refer to quit and navigate, which are declared later. This works because those
	 * fields are read only when execute runs, after construction has assigned them.
	 */
	public final Command<Void> initialize = new Command<Void>("initialize", new CommandLogic<Void>() {
		
		@Override
		public Task<Void> execute(Void param) {
			
			return session.check().continueWith(Void.class, new ContinuationTaskProvider<SessionCheckResult, Void>() {

				@Override
				public Task<Void> get(final Task<SessionCheckResult> antecedent) {
					
					// The failure path logs the exception and returns the error handler's retry
					// task as initialize's result. It passes initialize itself and quit, alongside
					// the connect-failure title and message strings.
					if (antecedent.isFaulted())
					{
						errorHandler.reportError("Startup Session Check Failure", antecedent.getException());
						return errorHandler.requestRetry(
								Void.class, 
								Void.class, 
								R.string.myspace_connect_failure_title, 
								R.string.myspace_connect_failure_message, 
								0,
								0,
								initialize,
								null,
								quit,
								null);
						
					}
					else if (!antecedent.isFaulted() && antecedent.getValue().sessionExists())
					{
						// A completed check whose result reports an existing session goes to home.
						// Any other completed result goes to onboarding.
						return navigate.execute(HomeActivity.class);
					}
					else
					{
						return navigate.execute(OnboardingActivity.class);
					}
				}
			});
		}
		
	});
	
	public final Command<Void> testAtHome = new Command<Void>("testAtHome", new CommandLogic<Void>() {
		
		@Override
		public Task<Void> execute(Void param) {
			return navigate.execute(HomeActivity.class);
		}
		
	});
	
	public final Command<Void> quit = new Command<Void>("quit", new CommandLogic<Void>() {

		@Override
		public Task<Void> execute(final Void param) {
			// finish is scheduled on the main loop rather than called on whatever thread executes
			// the command.
			return Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {

				@Override
				public Void run() {
					activity.finish();
					return null;
				}
				
			});
		}
		
	});
	
	/**
	 * Has no behaviour of its own. StartActivity binds it to start the given activity class, and
	 * the tests swap in a mock through setLogic.
	 */
	public final ViewAction<Class, Void> navigate = new ViewAction<Class, Void>(Class.class, Void.class, "navigate");	
}
