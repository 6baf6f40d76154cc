/*
 * Exercises EnvironmentManagerImpl against the application's real shared preferences, with a
 * mocked build config provider answering the debug check. setUp saves and clears the stored
 * environment, builds two managers over the same preferences file and stubs a debug build;
 * tearDown writes the saved value back. Two managers let a test show that a value set through one
 * is read back by the other from storage.
 */
package com.soltatro.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import junit.framework.Assert;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Test class for EnvironmentManager
 */
public class EnvironmentManagerTest extends MySpaceTestCase {
	
	/**
	 * The unit under test.
	 */
	private EnvironmentManager target0;
	
	/**
	 * The unit under test.
	 */
	private EnvironmentManager target1;
	
	/**
	 * The shared preferences.
	 */
	private SharedPreferences pref;
	
	/**
	 * The original environment preference value.
	 */
	private String originalEnvValue;
	
	/**
	 * Provides access to the build configuration.
	 */
	@Mock
	private BuildConfigProvider buildConfigProvider;
	
	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		MockitoAnnotations.initMocks(this);
		
        Application app = (Application) getContext().getApplicationContext();
        
        // clear the stored environment setting
		this.pref = app.getSharedPreferences(EnvironmentManagerImpl.PREF_FILE_NAME, Context.MODE_PRIVATE);
		// May be null when nothing was stored; tearDown then writes null back.
		this.originalEnvValue = this.pref.getString(EnvironmentManagerImpl.ENV_KEY, null);
		SharedPreferences.Editor editor = this.pref.edit();
		// Writing null removes the key, so the managers start from the ALPHA default.
		editor.putString(EnvironmentManagerImpl.ENV_KEY, null);
		editor.commit();
		
		// The managers are built before the mock is stubbed, which works because they query
		// isDebugBuild on each call, not in the constructor.
		this.target0 = new EnvironmentManagerImpl(app, this.buildConfigProvider);
		this.target1 = new EnvironmentManagerImpl(app, this.buildConfigProvider);
		
        // turn on debug cert mode by default
		Mockito.doReturn(true).when(this.buildConfigProvider).isDebugBuild();
	}
	
	/* (non-Javadoc)
	 * @see com.soltatro.android.testing.MySpaceTestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		
		SharedPreferences.Editor editor = this.pref.edit();
		editor.putString(EnvironmentManagerImpl.ENV_KEY, this.originalEnvValue);
		editor.commit();
	}

	/**
	 * Tests the EnvironmentManager.
	 */
	public void testEnvironment() {
		// With the key removed, the first read falls back to ALPHA and caches it in target0.
		Assert.assertEquals(Environment.ALPHA, this.target0.getEnvironment());
		this.target0.setEnvironment(Environment.PROD);
		Assert.assertEquals(Environment.PROD, this.target0.getEnvironment());
		// target1 has not read yet, so it loads from preferences; seeing PROD proves
		// setEnvironment committed the value, not just the in-memory field.
		Assert.assertEquals(Environment.PROD, this.target1.getEnvironment());
	}
	
	/**
	 * Tests the EnvironmentManager.
	 */
	public void testEnvironmentLegacyDev() {
		SharedPreferences.Editor editor = this.pref.edit();
		editor.putString(EnvironmentManagerImpl.ENV_KEY, "DEV");
		editor.commit();
		// DEV is not an Environment constant, so valueOf would throw; the manager maps it to ALPHA
		// instead.
		Assert.assertEquals(Environment.ALPHA, this.target0.getEnvironment());
	}
	
	/**
	 * Tests the EnvironmentManager.
	 */
	public void testEnvironmentWithProdCertificate() {
	    // Overrides the debug stub from setUp: the manager now answers PROD without reading
	    // preferences and rejects even a valid setEnvironment.
	    Mockito.doReturn(false).when(this.buildConfigProvider).isDebugBuild();
	    Assert.assertEquals(Environment.PROD, this.target0.getEnvironment());
	    Assertions.assertThrows(IllegalStateException.class, new Runnable() {
			@Override
			public void run() {
				EnvironmentManagerTest.this.target0.setEnvironment(Environment.PROD);
			}
        });
	}
	
	/**
	 * Tests the EnvironmentManager.
	 */
	public void testHasDebugCertificate() {
	    Assert.assertTrue(this.target0.hasDebugCertificate());
	    Mockito.verify(this.buildConfigProvider, Mockito.times(1)).isDebugBuild();
	    
	    Mockito.doReturn(false).when(this.buildConfigProvider).isDebugBuild();
	    Assert.assertFalse(this.target0.hasDebugCertificate());
	    // Verify counts are cumulative and doReturn stubbing is not counted, so two reads give
	    // times(2).
	    Mockito.verify(this.buildConfigProvider, Mockito.times(2)).isDebugBuild();
	    
	}

	/**
	 * Tests the EnvironmentManager.
	 */
	public void testSetEnvironmentExecptions() {
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			@Override
			public void run() {
				// Null is rejected before the certificate check is reached.
				EnvironmentManagerTest.this.target0.setEnvironment(null);
			}
		});
	}
	
}
