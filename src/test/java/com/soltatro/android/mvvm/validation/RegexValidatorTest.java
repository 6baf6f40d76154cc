/*
 * Checks a regex validator built on a two-digit pattern against numbers, strings and null. It
 * confirms that the error text comes from the mocked resources only when the message is read, and
 * it checks the caching and argument rules of the factory.
 */
package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RegexValidatorTest extends MySpaceTestCase {

    private RegexValidator validator;

    private int errorMessageId;
    private String errorMessage;

    @Mock private Resources resources;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        // Any id works, as long as the stub below uses the same one.
        this.errorMessageId = 462786;
        this.errorMessage = "ehuatoheus',.cpgshuasoethuaso";
        // The pattern accepts exactly two digits; the cache is bypassed so this instance belongs
        // to this test alone.
        this.validator = RegexValidator.getInstance("^\\d{2}$", this.errorMessageId, false);

        Mockito.doReturn(this.errorMessage).when(this.resources).getString(this.errorMessageId);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testValidInt() {
        // The int is turned into its string form, so 12 becomes "12" and matches.
        ValidationError result = this.validator.validate(12, this.resources).getValue();

        assertNull(result);
    }

    public void testInvalidInt() {
        // "123" has three digits and so fails the pattern.
        ValidationError result = this.validator.validate(123, this.resources).getValue();

        assertNotNull(result);
        assertEquals(this.errorMessage, result.getMessage());

        // Exactly one lookup happens: validate itself never calls getString, and only the
        // getMessage call above does.
        Mockito.verify(this.resources, Mockito.times(1)).getString(this.errorMessageId);
    }

    public void testValidString() {
        ValidationError result = this.validator.validate("00", this.resources).getValue();

        assertNull(result);
    }

    public void testInValidString() {
        // A non-digit string fails too, and again reads the message once.
        ValidationError result = this.validator.validate("xheauhoesuaoeuha", this.resources).getValue();

        assertNotNull(result);
        assertEquals(this.errorMessage, result.getMessage());

        Mockito.verify(this.resources, Mockito.times(1)).getString(this.errorMessageId);
    }

    /**
     * Null passes without reaching the pattern.
     */
    public void testNull() {
        ValidationError result = this.validator.validate(null, this.resources).getValue();

        assertNull(result);
    }

    /**
     * Cached instances are shared only when both the pattern and the id match. With the cache off,
     * each call gives a new object.
     */
    public void testGetInstance() {
        String regex0 = "119438";
        String regex1 = "987203";
        int id0 = 999071;
        int id1 = 424707;

        assertSame(RegexValidator.getInstance(regex0, id0, true), RegexValidator.getInstance(regex0, id0, true));
        assertSame(RegexValidator.getInstance(regex1, id1, true), RegexValidator.getInstance(regex1, id1, true));
        assertNotSame(RegexValidator.getInstance(regex1, id0, true), RegexValidator.getInstance(regex0, id0, true));
        assertNotSame(RegexValidator.getInstance(regex0, id1, true), RegexValidator.getInstance(regex0, id0, true));
        assertNotSame(RegexValidator.getInstance(regex1, id1, true), RegexValidator.getInstance(regex0, id0, true));

        assertNotSame(RegexValidator.getInstance(regex0, id0, false), RegexValidator.getInstance(regex0, id0, false));
        assertNotSame(RegexValidator.getInstance(regex1, id1, false), RegexValidator.getInstance(regex1, id1, false));
        assertNotSame(RegexValidator.getInstance(regex1, id0, false), RegexValidator.getInstance(regex0, id0, false));
        assertNotSame(RegexValidator.getInstance(regex0, id1, false), RegexValidator.getInstance(regex0, id0, false));
        assertNotSame(RegexValidator.getInstance(regex1, id1, false), RegexValidator.getInstance(regex0, id0, false));
    }

    /**
     * The null check runs before the cache is consulted, so the exception comes even with caching
     * on.
     */
    public void testGetInstanceExceptions() {
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
            @Override
            public void run() {
                RegexValidator.getInstance(null, RegexValidatorTest.this.errorMessageId, true);
            }
        });
    }
}
