/*
 * Unit tests for ScalarProperty that drive each instance built in setUp through value changes,
 * observer notification, validation, state saving and null checks, and then assert the results
 * with Mockito verify calls. Each test starts from properties whose value is null, because setUp
 * rebuilds all of them before every test method. Observers are registered on
 * ExecutionLocale.CURRENT_THREAD so that their callbacks have run by the time the next verify line
 * executes. The two nested view model classes supply a value type saved through Java serialization
 * and a value type that saves itself into a Bundle and is created through a mocked injector.
 */
package com.soltatro.android.mvvm;

import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.content.res.Resources;
import android.os.Bundle;

import com.google.inject.Injector;
import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.validation.RequiredValidator;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

/**
 * Extends the project's test case base class, so setUp and tearDown must call through to super
 * before and after the per-test work.
 */
public class ScalarPropertyTest extends MySpaceTestCase
{
    /**
     * Passed to validate only to satisfy its signature; the validators in these tests never read
     * it.
     */
    @Mock private Resources resources;
    /**
     * Each observer pair is indexed 0 and 1 so the tests can check that only observers added at
     * that point receive a notification.
     */
    @Mock private ScalarPropertyObserver<String> stringObserver0;
    @Mock private ScalarPropertyObserver<ThinViewModelImpl> objectObserver0;
    @Mock private ScalarPropertyObserver<Integer> intObserver0;
    @Mock private ScalarPropertyObserver<String> stringObserver1;
    @Mock private ScalarPropertyObserver<ThinViewModelImpl> objectObserver1;
    @Mock private ScalarPropertyObserver<Integer> intObserver1;
    /**
     * Distinct mock errors that let the validation tests check which validators contributed to the
     * result list by identity.
     */
    @Mock private ValidationError error0;
    @Mock private ValidationError error1;
    /**
     * One property per value kind: a boxed number, a string, a serializable object and a view
     * model that saves its own state.
     */
    private ScalarProperty<Integer> intProperty;
    private ScalarProperty<String> stringProperty;
    private ScalarProperty<ThinViewModelImpl> objectProperty;
    private ScalarProperty<RichViewModelImpl> viewModelProperty;
    private String stringPropertyName;
    private String intPropertyName;
    private String objectPropertyName;
    private String viewModelPropertyName;

    /**
     * Two values per kind, so every change from value 0 to value 1 or back produces a notification
     * with distinguishable old and new arguments.
     */
    private String stringValue0;
    private String stringValue1;
    private int intValue0;
    private int intValue1;
    private ThinViewModelImpl objectValue0;
    private ThinViewModelImpl objectValue1;
    private RichViewModelImpl viewModelValue0;
    private RichViewModelImpl viewModelValue1;

    /**
     * Mocked so that restoring a view model property can obtain a fresh instance without a real
     * dependency container.
     */
    @Mock
    private Injector injector;
    
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        
        // Fills every field marked Mock before any property is built, since the observers are
        // registered on the properties inside the tests.
        MockitoAnnotations.initMocks(this);

        stringValue0 = "341',.p,'p'";
        stringValue1 = "euaeuaeuauepaep.,'";
        intValue0 = 3342;
        intValue1 = 9847;
        // The two object values differ in both fields, so the equals check on the nested class
        // tells them apart after a save and restore.
        objectValue0 = new ThinViewModelImpl();
        objectValue1 = new ThinViewModelImpl();
        objectValue0.field1 = 123;
        objectValue1.field1 = 234;
        objectValue0.field2 = "xyz";
        objectValue1.field2 = "abc";
        // The view model values differ only in their stored string, which is the one thing
        // RichViewModelImpl compares in equals.
        viewModelValue0 = new RichViewModelImpl("abc");
        viewModelValue1 = new RichViewModelImpl("xyz");
        
