/*
 * Tests that GlobalsProviderImpl picks different endpoints for the alpha and production
 * environments and reads the environment on each call, using a Mockito mock of EnvironmentManager.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.Environment;
import com.soltatro.android.EnvironmentManager;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import java.net.URL;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class GlobalsProviderTest extends MySpaceTestCase
{

	@Mock private EnvironmentManager environmentManager;
	private GlobalsProvider globalsProvider;

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		// Must run before the constructor below, or the provider would receive a null
		// EnvironmentManager.
		MockitoAnnotations.initMocks(this);
		globalsProvider = new GlobalsProviderImpl(environmentManager);
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	public void testGetServiceBaseUrl()
	{
	    Mockito.doReturn(Environment.ALPHA).when(environmentManager).getEnvironment();
	    	    
	    URL devUrl = globalsProvider.getServiceBaseUrl();
		assertNotNull(devUrl);
		// Calling twice and expecting two getEnvironment reads shows the result is recomputed, not
		// cached.
		assertEquals(devUrl, globalsProvider.getServiceBaseUrl());
		Mockito.verify(environmentManager, Mockito.times(2)).getEnvironment(); 
		
        // Re-stubbing replaces the ALPHA answer for later calls, while the mock keeps its call
        // history.
        Mockito.doReturn(Environment.PROD).when(environmentManager).getEnvironment();
		
		URL prodUrl = globalsProvider.getServiceBaseUrl();
		assertNotNull(prodUrl);
		assertEquals(prodUrl, globalsProvider.getServiceBaseUrl());
		Assertions.assertNotEquals(prodUrl, devUrl);
        // Mockito counts calls cumulatively, so four means two ALPHA reads plus two PROD reads.
        Mockito.verify(environmentManager, Mockito.times(4)).getEnvironment(); 
	}
	
    public void testGetFayeUrl()
	{
	    Mockito.doReturn(Environment.ALPHA).when(environmentManager).getEnvironment();
	    	
		String devUrl = globalsProvider.getFayeUrl();
		assertNotNull(devUrl);
		Mockito.verify(environmentManager, Mockito.times(1)).getEnvironment();
		
		Mockito.doReturn(Environment.PROD).when(environmentManager).getEnvironment();
		
		String prodUrl = globalsProvider.getFayeUrl();
		assertNotNull(prodUrl);
		Assertions.assertNotEquals(prodUrl, devUrl);
		// One read per getFayeUrl call, so the earlier call plus this one make two.
		Mockito.verify(environmentManager, Mockito.times(2)).getEnvironment();
	}
}
