/*
 * Tests ThirdPartySigninResultToSignupRequestMapperImpl with hand-written anonymous sign-in
 * results that fill every field with a fixed, non-empty value. Each test runs one mapping and
 * asserts the copied fields on the returned DTO, including the provider tag. The Facebook test
 * also checks how the birthday is split. The Twitter test checks that the numeric user id arrives
 * as text and that the token secret is copied.
 */
package com.soltatro.spacerock.signup;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.accounts.AuthenticationProvider;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResult;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResultType;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.signup.SignupRequestDto;

import org.mockito.MockitoAnnotations;

public class ThirdPartySigninResultToSignupRequestMapperTest extends MySpaceTestCase {

    ThirdPartySigninResultToSignupRequestMapperImpl target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        MockitoAnnotations.initMocks(this);
        target = new ThirdPartySigninResultToSignupRequestMapperImpl();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testMapFacebookResult() {
        // Every getter returns a non-empty value, so each presence check in the mapper passes and
        // each field is copied; getResultType has to be implemented, but the mapper does not read
        // it.
        FacebookSigninResult result = new FacebookSigninResult() {
            @Override
            public String getId() {
                return "id";
            }

            @Override
            public String getUsername() {
                return "username";
            }

            @Override
            public FacebookSigninResultType getResultType() {
                return FacebookSigninResultType.SUCCESS;
            }

            @Override
            public String getAccessToken() {
                return "abcdef";
            }

            @Override
            public String getEmail() {
                return "a@b.com";
            }

            @Override
            public String getBirthday() {
                // Month first: "03/07/1975" must map to month 3 and day 7, so a day-first parse
                // would make the day and month asserts below fail.
                return "03/07/1975";
            }

            @Override
            public String getFullName() {
                return "firstname lastname";
            }

            @Override
            public String getGender() {
                return "male";
            }

            @Override
            public String getProfilePictureUrl() {
                return "url";
            }
        };

        SignupRequestDto requestDto = target.mapFacebookSigninResult(result);

        assertNotNull(requestDto);

        assertEquals("id", requestDto.externalId);
        assertEquals("username", requestDto.username);
        assertEquals("abcdef", requestDto.token);
        assertEquals("a@b.com", requestDto.email);
        assertEquals(7, requestDto.birthDay);
        assertEquals(3, requestDto.birthMonth);
        assertEquals(1975, requestDto.birthYear);
        assertEquals("firstname lastname", requestDto.fullName);
        assertSame(AuthenticationProvider.FACEBOOK, requestDto.provider);
    }

    public void testMapTwitterResult() {
        TwitterWebSigninResultData result = new TwitterWebSigninResultData() {
            @Override
            public long getUserId() {
                return 123;
            }

            @Override
            public String getAccessToken() {
                return "abcdef";
            }

            @Override
            public String getTokenSecret() {
                return "abcdef";
            }

            @Override
            public String getScreenName() {
                return "username";
            }

            @Override
            public String getFullName() {
                return "firstname lastname";
            }

            @Override
            public String getProfilePictureUrl() {
                return "url";
            }
        };

        SignupRequestDto requestDto = target.mapTwitterSigninResult(result);

        assertNotNull(requestDto);

        assertEquals("123", requestDto.externalId);
        assertEquals("username", requestDto.username);
        assertEquals("abcdef", requestDto.token);
        assertEquals("abcdef", requestDto.externalTokenSecret);
        assertEquals("firstname lastname", requestDto.fullName);
        // Uses assertEquals where the Facebook test uses assertSame; for an enum constant both
        // compare against the same single instance.
        assertEquals(AuthenticationProvider.TWITTER, requestDto.provider);
    }
}
