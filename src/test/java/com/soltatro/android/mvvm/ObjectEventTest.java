package com.soltatro.android.mvvm;

import com.soltatro.android.mvvm.bindings.TextViewEvent;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.Set;

/**
 * Unit tests for the {@link ObjectEvent} class.
 */
public class ObjectEventTest extends MySpaceTestCase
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

	// Tests the static of method
	public void testOf()
	{
		Set<ObjectEvent> result = 
			ObjectEvent.of(ViewEvent.ON_CLICK, TextViewEvent.ON_ENTER_KEY_PRESSED);
		
		// Verify the size and contents of the result.
		assertEquals(2, result.size());
		assertTrue(result.contains(ViewEvent.ON_CLICK));
		assertTrue(result.contains(TextViewEvent.ON_ENTER_KEY_PRESSED));
	}

	// Tests the static of method
	public void testOfArgumentExceptions()
	{
		// null parameter
		Assertions.assertThrowsIllegalArgument("events", new Runnable() { public void run() { 
			ObjectEvent.of((ObjectEvent[])null);
		}});
		
		// null entry in the parameter
		Assertions.assertThrowsIllegalArgument("events", new Runnable() { public void run() { 
			ObjectEvent.of(ViewEvent.ON_CLICK, null, TextViewEvent.ON_ENTER_KEY_PRESSED);
		}});
	}
}
