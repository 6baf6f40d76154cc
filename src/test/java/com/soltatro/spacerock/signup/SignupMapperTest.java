/*
 * Unit tests for SignupMapperImpl against a mocked Resources. setUp stubs getString to return the
 * text of the resource id it receives, so two constants mapped to the same resource produce equal
 * strings. The map tests use this to check that every password error and every email result gets a
 * distinct message. The gender tests check that the list built by populateGenderNames agrees with
 * the index lookup in mapGenderFromIndex.
 */
package com.soltatro.spacerock.signup;

import android.content.res.Resources;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.signup.EmailValidationResult;
import com.soltatro.spacerock.models.signup.Gender;
import com.soltatro.spacerock.models.signup.PasswordPolicyValidationError;

import java.util.ArrayList;
import java.util.HashSet;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class SignupMapperTest extends MySpaceTestCase {

    private SignupMapper target;

    @Mock
    private Resources resources;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        target = new SignupMapperImpl(resources);

        // Stubbed after the mapper is built, which works because the mapper reads Resources only
        // when one of its methods is called.
        Mockito.doAnswer(new Answer<String>() {
            @Override
            public String answer(InvocationOnMock invocationOnMock) throws Throwable {
                return invocationOnMock.getArguments()[0].toString();
            }
        }).when(resources).getString(Matchers.any(Integer.class).intValue());
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testMapPasswordPolicyValidationError() {
        HashSet<String> stringSet = new HashSet<String>();

        for (PasswordPolicyValidationError passwordError : PasswordPolicyValidationError.values()) {
            String mapResult = target.map(passwordError);
            assertNotNull(mapResult);
            // A repeat means two constants share a resource id; for example, two errors mapped to
            // one id would both yield that id's text, and the second would fail here.
            assertFalse(stringSet.contains(mapResult));
            stringSet.add(mapResult);
        }
    }

    public void testMapEmailValidationResult() {
        HashSet<String> stringSet = new HashSet<String>();

        for (EmailValidationResult emailValidationResult : EmailValidationResult.values()) {
            String mapResult = target.map(emailValidationResult);
            assertNotNull(mapResult);
            assertFalse(stringSet.contains(mapResult));
            stringSet.add(mapResult);
        }
    }

    public void testPopulateGenderNames() {
        ArrayList<String> list = new ArrayList<String>();

        String nullGenderText = "etouhanseouha";
        // A specific stub for the no-gender id, so the first list entry can be told apart from the
        // id-text strings that the general stub returns.
        Mockito.doReturn(nullGenderText).when(resources).getString(R.string.gender_null);

        target.populateGenderNames(list);
        assertEquals(Gender.values().length + 1, list.size());
        assertEquals(nullGenderText, list.get(0));

        Mockito.verify(resources, Mockito.times(1)).getString(R.string.gender_null);
        for (Gender gender : Gender.values()) {
            Mockito.verify(resources, Mockito.times(1)).getString(gender.getNameId());
        }
    }

    public void testMapGenderFromIndex() {
        Gender[] values = Gender.values();
        // Index 0 is the no-gender slot, and index i + 1 must give the i-th Gender, matching the
        // list layout.
        assertNull(target.mapGenderFromIndex(0));
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], target.mapGenderFromIndex(i + 1));
        }
    }
}
