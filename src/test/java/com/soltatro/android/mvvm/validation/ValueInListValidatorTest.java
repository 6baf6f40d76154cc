/*
 * Tests ValueInListValidator against a ListProperty of strings, with a fresh empty list, validator
 * and mocked Resources built in setUp for each test. A null result value means the input passed,
 * and a ValidationError means it failed; its message is the resource string looked up by
 * errorMessageId.
 */
package com.soltatro.android.mvvm.validation;

import android.content.res.Resources;

import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ValueInListValidatorTest extends MySpaceTestCase {
	private ValueInListValidator<String> validator;
	@Mock private Resources resources;
	
	private ListProperty<String> list;
	private int errorMessageId;
	private String errorMessage;
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		// Must run before any test uses resources, or the field stays null instead of being a
		// Mockito mock.
		MockitoAnnotations.initMocks(this);	
		
		this.errorMessage = "eauaoetuhaonuhaose";
		this.errorMessageId = 34981273;
		
		this.list = new ListProperty<String>(String.class, "x");
		// The validator is created while the list is still empty, and later tests add items
		// afterwards, so they expect validate to see the list's current contents.
		this.validator = ValueInListValidator.getInstance(this.list, this.errorMessageId);
	}
	
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	public void testNullValue()
	{
		// resources is not stubbed here, so a null input must pass without looking up the message.
		assertNull(this.validator.validate(null, this.resources).getValue());
	}
	
	public void testEmptyList()
	{
		Mockito.doReturn(this.errorMessage).when(this.resources).getString(this.errorMessageId);
		ValidationError validationError = (ValidationError)this.validator.validate("xxx", this.resources).getValue();

		assertNotNull(validationError);
		assertEquals(this.errorMessage, validationError.getMessage());
		
		// times(1) checks that the message is looked up exactly once per failed validation.
		Mockito.verify(this.resources, Mockito.times(1)).getString(this.errorMessageId);
	}
	
	public void testValidValue()
	{
		this.list.getList().add("a");
		this.list.getList().add("b");
		this.list.getList().add("c");
		
		for(int i=0; i< this.list.getList().size(); i++)
			assertNull(this.validator.validate(this.list.getList().get(i), resources).getValue());
	}
	
	public void testOutOfBoundsValue()
	{
		this.list.getList().add("a");
		this.list.getList().add("b");
		this.list.getList().add("c");
		
		Mockito.doReturn(this.errorMessage).when(this.resources).getString(this.errorMessageId);
		// "d" is absent from ["a", "b", "c"], so this must fail with the stubbed message.
		ValidationError validationError = (ValidationError) this.validator.validate("d", this.resources).getValue();

		assertNotNull(validationError);
		assertEquals(this.errorMessage, validationError.getMessage());
		
		Mockito.verify(this.resources, Mockito.times(1)).getString(this.errorMessageId);
	}
	
	public void testGetInstanceExceptions()
	{
		// A null list is rejected when the validator is built, not later in validate.
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable(){
			@Override
			public void run() {
				ValueInListValidator.getInstance(null, ValueInListValidatorTest.this.errorMessageId);
			}
		});
	}

}
