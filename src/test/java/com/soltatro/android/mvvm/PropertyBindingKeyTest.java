package com.soltatro.android.mvvm;

import android.view.View;
import android.widget.TextView;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

/**
 * Unit tests for the {@link PropertyBindingKey PropertyBindingKey} class.
 */
public class PropertyBindingKeyTest extends MySpaceTestCase
{
	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
	}
	
	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	// Tests the constructor.
	public void testConstructorExceptions()
	{
		// Null viewProperty
		Assertions.assertThrowsIllegalArgument("viewProperty", new Runnable() { public void run() {
			new PropertyBindingKey(null, View.class);
		}});

		// Null viewType
		Assertions.assertThrowsIllegalArgument("viewType", new Runnable() { public void run() {
			new PropertyBindingKey(ViewProperty.ALPHA, null);
		}});
	}
	
	// Tests the equals methods.
	public void testEquals()
	{
		PropertyBindingKey key = new PropertyBindingKey(ViewProperty.ALPHA, View.class);

		// Same reference
		assertTrue(key.equals(key));
		
		// Different, but equal
		assertTrue(key.equals(new PropertyBindingKey(ViewProperty.ALPHA, View.class)));
		
		// Same viewType, different viewProperty
		assertFalse(key.equals(new PropertyBindingKey(ViewProperty.BACKGROUND_COLOR, View.class)));
		
		// Same viewProperty, different viewType
		assertFalse(key.equals(new PropertyBindingKey(ViewProperty.ALPHA, TextView.class)));
		
		// Null comparison, different types.
		assertFalse(key.equals(null));
		assertFalse(key.equals(new Object()));
	}

	// Tests the hashCode method.
	public void testHashCode()
	{
		// Same values should yield the same hash code
		PropertyBindingKey key = new PropertyBindingKey(ViewProperty.ALPHA, View.class);
		assertEquals(key.hashCode(), key.hashCode());
		assertEquals(key.hashCode(), new PropertyBindingKey(
			ViewProperty.ALPHA, View.class).hashCode());
		
		// Different values should yield different hash codes
		Assertions.assertNotEquals(key.hashCode(), new PropertyBindingKey(
			ViewProperty.BACKGROUND_COLOR, View.class).hashCode());
		Assertions.assertNotEquals(key.hashCode(), new PropertyBindingKey(
			ViewProperty.ALPHA, TextView.class).hashCode());
	}
}
