package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Tests the <see cref="IndexInListValidator"/> class.
 *
 */
public class IndexInListValidatorTest extends MySpaceTestCase {

    /**
     * The list to check the index against.
     */
    private ListProperty<String> list;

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
    private IndexInListValidator validator;

    /**
     * A mocked object that represents an application's resources.
     */
    @Mock
    private Resources resources;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        errorMessage = "eauaoetuhaonuhaose";
        errorMessageId = 34981273;
        // Each test starts from an empty list and adds its own elements.
        list = new ListProperty<String>(String.class, "x");

        // The validator keeps this list, so elements added later in a test affect validation.
        validator = IndexInListValidator.getInstance(list, errorMessageId);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Tests that validate returns a null <see cref="Task&lt;ValidationError>"/> when a null value is
     * specified.
     */
    public void testNullValue() {
        // For null, validate returns no task at all, so there is no getValue call here.
        assertNull(validator.validate(null, resources));
    }

    /**
     * Tests that validate returns a completed <see cref="Task&lt;ValidationError>"/> with a non-null value
     * when the list is empty.
     */
    public void testEmptyList() {
        // Mock
        Mockito.doReturn(errorMessage).when(resources).getString(errorMessageId);
        // ---

        final ValidationError result = validator.validate(0, resources).getValue();
        // In an empty list, index 0 is already out of range.
        assertNotNull(result);
        assertEquals(errorMessage, result.getMessage());

        // Verify
        Mockito.verify(resources, Mockito.times(1)).getString(errorMessageId);
        // ---
    }

    /**
     * Tests that validate returns a completed <see cref="Task&lt;ValidationError>"/> with a null value
     * when the index is within range of the list.
     */
    public void testValidIndex() {
        list.getList().add("a");
        list.getList().add("b");
        list.getList().add("c");

        // With three elements, indices 0, 1 and 2 must all pass.
        for (int index = 0; index < list.getList().size(); index++) {
            assertNull(validator.validate(index, resources).getValue());
        }
    }

    /**
     * Tests that validate returns a completed <see cref="Task&lt;ValidationError>"/> with a non-null value
     * when the index is less than zero.
     */
    public void testIndexTooSmall() {
        list.getList().add("a");
        list.getList().add("b");
        list.getList().add("c");

        // Mock
        Mockito.doReturn(errorMessage).when(resources).getString(errorMessageId);
        // ---

        final ValidationError result = validator.validate(-1, resources).getValue();
        // -1 is just below the lowest valid index.
        assertNotNull(result);
        assertEquals(errorMessage, result.getMessage());

        // Verify
        Mockito.verify(resources, Mockito.times(1)).getString(errorMessageId);
        // ---
    }

    /**
     * Tests that validate returns a completed <see cref="Task&lt;ValidationError>"/> with a non-null value
     * when the index is greater than or equal to the size of the list (i.e. the index is out of range of
     * the valid indices of the list).
     */
    public void testIndexTooLarge() {
        list.getList().add("a");
        list.getList().add("b");
        list.getList().add("c");

        // Mock
        Mockito.doReturn(errorMessage).when(resources).getString(errorMessageId);
        // ---

        final ValidationError result = validator.validate(list.getList().size(), resources).getValue();
        // An index equal to the size (3) is the first index out of range.
        assertNotNull(result);
        assertEquals(errorMessage, result.getMessage());

        // Verify
        Mockito.verify(resources, Mockito.times(1)).getString(errorMessageId);
        // ---
    }

    /**
     * Tests that the validate method throws the correct exceptions.
     */
    public void testValidateExceptions() {
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
            @Override
            public void run() {
                // A String is neither null nor an Integer, so validate must throw.
                validator.validate("XXXX", resources);
            }
        });
    }

    /**
     * Tests that the getInstance method throws the correct exceptions.
     */
    public void testGetInstanceExceptions() {
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
            @Override
            public void run() {
                // A null list is rejected when the validator is created, not later in validate.
                IndexInListValidator.getInstance(null, errorMessageId);
            }
        });
    }
}
