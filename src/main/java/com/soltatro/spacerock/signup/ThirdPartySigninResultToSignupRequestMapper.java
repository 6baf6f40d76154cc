/*
 * Declares how a Facebook or Twitter sign-in result becomes a SignupRequestDto; SignupModule binds
 * it to ThirdPartySigninResultToSignupRequestMapperImpl.
 */
package com.soltatro.spacerock.signup;

import com.soltatro.spacerock.models.core.facebook.FacebookSigninResult;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.signup.SignupRequestDto;

interface ThirdPartySigninResultToSignupRequestMapper {

    SignupRequestDto mapFacebookSigninResult(FacebookSigninResult signinResult);
    SignupRequestDto mapTwitterSigninResult(TwitterWebSigninResultData signinResult);
}
