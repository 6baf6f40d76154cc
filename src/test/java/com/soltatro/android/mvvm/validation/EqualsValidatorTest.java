package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Tests the <see cref="EqualsValidator"/> class.
 *
 */
public class EqualsValidatorTest extends MySpaceTestCase {

    /**
     * The expected value.
     */
    private int expectedValue;

    /**
     * The error message identifier.
     */
    private int errorMessageId;

    /**
     * The error message.
     */
    private String errorMessage;

    /**
     * The validator to test.
     */
    private EqualsValidator validator;

    /**
     * A validator that has a null expected value.
     */
    private EqualsValidator nullExpectedValue;

    /**
     * A mocked object that represents an application's resources.
     */
    @Mock
    private Resources resources;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // The mocks must be created before resources is used in any test.
        MockitoAnnotations.initMocks(this);

        errorMessage = "eutaheucnaseuha";
        expectedValue = 3143;
        errorMessageId = 9373;
        // useCache is false so each test gets its own instance and never depends on the static
        // cache state.
        validator = EqualsValidator.getInstance(expectedValue, errorMessageId, false);
        nullExpectedValue = EqualsValidator.getInstance(null, errorMessageId, false);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Tests that validate returns a completed <see cref="Task&lt;ValidationError>"/> with a null value
     * when the value is valid.
     */
    public void testValid() {
        // The int autoboxes to an Integer that equals the stored expected value, so there is no
        // error.
        assertNull(validator.validate(expectedValue, resources).getValue());
    }

    /**
     * Tests that validate returns a completed <see cref="Task&lt;ValidationError>"/> with a non-null value
     * when the value is invalid.
     */
    public void testInvalid() {
        // Mock
        Mockito.doReturn(errorMessage).when(resources).getString(errorMessageId);
        // ---

        final ValidationError result = validator.validate(341341, resources).getValue();
        // The message comes from resources only through getMessage, so exactly one getString call
        // is expected.
        assertNotNull(result);
        assertEquals(errorMessage, result.getMessage());

        // Verify
        Mockito.verify(resources, Mockito.times(1)).getString(errorMessageId);
        // ---
    }

    /**
     * Tests that validate returns a completed <see cref="Task&lt;ValidationError>"/> with a non-null value
     * when value is null and the expected value is not null.
     */
    public void testNullValueAndNonNullExpectedValue() {
        // Mock
        Mockito.doReturn(errorMessage).when(resources).getString(errorMessageId);
        // ---

        final ValidationError result = validator.validate(null, resources).getValue();
        // A null value against a non-null expected value is an error, not a pass.
        assertNotNull(result);
        assertEquals(errorMessage, result.getMessage());

        // Verify
        Mockito.verify(resources, Mockito.times(1)).getString(errorMessageId);
        // ---
    }

    /**
     * Tests that validate returns a completed <see cref="Task&lt;ValidationError>"/> with a non-null value
     * when value is not null and the expected value is null.
     */
    public void testNonNullValueAndNullExpectedValue() {
        // Mock
        Mockito.doReturn(errorMessage).when(resources).getString(errorMessageId);
        // ---

        final ValidationError result = nullExpectedValue.validate(12345, resources).getValue();
        assertNotNull(result);
        assertEquals(errorMessage, result.getMessage());

        // Verify
        Mockito.verify(resources, Mockito.times(1)).getString(errorMessageId);
        // ---
    }

    /**
     * Tests that validate returns a completed <see cref="Task&lt;ValidationError>"/> with a null value
     * when the value is null and the expected value is null.
     */
    public void testNullValueAndNullExpectedValue() {
        // A null value against a null expected value counts as equal, so there is no error.
        assertNull(nullExpectedValue.validate(null, resources).getValue());
    }

    /**
     * Tests the GetInstance method.
     */
    public void testGetInstance() {
        // These are arbitrary distinct values and ids. The pairs below vary one part of the key at
        // a time.
        final int value0 = 3978510;
        final int value1 = 9081039;

        final int errorMessageId0 = 3233934;
        final int errorMessageId1 = 5289617;

        // Cache
        // The same object should be returned if the validator is in the cache and the useCache argument is
        // set to true.
        assertSame(EqualsValidator.getInstance(value0, errorMessageId0, true), EqualsValidator.getInstance(value0, errorMessageId0, true));
        assertSame(EqualsValidator.getInstance(value1, errorMessageId1, true), EqualsValidator.getInstance(value1, errorMessageId1, true));
        // Changing only the expected value, or below only the id, must give a different cached
        // instance.
        assertNotSame(EqualsValidator.getInstance(value1, errorMessageId0, true), EqualsValidator.getInstance(value0, errorMessageId0, true));
        assertNotSame(EqualsValidator.getInstance(value0, errorMessageId1, true), EqualsValidator.getInstance(value0, errorMessageId0, true));
        // ---

        // No Cache
        // The same object should not be returned if the validator is in the cache an the useCache argument
        // is set to false.
        assertNotSame(EqualsValidator.getInstance(value0, errorMessageId0, false), EqualsValidator.getInstance(value0, errorMessageId0, false));
        // With useCache false, a new instance is created every time, even when an equal key is
        // already cached.
        assertNotSame(EqualsValidator.getInstance(value1, errorMessageId1, false), EqualsValidator.getInstance(value1, errorMessageId1, false));
        assertNotSame(EqualsValidator.getInstance(value1, errorMessageId0, false), EqualsValidator.getInstance(value0, errorMessageId0, false));
        assertNotSame(EqualsValidator.getInstance(value0, errorMessageId1, false), EqualsValidator.getInstance(value0, errorMessageId0, false));
        // ---
    }
}
