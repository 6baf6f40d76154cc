/*
 * Tests ViewModelSerializerImpl against mocked properties whose getName calls are stubbed. Saving
 * or restoring must call each property once with a key formed as the base key, a dot and the
 * property's name. A null bundle, null key, null property array or no properties at all must each
 * raise IllegalArgumentException, for both saving and restoring. The injector is a mock that is
 * never stubbed.
 */
package com.soltatro.android.mvvm;

import android.os.Bundle;

import com.google.inject.Injector;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Each test runs after setUp, so every case gets fresh mocks, a new empty Bundle and a new
 * serializer.
 */
public class ViewModelSerilalizerTest extends MySpaceTestCase {
	@Mock
	private Injector injector;
	@Mock
	private PropertyBase firstProperty;
	@Mock
	private Property secondProperty;
	
	private ViewModelSerializer serializer;
	private Bundle bundle;
	private String key;
	private String firstPropertyName;
	private String secondPropertyName;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);

		// These arbitrary, mutually distinct strings make a wrong concatenation show up as a
		// mismatched verify argument.
		key = "euaoeuap.',p',.";
		firstPropertyName = "euaeouhaoehusoeuha";
		secondPropertyName = "euaoehutahoeunsh'stneuhas";
		
		// doReturn stubs the names without calling the real getName. The serializer reads these
		// names to build each property's key.
		Mockito.doReturn(firstPropertyName).when(firstProperty).getName();
		Mockito.doReturn(secondPropertyName).when(secondProperty).getName();
		bundle = new Bundle();
		// The real implementation is tested, and only its collaborators are mocked.
		serializer = new ViewModelSerializerImpl(injector);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testSaveState(){
		serializer.saveState(bundle, key, firstProperty, secondProperty);
		// The expected key format is the base key, then ".", then the name. For example, key "k"
		// and name "a" would give "k.a".
		Mockito.verify(firstProperty, Mockito.times(1)).saveState(bundle, key + "." + firstPropertyName);
		Mockito.verify(secondProperty, Mockito.times(1)).saveState(bundle, key + "." + secondPropertyName);
	}
	
	public void testSaveStateExceptions(){
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			
			public void run() {
				serializer.saveState(null, key, firstProperty);
			}
		});
		
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			
			public void run() {
				serializer.saveState(bundle, null, firstProperty);
			}
		});
		
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			
			public void run() {
				// Casting makes null the entire varargs array rather than a single null element.
				serializer.saveState(bundle, key, (Property[])null);
			}
		});

		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			
			public void run() {
				// Calling with no varargs passes an empty array, which must also be refused.
				serializer.saveState(bundle, key);
			}
		});
		
	}
	
	public void testRestoreState(){
		serializer.restoreState(bundle, key, firstProperty, secondProperty);
		Mockito.verify(firstProperty, Mockito.times(1)).restoreState(bundle, key + "." + firstPropertyName);
		Mockito.verify(secondProperty, Mockito.times(1)).restoreState(bundle, key + "." + secondPropertyName);
		
		// getInjector is not stubbed, so the mock answers Mockito's default of null.
		assertNull(firstProperty.getInjector());
	}
	
	public void testRestoreStateExceptions(){
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			
			public void run() {
				serializer.restoreState(null, key, firstProperty);
			}
		});
		
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			
			public void run() {
				serializer.restoreState(bundle, null, firstProperty);
			}
		});
		
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			
			public void run() {
				serializer.restoreState(bundle, key, (Property[])null);
			}
		});

		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			
			public void run() {
				serializer.restoreState(bundle, key);
			}
		});
	}
}
