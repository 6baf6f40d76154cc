/*
 * Runs the Twitter step of signup by handing a shared Twitter sign-in view model three callbacks
 * and then executing its sign-in command. The first callback wraps a connectivity check in a
 * completed task. The second keeps the returned Twitter session data in a field and turns its
 * presence into a success result, or its absence into a cancelled one. The third reads that field
 * back, maps it into a signup request and navigates to the Twitter signup target, falling back to
 * the plain signup target otherwise. The completion callback therefore depends on the retrieval
 * callback having stored the data first.
 */
package com.soltatro.spacerock.signup;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.NetworkUtils;
import com.soltatro.spacerock.models.core.SigninResult;
import com.soltatro.spacerock.models.core.SigninResultType;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.signup.SignupRequestDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.signin.TwitterSigninViewModel;

public class TwitterSignupViewModel implements ViewModel {

	public final TwitterSigninViewModel twitterSigninViewModel;
	private final NetworkUtils networkUtils;
	private final ErrorHandler errorhandler;
	private final ThirdPartySigninResultToSignupRequestMapper resultToRequestMapper; 
	private final Navigator navigator;
	
	/**
	 * Written only by the retrieval callback and read only by the completion callback. It is never
	 * cleared, so a value from an earlier attempt stays in place.
	 */
	private TwitterWebSigninResultData twitterSessionData;
	
	@Inject
	public TwitterSignupViewModel(TwitterSigninViewModel twitterSigninViewModel, 
									ErrorHandler errorhandler,
			                        NetworkUtils networkUtils,
			                        Navigator navigator,
			                        ThirdPartySigninResultToSignupRequestMapper resultToRequestMapper) {
		
		
		this.twitterSigninViewModel = twitterSigninViewModel;
		this.networkUtils = networkUtils;
						
		this.errorhandler = errorhandler;
		this.navigator = navigator;
		this.resultToRequestMapper = resultToRequestMapper;
		
	}

	@Override
	public void saveState(Bundle out, String prefix) {

	}

	@Override
	public void restoreState(Bundle in, String prefix) {

	}
	
	/**
	 * Fresh callback instances are passed on every call, then the sign-in command runs. A faulted
	 * run is logged and replaced by the error handler's showError task, which becomes the returned
	 * task.
	 */
	Task<Void> initiateTwitterSignin(){
		this.twitterSigninViewModel.initialize(
				new ThirdPartySigninInitializationTaskProvider(), 
				new TwitterAccountRetrievalTaskProvider(), 
				new TwitterSigninCompletionTaskProvider());
		
		return this.twitterSigninViewModel.signin.execute(null)
				.continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {

					@Override
					public Task<Void> get(final Task<Void> antecedent) {
						
						errorhandler.reportError("Unable to succesfully signin to twitter to get user details during twitter signup", 
								antecedent.getException());
						return errorhandler.showError(0);
					}
					
				});
	}
	
	private final class ThirdPartySigninInitializationTaskProvider implements Func<Task<Boolean>>{

		@Override
		public Task<Boolean> run() {
			// Passes the connectivity check's boolean through unchanged as an already-completed
			// task: true when the check returns true, false otherwise.
			if(networkUtils.showToastIfNotConnected())
				return Task.getCompleted(Boolean.class, true);
			else
				return Task.getCompleted(Boolean.class, false);
		}
		
	}
	
	private final class TwitterAccountRetrievalTaskProvider implements ContinuationTaskProvider<TwitterWebSigninResultData, SigninResult>{

		@Override
		public Task<SigninResult> get(final Task<TwitterWebSigninResultData> antecedent) {
			
			TwitterWebSigninResultData sessionData = antecedent.getValue();
			
			// A null value from the antecedent is treated as the user cancelling. Both results
			// carry a null profile because signup has no existing profile yet.
			if(sessionData != null){
				
				twitterSessionData = sessionData;
				return Task.getCompleted(SigninResult.class, new SigninResult(){

					@Override
					public SigninResultType getResultType() {
						return SigninResultType.SUCCESS;
					}

					@Override
					public ProfileDto getProfile() {
						return null;
					}
					
				});									
			}
			else{
				return Task.getCompleted(SigninResult.class, new SigninResult(){

					@Override
					public SigninResultType getResultType() {
						return SigninResultType.CANCELLED;
					}

					@Override
					public ProfileDto getProfile() {
						return null;
					}
					
				});						
			}
		}		
	}
	
	
	private final class TwitterSigninCompletionTaskProvider implements ContinuationTaskProvider<SigninResult, Void>{

		@Override
		public Task<Void> get(final Task<SigninResult> antecedent) {
			
			SigninResult signinResult = antecedent.getValue();
			
			
			// All three conditions must hold: a non-null result, a SUCCESS type and stored session
			// data. A CANCELLED result or missing data goes straight to the plain signup target.
			if (signinResult != null
					&& signinResult.getResultType() == SigninResultType.SUCCESS
					&& twitterSessionData != null) 
			{
					SignupRequestDto signupRequest = resultToRequestMapper.mapTwitterSigninResult(twitterSessionData);
					
					// A null request from the mapper also falls through to the plain signup
					// navigation below.
					if(signupRequest != null)
						return navigator.navigate(NavigationTarget.TWITTER_SIGNUP, signupRequest);
			}			
			
			return navigator.navigate(NavigationTarget.SIGN_UP);
						
		}
					
	}
}
