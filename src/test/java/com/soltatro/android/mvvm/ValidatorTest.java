/*
 * Tests ValidatorImpl.validate with mocked properties whose validate(resources, false) returns
 * already completed tasks, so the final task is read at once with getValue. The cases check that a
 * result entry appears only for properties that reported errors, in the order the properties were
 * passed, that each entry holds that property's full error list, and that each property is
 * validated exactly once. They also cover a null argument, which must be rejected, and an empty
 * call, which must yield a valid, empty result.
 */
package com.soltatro.android.mvvm;

import android.content.res.Resources;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;

import java.util.List;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/** Validator tests. */
public class ValidatorTest extends MySpaceTestCase {
    /** The object under test. */
    private Validator target;

    /**
     * Passed to ValidatorImpl and matched by equality in the stubs, so the same instance must
     * reach Property.validate for the stubbed tasks to be returned.
     */
    @Mock private Resources resources;
    @Mock private Property property0;
    @Mock private Property property1;
    @Mock private ValidationError error0;
    @Mock private ValidationError error1;
    @Mock private ValidationError error2;
    /**
     * Each test replaces this mock with the real results read from the validator's task.
     */
    @Mock private ValidationResults results;
    private ValidationErrorList errors;
    private ValidationErrorList errors0And1;
    private ValidationErrorList errors2;
    private ValidationErrorList emptyErrors;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Must run before the lists below are filled, because they hold the mocked errors.
        MockitoAnnotations.initMocks(this);

        this.errors0And1 = new ValidationErrorList();
        this.errors0And1.add(this.error0);
        this.errors0And1.add(this.error1);

        this.errors2 = new ValidationErrorList();
        this.errors2 .add(this.error2);

        this.emptyErrors = new ValidationErrorList();

        // Holds only error0; used by testValidate.
        this.errors = new ValidationErrorList();
        this.errors.add(this.error0);

        //Create target
        this.target = new ValidatorImpl(this.resources);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /** Validate. */
    public void testValidate() {
        //Setup property 0 to return errors.
        Mockito.doReturn(Task.getCompleted(ValidationErrorList.class, this.errors)).when(this.property0).validate(this.resources, false);

        //Validate target.
        this.results = this.target.validate(this.property0).getValue();

        assertNotNull(this.results);
        List<PropertyValidationResult> propertyResults = this.results.getResults();
        assertFalse(this.results.isValid());
        // One entry, since the only property returned a non-empty error list.
        assertEquals(1, propertyResults.size());
        // assertSame because the collating logic matches result entries to properties by
        // reference.
        assertSame(this.property0, propertyResults.get(0).getProperty());
        Assertions.assertListsEqual(this.errors, propertyResults.get(0).getValidationErrors());
    }

    /** Validate exceptions. */
    public void testValidateExceptions() {
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
            public void run() {
                // The cast makes the varargs array itself null, not a one-element array holding
                // null, so the argument check fires.
                target.validate((Property[]) null);
            }
        });
    }

    /** Validate one invalid. */
    public void testValidateOnePropertyInvalid() {
        //Setup property 0 to return errors.
        Mockito.doReturn(Task.getCompleted(ValidationErrorList.class, this.errors0And1)).when(this.property0).validate(this.resources, false);

        //Validate target.
        this.results = this.target.validate(this.property0).getValue();
        assertFalse(this.results.isValid());
        List<PropertyValidationResult> propertyResults = this.results.getResults();
        assertEquals(1, propertyResults.size());
        assertSame(this.property0, propertyResults.get(0).getProperty());
        Assertions.assertListsEqual(this.errors0And1, propertyResults.get(0).getValidationErrors());

        // Confirms basic validation ran once, with the injected-rules flag false.
        Mockito.verify(this.property0, Mockito.times(1)).validate(this.resources, false);
    }

    /** Validate one valid. */
    public void testValidateOnePropertyValid() {
        //Setup property 0 to return no errors.
        Mockito.doReturn(Task.getCompleted(ValidationErrorList.class, this.emptyErrors)).when(this.property0).validate(this.resources, false);

        //Validate target.
        this.results = this.target.validate(this.property0).getValue();
        assertTrue(this.results.isValid());
        // An empty error list adds no entry, because the collating logic only records non-empty
        // lists.
        assertEquals(0, this.results.getResults().size());

        Mockito.verify(this.property0, Mockito.times(1)).validate(this.resources, false);
    }

    /** Validate multiple invalid. */
    public void testValidateMultiplePropertiesInvalid() {
        //Setup property 0 and 1 to return errors.
        Mockito.doReturn(Task.getCompleted(ValidationErrorList.class, this.errors0And1)).when(this.property0).validate(this.resources, false);
        Mockito.doReturn(Task.getCompleted(ValidationErrorList.class, this.errors2)).when(this.property1).validate(this.resources, false);

        //Validate target.
        this.results = this.target.validate(this.property0, this.property1).getValue();
        assertFalse(this.results.isValid());
        List<PropertyValidationResult> propertyResults = this.results.getResults();
        // Entries follow argument order: property0's collation runs and appends before property1's
        // in the chain.
        assertEquals(2, propertyResults.size());
        assertSame(this.property0, propertyResults.get(0).getProperty());
        Assertions.assertListsEqual(this.errors0And1, propertyResults.get(0).getValidationErrors());
        assertSame(this.property1, propertyResults.get(1).getProperty());
        Assertions.assertListsEqual(this.errors2, propertyResults.get(1).getValidationErrors());

        Mockito.verify(this.property0, Mockito.times(1)).validate(this.resources, false);
        Mockito.verify(this.property1, Mockito.times(1)).validate(this.resources, false);
    }

    /** Validate multiple valid. */
    public void testValidateMultiplePropertiesValid() {
        //Setup property 0 and 1 to return no errors.
        Mockito.doReturn(Task.getCompleted(ValidationErrorList.class, this.emptyErrors)).when(this.property0).validate(this.resources, false);
        Mockito.doReturn(Task.getCompleted(ValidationErrorList.class, this.emptyErrors)).when(this.property1).validate(this.resources, false);

        //Validate target.
        this.results = this.target.validate(this.property0, this.property1).getValue();
        assertTrue(this.results.isValid());
        List<PropertyValidationResult> propertyResults = this.results.getResults();
        // Both properties returned empty lists, so no entries exist and the results count as
        // valid.
        assertEquals(0, propertyResults.size());

        Mockito.verify(this.property0, Mockito.times(1)).validate(this.resources, false);
        Mockito.verify(this.property1, Mockito.times(1)).validate(this.resources, false);
    }

    /** Validate no properties. */
    public void testValidateEmptyProperties() {
        //Validate target.
        this.results = this.target.validate().getValue();
        // With no properties the validator returns a completed task at once, still holding a
        // valid, empty result.
        assertTrue(this.results.isValid());
        List<PropertyValidationResult> propertyResults = this.results.getResults();
        assertEquals(0, propertyResults.size());
    }
}
