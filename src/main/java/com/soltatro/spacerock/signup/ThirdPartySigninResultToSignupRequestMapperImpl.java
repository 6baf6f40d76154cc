/*
 * Builds a SignupRequestDto from the profile data that a Facebook or Twitter sign-in returns, and
 * tags it with the matching AuthenticationProvider. Both methods return null for a null result.
 * Otherwise they copy only the fields that are present, so an absent or empty value leaves the DTO
 * field at its default. The Facebook path also turns a gender string into a Gender and splits a
 * birthday string into year, month and day. The Twitter path carries the numeric user id as text
 * and adds the token secret.
 */
package com.soltatro.spacerock.signup;

import com.soltatro.spacerock.models.accounts.AuthenticationProvider;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResult;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.signup.Gender;
import com.soltatro.spacerock.models.signup.SignupRequestDto;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ThirdPartySigninResultToSignupRequestMapperImpl implements ThirdPartySigninResultToSignupRequestMapper {

    @Override
    public SignupRequestDto mapFacebookSigninResult(FacebookSigninResult signinResult) {
        SignupRequestDto requestDto = null;
        if (signinResult != null) {
            requestDto = new SignupRequestDto();
            requestDto.provider = AuthenticationProvider.FACEBOOK;
            String id = signinResult.getId();
            if (id != null && !id.isEmpty()) {
                requestDto.externalId = id;
            }
            String token = signinResult.getAccessToken();
            if (token != null && !token.isEmpty()) {
                requestDto.token = token;
            }
            String userName = signinResult.getUsername();
            if (userName != null && !userName.isEmpty()) {
                requestDto.username = userName;
            }
            String fullName = signinResult.getFullName();
            if (fullName != null && !fullName.isEmpty()) {
                requestDto.fullName = fullName;
            }
            String gender = signinResult.getGender();
            // Matched case-insensitively, so "Male" and "MALE" both give Gender.MALE; any other
            // non-empty value leaves gender unset.
            if (gender != null && !gender.isEmpty()) {
                if (gender.equalsIgnoreCase("male")) {
                    requestDto.gender = Gender.MALE;
                } else if (gender.equalsIgnoreCase("female")) {
                    requestDto.gender = Gender.FEMALE;
                }

            }
            String email = signinResult.getEmail();
            if (email != null && !email.isEmpty()) {
                requestDto.email = email;
            }
            String bDay = signinResult.getBirthday();
            // The birthday must read month/day/year: "03/07/1975" gives birthYear 1975, birthMonth
            // 3 and birthDay 7, while text that does not match the pattern makes DateTime.parse
            // throw IllegalArgumentException.
            if (bDay != null && !bDay.isEmpty()) {
                DateTime bDayDateTime = DateTime.parse(bDay,
                    DateTimeFormat.forPattern("MM/dd/yyyy").withLocale(Locale.US));
                requestDto.birthYear = bDayDateTime.getYear();
                requestDto.birthMonth = bDayDateTime.getMonthOfYear();
                requestDto.birthDay = bDayDateTime.getDayOfMonth();

            }
            String profilePhotoUrl = signinResult.getProfilePictureUrl();
            if (profilePhotoUrl != null && !profilePhotoUrl.isEmpty()) {
                requestDto.profilePhotoUrl = profilePhotoUrl;
            }
        }
        return requestDto;
    }

    @Override
    public SignupRequestDto mapTwitterSigninResult(TwitterWebSigninResultData signinResult) {
        SignupRequestDto requestDto = null;
        if (signinResult != null) {
            requestDto = new SignupRequestDto();
            requestDto.provider = AuthenticationProvider.TWITTER;
            // The id is boxed to Long here, and only a positive id is copied: 0 or a negative
            // value leaves externalId unset, while 123 becomes "123".
            Long id = signinResult.getUserId();
            if (id > 0) {
                requestDto.externalId = Long.toString(id);
            }
            String token = signinResult.getAccessToken();
            if (token != null && !token.isEmpty()) {
                requestDto.token = token;
            }

            String userName = signinResult.getScreenName();
            if (userName != null && !userName.isEmpty()) {
                requestDto.username = userName;
            }
            // Only the Twitter path supplies a token secret, which is kept next to the access
            // token as externalTokenSecret.
            String tokenSecret = signinResult.getTokenSecret();
            if (tokenSecret != null && !tokenSecret.isEmpty()) {
                requestDto.externalTokenSecret = tokenSecret;
            }
            String fullName = signinResult.getFullName();
            if (fullName != null && !fullName.isEmpty()) {
                requestDto.fullName = fullName;
            }
            String profilePhotoUrl = signinResult.getProfilePictureUrl();
            if (profilePhotoUrl != null && !profilePhotoUrl.isEmpty()) {
                requestDto.profilePhotoUrl = profilePhotoUrl;
            }
        }
        return requestDto;
    }
}
