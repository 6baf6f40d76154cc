/*
 * Unit tests for ObserverInfo: setUp pairs two different observers with two different locales, and
 * the tests check that the getters return the constructor arguments and that the hash code depends
 * only on the observer.
 */
package com.soltatro.android.mvvm;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;

/**
 * Unit tests for the {@link ObserverInfo ObserverInfo} class.
 */
public class ObserverInfoTest extends MySpaceTestCase
{
	private String observer0;
	private String observer1;
	private ExecutionLocale locale0;
	private ExecutionLocale locale1;
	private ObserverInfo<String> info0;
	private ObserverInfo<String> info1;

	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		// The hash assertions below rely on these two strings having different hash codes.
		observer0 = "euaeaueaou";
		observer1 = "8907ecuaeoua";
		// Both locales are non-null, so the constructor keeps them rather than substituting
		// CURRENT_THREAD.
		locale0 = ExecutionLocale.BACKGROUND_THREAD;
		locale1 = ExecutionLocale.MAIN_LOOP;
		info0 = new ObserverInfo<String>(observer0, locale0);
		info1 = new ObserverInfo<String>(observer1, locale1);
	}

	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	// Tests the getObserver method
	public void testGetObserver()
	{
		assertEquals(observer0, info0.getObserver());
		assertEquals(observer1, info1.getObserver());
	}
	
	// Tests the getLocale method
	public void testGetLocale()
	{
		assertEquals(locale0, info0.getExecutionLocale());
		assertEquals(locale1, info1.getExecutionLocale());
	}
	
	// Tests the hashCode method
	public void testHashCode()
	{
		// Same observer -> same hashCode
		assertEquals(info0.hashCode(), info0.hashCode());
		assertFalse(Integer.valueOf(info0.hashCode()).equals(info1.hashCode()));
		// Pairing info0's observer with info1's locale still yields info0's hash, because hashCode
		// reads only the observer.
		assertEquals(info0.hashCode(), new ObserverInfo<String>(info0.getObserver(),
			info1.getExecutionLocale()).hashCode());
		// The reverse pairing must differ, since a different observer changes the hash even with
		// the same locale.
		assertFalse(Integer.valueOf(info0.hashCode()).equals(new ObserverInfo<String>(info1.getObserver(),
			info0.getExecutionLocale()).hashCode()));
	}
}
