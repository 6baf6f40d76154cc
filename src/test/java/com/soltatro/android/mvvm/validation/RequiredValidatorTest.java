/*
 * Checks that the required validator accepts non-null values and non-blank strings. It rejects
 * null, empty and whitespace-only strings with the message stored under its id, and it shares
 * instances only when caching is asked for.
 */
package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RequiredValidatorTest extends MySpaceTestCase {

    private int errorMessageId;

    @Mock private Resources resources;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        this.errorMessageId = 5497166;
        // Must run before any test uses the resources mock.
        MockitoAnnotations.initMocks(this);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testValidateWithValid() {
        // A non-string such as 123 passes on being non-null alone; the trim rule applies only to
        // strings.
        assertNull(RequiredValidator.getInstance(this.errorMessageId, false).validate(123, this.resources).getValue());
        assertNull(RequiredValidator.getInstance(this.errorMessageId, false).validate("euaeouaeuae", this.resources).getValue());
    }

    public void testValidateWithInvalid() {
        String message = ".'p.,p'.p'.";
        Mockito.when(this.resources.getString(this.errorMessageId)).thenReturn(message);

        assertInvalid(RequiredValidator.getInstance(this.errorMessageId, false).validate(null, this.resources).getValue(), message);
        assertInvalid(RequiredValidator.getInstance(this.errorMessageId, false).validate(null, this.resources).getValue(), message);

        // Both "" and "   " trim to empty and are rejected.
        assertInvalid(RequiredValidator.getInstance(this.errorMessageId, false).validate("", this.resources).getValue(), message);
        assertInvalid(RequiredValidator.getInstance(this.errorMessageId, false).validate("   ", this.resources).getValue(), message);
    }

    /**
     * Without the cache, every call yields a new object, even for the same id. With it, one id
     * always maps to one shared instance, and different ids map to different ones.
     */
    public void testGetInstance() {
        int id0 = 6872207;
        int id1 = 1317747;

        assertNotSame(RequiredValidator.getInstance(id0, false), RequiredValidator.getInstance(id0, false));
        assertNotSame(RequiredValidator.getInstance(id1, false), RequiredValidator.getInstance(id1, false));
        assertNotSame(RequiredValidator.getInstance(id0, false), RequiredValidator.getInstance(id1, false));

        assertSame(RequiredValidator.getInstance(id0, true), RequiredValidator.getInstance(id0, true));
        assertSame(RequiredValidator.getInstance(id1, true), RequiredValidator.getInstance(id1, true));
        assertNotSame(RequiredValidator.getInstance(id0, true), RequiredValidator.getInstance(id1, true));
    }

    /**
     * Fails if the result is null, then reads the message, which triggers the stubbed lookup.
     */
    private void assertInvalid(ValidationError result, String expectedMessage) {
        assertNotNull(result);
        assertEquals(expectedMessage, result.getMessage());
    }
}
