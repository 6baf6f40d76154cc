/*
 * Runs a Facebook-based signup by driving the shared Facebook signin view model with three
 * providers supplied here, then moving to a signup screen. The initialization provider turns the
 * network check into a Boolean task. The account retrieval provider turns the Facebook result into
 * a generic SigninResult and keeps a successful Facebook result in a field. The completion
 * provider reads that field and maps it to a SignupRequestDto. It then navigates to the Facebook
 * signup screen with that request, or to the plain signup screen when anything is missing.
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
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResult;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResultType;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.signup.SignupRequestDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.signin.FacebookSigninViewModel;

public class FacebookSignupViewModel implements ViewModel {
	/**
	 * Public so the signup fragment can reach through it and bind the activity-result event to
	 * this same instance's Facebook result handler.
	 */
	public final FacebookSigninViewModel facebookSigninViewModel;
	private final NetworkUtils networkUtils;
	private final ErrorHandler errorhandler;
	private final Navigator navigator;
	private final ThirdPartySigninResultToSignupRequestMapper resultToRequestMapper;
	/**
	 * Written only by the account retrieval provider on a SUCCESS result and read by the
	 * completion provider; it is never reset, but completion also requires the current
	 * SigninResult to be SUCCESS, so a stale value alone never triggers the Facebook signup route.
	 */
	private FacebookSigninResult facebookSigninResult;


	@Inject
	public FacebookSignupViewModel(FacebookSigninViewModel facebookSigninViewModel, ErrorHandler errorhandler, NetworkUtils networkUtils, Navigator navigator, ThirdPartySigninResultToSignupRequestMapper resultToRequestMapper) {
		this.facebookSigninViewModel = facebookSigninViewModel;
		this.networkUtils = networkUtils;
		this.errorhandler = errorhandler;
		this.navigator = navigator;
		this.resultToRequestMapper = resultToRequestMapper;
	}

	public void saveState(Bundle bundle, String key) {
		
	}

	public void restoreState(Bundle bundle, String key) {
		
	}
	
	/**
	 * Providers are re-created and passed to initialize on every call, before the signin command
	 * runs. If the signin task faults, the continuation reports the exception and returns the task
	 * from showError, so callers receive the error display's task instead of the fault.
	 */
	Task<Void> initiateFacebookSignin(){
		this.facebookSigninViewModel.initialize(new ThirdPartySigninInitializationTaskProvider(), new FacebookAccountRetrievalTaskProvider(), new FacebookSigninCompletionTaskProvider());
		return this.facebookSigninViewModel.signin.execute(null).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {
			public Task<Void> get(Task<Void> antecedent) {
				FacebookSignupViewModel.this.errorhandler.reportError("Unable to succesfully signin to facebook to get user details during facebook signup", antecedent.getException());
				return FacebookSignupViewModel.this.errorhandler.showError(0);
			}
		});
	}
	

	private final class ThirdPartySigninInitializationTaskProvider implements Func<Task<Boolean>> {
		public Task<Boolean> run() {			
			// The task completes with exactly the Boolean returned by showToastIfNotConnected,
			// already finished, so no asynchronous work happens here.
			return !FacebookSignupViewModel.this.networkUtils.showToastIfNotConnected() ? Task.getCompleted(Boolean.class, false)
					: Task.getCompleted(Boolean.class, true);
		}		
	}

	private final class FacebookAccountRetrievalTaskProvider implements ContinuationTaskProvider<FacebookSigninResult, SigninResult> {
		public Task<SigninResult> get(Task<FacebookSigninResult> antecedent) {
			FacebookSigninResult result = antecedent.getValue();
			Task<SigninResult> completed;
			// Any Facebook result type other than SUCCESS is reported as CANCELLED. Neither
			// generic result carries a profile; the Facebook details travel only through the
			// stored field.
			if (result.getResultType() == FacebookSigninResultType.SUCCESS) {
				FacebookSignupViewModel.this.facebookSigninResult = result;
				completed = Task.getCompleted(SigninResult.class, new SigninResult() {
					public SigninResultType getResultType() {
						return SigninResultType.SUCCESS;
					}

					public ProfileDto getProfile() {
						return null;
					}
				});
			} else {
				completed = Task.getCompleted(SigninResult.class, new SigninResult() {
					public SigninResultType getResultType() {
						return SigninResultType.CANCELLED;
					}

					public ProfileDto getProfile() {
						return null;
					}
				});
			}
			return completed;
		}
	}

	private final class FacebookSigninCompletionTaskProvider implements ContinuationTaskProvider<SigninResult, Void> {
		public Task<Void> get(Task<SigninResult> antecedent) {
			SigninResult signinResult = antecedent.getValue();
			// All three checks must hold. For example, a CANCELLED result, or SUCCESS with no
			// stored Facebook result, both skip mapping and fall through to the plain signup
			// target.
			if ((signinResult != null) && (signinResult.getResultType() == SigninResultType.SUCCESS) && FacebookSignupViewModel.this.facebookSigninResult != null) {
				SignupRequestDto requestDto = FacebookSignupViewModel.this.resultToRequestMapper.mapFacebookSigninResult(FacebookSignupViewModel.this.facebookSigninResult);
				// A null mapping also falls back to the plain signup screen rather than navigating
				// with an empty request.
				if (requestDto != null) {
					return FacebookSignupViewModel.this.navigator.navigate(NavigationTarget.FACEBOOK_SIGNUP, requestDto);
				}
			}
			return FacebookSignupViewModel.this.navigator.navigate(NavigationTarget.SIGN_UP);
		}
	}

}