        stringPropertyName = "abc";
        intPropertyName = "def";
        objectPropertyName = "ghi";
        viewModelPropertyName = "xyz";
        // Each property is built from its value class and its name, with no validators, so
        // validation on these yields an empty list.
        stringProperty = new ScalarProperty<String>(String.class, stringPropertyName);
        intProperty = new ScalarProperty<Integer>(Integer.class, intPropertyName);
        objectProperty = new ScalarProperty<ThinViewModelImpl>(ThinViewModelImpl.class, objectPropertyName);
        viewModelProperty = new ScalarProperty<RichViewModelImpl>(RichViewModelImpl.class, viewModelPropertyName);
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }
    
    /**
     * Checks that a null value type or a null name is refused with IllegalArgumentException in the
     * two-argument constructor, the one taking a single validator and the one taking a validator
     * array.
     */
    public void testConstructorExceptions()
    {
        // A validator that always completes with no error; it exists only to fill the validator
        // parameter.
        final PropertyValidator validator = new PropertyValidator()
        {
            @Override
            public Task<ValidationError> validate(Object value, Resources resources)
            {
                return Task.getCompleted(ValidationError.class, null);
            }
        };
        // An empty array, so the failure in the array overload has to come from the null type or
        // name and not from the validators.
        final PropertyValidator[] validators = new PropertyValidator[0];
        
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
        {
            @Override
            public void run()
            {
                new ScalarProperty<String>(null, "xxx");
            }
        });
        
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
        {
            @Override
            public void run()
            {
                new ScalarProperty<Integer>(Integer.class, null);
            }
        });
        
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
        {
            @Override
            public void run()
            {
                new ScalarProperty<String>(null, "xxx", validator);
            }
        });
        
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
        {
            @Override
            public void run()
            {
                new ScalarProperty<Integer>(Integer.class, null, validator);
            }
        });
        
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
        {
            @Override
            public void run()
            {
                new ScalarProperty<String>(null, "xxx", validators);
            }
        });
        
        Assertions.assertThrows(IllegalArgumentException.class, new Runnable()
        {
            @Override
            public void run()
            {
                new ScalarProperty<Integer>(Integer.class, null, validators);
            }
        });
    }
    
    /**
     * Confirms that the overloads taking an initial value return it from getValue with and without
     * a validator.
     */
    public void testValueInitializingConstructor()
    {
        assertEquals("abc", new ScalarProperty<String>(String.class, "xxx", "abc").getValue());
        assertEquals("abc", new ScalarProperty<String>(String.class, "xxx", "abc", RequiredValidator.getInstance(0, false)).getValue());
    }
    
    public void testValue()
    {
        // A fresh property holds null until a value is set.
        assertNull(stringProperty.getValue());
        stringProperty.setValue(stringValue0);
        assertEquals(stringValue0, stringProperty.getValue());
        stringProperty.setValue(stringValue1);
        assertEquals(stringValue1, stringProperty.getValue());
    }
    
    /**
     * Checks that an observer receives the old value, the new value and a null tag, and that an
     * observer added later only sees changes made after it was added.
     */
    public void testStringPropertyObservers()
    {
        stringProperty.addObserver(stringObserver0, ExecutionLocale.CURRENT_THREAD);
        
        stringProperty.setValue(stringValue0);
        // The first change goes from null to stringValue0, and stringObserver1 has not been
        // registered yet, so it must not be called.
        verify(stringObserver0, times(1)).onChange(eq((String)null), eq(stringValue0), eq((Object)null));
        verify(stringObserver1, never()).onChange(eq((String)null), eq(stringValue0), eq((Object)null));
        
        // Setting the same value again must leave the count of the earlier null to stringValue0
        // notification at one.
        stringProperty.setValue(stringValue0);
        verify(stringObserver0, times(1)).onChange(eq((String)null), eq(stringValue0), eq((Object)null));
        verify(stringObserver1, never()).onChange(eq((String)null), eq(stringValue0), eq((Object)null));
        
        stringProperty.addObserver(stringObserver1, ExecutionLocale.CURRENT_THREAD);
        
        // Now both observers are registered, so the change from stringValue0 to stringValue1
        // reaches each of them exactly once.
        stringProperty.setValue(stringValue1);
        verify(stringObserver0, times(1)).onChange(eq(stringValue0), eq(stringValue1), eq((Object)null));
        verify(stringObserver1, times(1)).onChange(eq(stringValue0), eq(stringValue1), eq((Object)null));
    }
    
    /**
     * Extends the observer checks to an object value and to removal, a second removal of the same
     * observer and a duplicate registration.
     */
    public void testObjectPropertyObservers()
    {
        // addObserver returns an Undoable, which must not be null.
        assertNotNull(objectProperty.addObserver(objectObserver0, ExecutionLocale.CURRENT_THREAD));
        
        objectProperty.setValue(objectValue0);
        verify(objectObserver0, times(1)).onChange(eq((ThinViewModelImpl)null), eq(objectValue0), eq((Object)null));
        verify(objectObserver1, never()).onChange(eq((ThinViewModelImpl)null), eq(objectValue0), eq((Object)null));
        
        objectProperty.setValue(objectValue0);
        verify(objectObserver0, times(1)).onChange(eq((ThinViewModelImpl)null), eq(objectValue0), eq((Object)null));
        verify(objectObserver1, never()).onChange(eq((ThinViewModelImpl)null), eq(objectValue0), eq((Object)null));
        
        assertNotNull(objectProperty.addObserver(objectObserver1, ExecutionLocale.CURRENT_THREAD));
        
        objectProperty.setValue(objectValue1);
        verify(objectObserver0, times(1)).onChange(eq(objectValue0), eq(objectValue1), eq((Object)null));
        verify(objectObserver1, times(1)).onChange(eq(objectValue0), eq(objectValue1), eq((Object)null));
        
        // After removal, objectObserver0 is not told of the change from objectValue1 to
        // objectValue0, while objectObserver1 is.
        objectProperty.removeObserver(objectObserver0);
        objectProperty.setValue(objectValue0);
        verify(objectObserver0, never()).onChange(eq(objectValue1), eq(objectValue0), eq((Object)null));
        verify(objectObserver1, times(1)).onChange(eq(objectValue1), eq(objectValue0), eq((Object)null));
        
        // Removing an observer that is no longer registered is tolerated; the counts below still
        // include the earlier call at the objectValue1 setValue, giving one for objectObserver0
        // and two for objectObserver1.
        objectProperty.removeObserver(objectObserver0);
        objectProperty.setValue(objectValue1);
        verify(objectObserver0, times(1)).onChange(eq(objectValue0), eq(objectValue1), eq((Object)null));
        verify(objectObserver1, times(2)).onChange(eq(objectValue0), eq(objectValue1), eq((Object)null));
        
        // objectObserver1 is added a second time, yet the count for objectValue1 to objectValue0
        // becomes two (one earlier call plus one from this change), so a duplicate add does not
        // produce a second callback.
        assertNotNull(objectProperty.addObserver(objectObserver1, ExecutionLocale.CURRENT_THREAD));
        objectProperty.setValue(objectValue0);
        verify(objectObserver0, never()).onChange(eq(objectValue1), eq(objectValue0), eq((Object)null));
        verify(objectObserver1, times(2)).onChange(eq(objectValue1), eq(objectValue0), eq((Object)null));
    }
    
    /**
     * Shows that calling undo on the Undoable returned by addObserver detaches that observer, like
     * removeObserver.
     */
    public void testUndoingAddObserver()
    {
        Undoable undoable = objectProperty.addObserver(objectObserver0, ExecutionLocale.CURRENT_THREAD);
        
        objectProperty.setValue(objectValue0);
        verify(objectObserver0, times(1)).onChange(eq((ThinViewModelImpl)null), eq(objectValue0), eq((Object)null));
        
        undoable.undo();
        objectProperty.setValue(objectValue1);
        verify(objectObserver0, never()).onChange(eq(objectValue0), eq(objectValue1), eq((Object)null));
    }
    
    /**
     * The tag passed to the two-argument setValue reaches the observer unchanged as its third
     * argument.
     */
    public void testPassingTagToPropertyObservers()
    {
        stringProperty.addObserver(stringObserver0, ExecutionLocale.CURRENT_THREAD);
        
        Object tag0 = "eothuaseothuaseou";
        stringProperty.setValue(stringValue0, tag0);
        verify(stringObserver0, times(1)).onChange(eq((String)null), eq(stringValue0), eq(tag0));
    }
    
    /**
     * With no validators the result list is empty but not null, and the observer still receives it
     * through onValidationResult.
     */
    public void testValidateNoErrors() 
    {
        intProperty.addObserver(intObserver0, ExecutionLocale.CURRENT_THREAD);
        
        // The second argument is false here, so the constructor's validators would run; the
        // completed Task lets getValue return the list at once.
        ValidationErrorList results = intProperty.validate(resources, false).getValue();
        assertNotNull(results);
        assertEquals(0, results.size());
        // The observer is handed the same list content that the Task returns.
        verify(intObserver0, times(1)).onValidationResult(eq(results));
    }
    
    /**
     * Builds a property with three validators, one of which reports no error, to show that null
     * results are left out of the list.
     */
    public void testValidateWithErrors()
    {
        intProperty = new ScalarProperty<Integer>(Integer.class, intPropertyName, new PropertyValidator[] 
        {
            new PropertyValidator() 
            {
                @Override
                public Task<ValidationError> validate(Object value, Resources resources)
                {
                    return Task.getCompleted(ValidationError.class, error0);
                }
            },
            new PropertyValidator()
            {
                @Override
                public Task<ValidationError> validate(Object value, Resources resources)
                {
                    // Completing with null means this validator found no error.
                    return Task.getCompleted(ValidationError.class, null);
                }
            },
            new PropertyValidator()
            {
                @Override
                public Task<ValidationError> validate(Object value, Resources resources)
                {
                    return Task.getCompleted(ValidationError.class, error1);
                }
            }
        });
        intProperty.addObserver(intObserver0, ExecutionLocale.CURRENT_THREAD);
        
        ValidationErrorList results = intProperty.validate(resources, false).getValue();
        assertNotNull(results);
        // Three validators yield two entries because the null result is dropped.
        assertEquals(2, results.size());
        assertTrue(results.contains(error0));
        assertTrue(results.contains(error1));
        verify(intObserver0, times(1)).onValidationResult(eq(results));
    }
    
    /**
     * An extra validator passed to validate joins the constructor's validators; when neither finds
     * an error the list stays empty.
     */
    public void testValidateWithNoIntrinsicErrorsAndNoInjectedErrors() 
    {
        intProperty.addObserver(intObserver0, ExecutionLocale.CURRENT_THREAD);
        
        ValidationErrorList results = intProperty.validate(resources, false, new PropertyValidator()
        {
            @Override
            public Task<ValidationError> validate(Object value, Resources resources)
            {
                return Task.getCompleted(ValidationError.class, null);
            }
        }).getValue();
        assertNotNull(results);
        assertEquals(0, results.size());
        verify(intObserver0, times(1)).onValidationResult(eq(results));
    }
    
    /**
     * A constructor validator reports error0 and the extra validator reports nothing, so the list
     * holds only error0.
     */
    public void testValidateWithIntrinsicErrorsButNoInjectedErrors()
    {
        intProperty = new ScalarProperty<Integer>(Integer.class, intPropertyName, new PropertyValidator[] 
        {
            new PropertyValidator()
            {
                @Override
                public Task<ValidationError> validate(Object value, Resources resources)
                {
                    return Task.getCompleted(ValidationError.class, error0);
                }
            }
        });
        intProperty.addObserver(intObserver0, ExecutionLocale.CURRENT_THREAD);
        
        ValidationErrorList results = intProperty.validate(resources, false, new PropertyValidator()
        {
            @Override
            public Task<ValidationError> validate(Object value, Resources resources)
            {
                return Task.getCompleted(ValidationError.class, null);
            }
        }).getValue();
        assertNotNull(results);
        assertEquals(1, results.size());
        assertTrue(results.contains(error0));
        verify(intObserver0, times(1)).onValidationResult(eq(results));
    }
    
    /**
     * Errors from both the constructor's validators and the extra validator are combined into one
     * list of two.
     */
    public void testValidateWithIntrinsicErrorsAndInjectedErrors()
    {
        intProperty = new ScalarProperty<Integer>(Integer.class, intPropertyName, new PropertyValidator[] 
        {
            new PropertyValidator()
            {
                @Override
                public Task<ValidationError> validate(Object value, Resources resources)
                {
                    return Task.getCompleted(ValidationError.class, error0);
                }
            }
        });
        intProperty.addObserver(intObserver0, ExecutionLocale.CURRENT_THREAD);
        
        ValidationErrorList results = intProperty.validate(resources, false, new PropertyValidator()
        {
            @Override
            public Task<ValidationError> validate(Object value, Resources resources)
            {
                return Task.getCompleted(ValidationError.class, error1);
            }
        }).getValue();
        assertNotNull(results);
        assertEquals(2, results.size());
        assertTrue(results.contains(error0));
        assertTrue(results.contains(error1));
        verify(intObserver0, times(1)).onValidationResult(eq(results));
    }
    
    /**
     * With no constructor validators, the extra validator's error alone fills the list.
     */
    public void testValidateWithNoIntrinsicErrorsButWithInjectedErrors()
    {
        intProperty.addObserver(intObserver0, ExecutionLocale.CURRENT_THREAD);
        
        ValidationErrorList results = intProperty.validate(resources, false, new PropertyValidator()
        {
            @Override
            public Task<ValidationError> validate(Object value, Resources resources)
            {
                return Task.getCompleted(ValidationError.class, error1);
            }
        }).getValue();
        assertNotNull(results);
        assertEquals(1, results.size());
        assertTrue(results.contains(error1));
        verify(intObserver0, times(1)).onValidationResult(eq(results));
    }
    
    /**
     * Passing true as the second argument leaves out the constructor's validators, so error0 is
     * missing while the extra validator's error1 remains.
     */
    public void testValidateWithInjectedErrorsAndSkippedIntrinsicRules()
    {
        intProperty = new ScalarProperty<Integer>(Integer.class, intPropertyName, new PropertyValidator[] 
        {
            new PropertyValidator()
            {
                @Override
                public Task<ValidationError> validate(Object value, Resources resources)
                {
                    return Task.getCompleted(ValidationError.class, error0);
                }
            }
        });
        intProperty.addObserver(intObserver0, ExecutionLocale.CURRENT_THREAD);
        
        ValidationErrorList results = intProperty.validate(resources, true, new PropertyValidator()
        {
            @Override
            public Task<ValidationError> validate(Object value, Resources resources)
            {
                return Task.getCompleted(ValidationError.class, error1);
            }
        }).getValue();
        assertNotNull(results);
        // One entry, error1, proves the constructor's validator did not contribute.
        assertEquals(1, results.size());
        assertTrue(results.contains(error1));
        verify(intObserver0, times(1)).onValidationResult(eq(results));
    }
    
    /**
     * getValueType and getName return exactly what was passed to the constructor.
     */
    public void testGetValueType()
    {
        assertEquals(Integer.class, intProperty.getValueType());
        assertEquals(String.class, stringProperty.getValueType());
        assertEquals(ThinViewModelImpl.class, objectProperty.getValueType());
    }
    
    public void testGetName()
    {
        assertEquals(stringPropertyName, stringProperty.getName());
        assertEquals(intPropertyName, intProperty.getName());
        assertEquals(objectPropertyName, objectProperty.getName());
    }
    
    /**
     * Round-trips an Integer value through a Bundle using a null key, checking both directions of
     * change.
     */
    public void testSavingInt()
    {
        Bundle bundle = new Bundle();
        
        intProperty.setValue(intValue0);
        // Restoring from a Bundle that holds nothing for the key sets the value to null rather
        // than keeping intValue0.
        intProperty.restoreState(bundle, null);
        assertNull(intProperty.getValue());
        
        intProperty.setValue(intValue0);
        // Saving then changing the value shows that the restore brings back the saved value and
        // not the current one.
        intProperty.saveState(bundle, null);
        intProperty.setValue(intValue1);
        intProperty.restoreState(bundle, null);
        assertEquals(Integer.valueOf(intValue0), intProperty.getValue());
        
        intProperty.setValue(intValue1);
        intProperty.saveState(bundle, null);
        intProperty.setValue(intValue0);
        intProperty.restoreState(bundle, null);
        assertEquals(Integer.valueOf(intValue1), intProperty.getValue());
    }
    
    /**
     * The same save and restore cycle for a String value.
     */
    public void testSavingString()
    {
        Bundle bundle = new Bundle();
        
        stringProperty.setValue(stringValue0);
        stringProperty.restoreState(bundle, null);
        assertNull(stringProperty.getValue());
        
        stringProperty.setValue(stringValue0);
        stringProperty.saveState(bundle, null);
        stringProperty.setValue(stringValue1);
        stringProperty.restoreState(bundle, null);
        assertEquals(stringValue0, stringProperty.getValue());
        
        stringProperty.setValue(stringValue1);
        stringProperty.saveState(bundle, null);
        stringProperty.setValue(stringValue0);
        stringProperty.restoreState(bundle, null);
        assertEquals(stringValue1, stringProperty.getValue());
    }
    
    /**
     * The same cycle for a ThinViewModel value, whose equality is checked through its two fields.
     */
    public void testSavingObject()
    {
        Bundle bundle = new Bundle();
        
        objectProperty.setValue(objectValue0);
        objectProperty.restoreState(bundle, null);
        assertNull(objectProperty.getValue());
        
        objectProperty.setValue(objectValue0);
        objectProperty.saveState(bundle, null);
        objectProperty.setValue(objectValue1);
        objectProperty.restoreState(bundle, null);
        assertEquals(objectValue0, objectProperty.getValue());
        
        objectProperty.setValue(objectValue1);
        objectProperty.saveState(bundle, null);
        objectProperty.setValue(objectValue0);
        objectProperty.restoreState(bundle, null);
        assertEquals(objectValue1, objectProperty.getValue());
    }
    
    /**
     * Checks that a ViewModel value is restored by asking the injector for a new instance and
     * loading the saved state into it.
     */
    public void testSavingRichViewModel()
    {
        // The stub hands back one single instance on every call, so each restore overwrites that
        // object's stored string.
        doReturn(new RichViewModelImpl("")).when(injector).getInstance(RichViewModelImpl.class);
        // The injector must be set before restoreState, since restoring a non-null view model asks
        // it for an instance.
        viewModelProperty.setInjector(injector);
        
        Bundle bundle = new Bundle();
        
        viewModelProperty.setValue(viewModelValue0);
        viewModelProperty.restoreState(bundle, null);
        assertNull(viewModelProperty.getValue());
        
        // Cleared between rounds so that no entry from the previous save can be read by the next
        // restore.
        bundle.clear();
        viewModelProperty.setValue(viewModelValue0);
        viewModelProperty.saveState(bundle, null);
        viewModelProperty.setValue(viewModelValue1);
        viewModelProperty.restoreState(bundle, null);
        // One call to the injector per restore of a non-null value; the instance it returned
        // started with an empty string, so equality with viewModelValue0 shows its state came from
        // the Bundle.
        verify(injector, times(1)).getInstance(RichViewModelImpl.class);
        assertEquals(viewModelValue0, viewModelProperty.getValue());
        
        bundle.clear();
        viewModelProperty.setValue(viewModelValue1);
        viewModelProperty.saveState(bundle, null);
        viewModelProperty.setValue(viewModelValue0);
        viewModelProperty.restoreState(bundle, null);
        verify(injector, times(2)).getInstance(RichViewModelImpl.class);
        assertEquals(viewModelValue1, viewModelProperty.getValue());
        
        bundle.clear();
        // Saving a null value and restoring it must produce null without asking the injector, so
        // the call count stays at two.
        viewModelProperty.setValue(null);
        viewModelProperty.saveState(bundle, null);
        viewModelProperty.setValue(viewModelValue0);
        viewModelProperty.restoreState(bundle, null);
        verify(injector, times(2)).getInstance(RichViewModelImpl.class);
        assertNull(viewModelProperty.getValue());
    }
    
    /**
     * isNull follows the value for a boxed number: true before any set, false after 123, true
     * again after null.
     */
    public void testIsNull()
    {
        assertTrue(intProperty.isNull());
        intProperty.setValue(123);
        assertFalse(intProperty.isNull());
        intProperty.setValue(null);
        assertTrue(intProperty.isNull());
    }
    
    /**
     * For strings, isNull is also true for an empty string and for one made only of spaces, but
     * false when spaces surround text.
     */
    public void testIsNullWithString()
    {
        assertTrue(stringProperty.isNull());
        stringProperty.setValue("xxx");
        assertFalse(stringProperty.isNull());
        stringProperty.setValue("");
        assertTrue(stringProperty.isNull());
        stringProperty.setValue("  yyy ");
        assertFalse(stringProperty.isNull());
        stringProperty.setValue("   ");
        assertTrue(stringProperty.isNull());
    }
    
    /**
     * A serializable value type whose custom hooks write and read its two fields in a fixed order.
     */
    private class ThinViewModelImpl implements ThinViewModel
    {
        public int field1;
        public String field2;
        
        /**
         * Writes the int first, then the string; readObject must read them back in the same order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException 
        {
            out.writeInt(field1);
            out.writeUTF(field2);
        }
         
        /**
         * Reads the fields in the order writeObject wrote them; a mismatch would misread the
         * stream.
         */
        private void readObject(ObjectInputStream in) throws IOException 
        {
           field1 = in.readInt();
           field2 = in.readUTF();
        }

        /**
         * Serialization hook used when the stream has no data for this class; it resets both
         * fields to their defaults.
         */
        private void readObjectNoData()
        {
            field1 = 0;
            field2 = null;
        }
        
        @Override
        public boolean equals(Object o)
        {
            // Equality compares both fields, which the save and restore tests rely on to match a
            // restored copy to the original.
            return (o instanceof ThinViewModelImpl && ((ThinViewModelImpl)o).field1 == this.field1 && ((ThinViewModelImpl)o).field2.equals(this.field2));
        }
    }
    
    /**
     * A view model value that saves and restores its one string under the key it is given, used to
     * test state saving through the injector.
     */
    @SuppressWarnings("serial")
    private class RichViewModelImpl implements ViewModel
    {
        private String value;
        
        public RichViewModelImpl(String value) 
        {
            this.value = value;
        }
        
        /**
         * Stores the string under the supplied key, which these tests pass as null.
         */
        @Override
        public void saveState(Bundle bundle, String key)
        {
            bundle.putString(key, value);
        }
        
        /**
         * Reads the string back from the same key, giving null if nothing was stored there.
         */
        @Override
        public void restoreState(Bundle bundle, String key)
        {
            value = bundle.getString(key);
        }
        
        @Override
        public boolean equals(Object o)
        {
            // Two instances are equal when their strings are the same reference, including both
            // null, or equal by content.
            return (o instanceof RichViewModelImpl && (((RichViewModelImpl)o).value == this.value || (this.value != null && this.value.equals(((RichViewModelImpl)o).value))));
        }
        
        /**
         * Hashes by the stored string so that equal instances give equal hash codes.
         */
        @Override
        public int hashCode()
        {
            return this.value.hashCode();
        }
    }
}
