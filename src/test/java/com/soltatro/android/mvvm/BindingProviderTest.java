/*
 * Tests BindingProviderImpl against Mockito mocks of its four provider maps. Each test calls one
 * lookup twice for TextView, whose chain is TextView, View, Object, and counts map get calls to
 * check both the superclass walk and the cache: a miss looks up each of those classes once on the
 * first call and none on the second, a direct hit looks up TextView once per call, and a hit on
 * View looks up TextView once in total and View once per call. setUp builds a new provider for
 * every test, so no cache entries carry over.
 */
package com.soltatro.android.mvvm;

import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;

import android.view.View;
import android.widget.TextView;

import com.google.inject.Provider;
import com.soltatro.android.testing.MySpaceTestCase;

import java.lang.reflect.Type;
import java.util.Map;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class BindingProviderTest extends MySpaceTestCase {

	/**
	 * Built in setUp around the mock maps; typed as the interface so tests use only its four
	 * lookups.
	 */
	private BindingProvider bindingProvider;
	
	/**
	 * Unstubbed mock maps answer null to get for every key, which the provider treats as nothing
	 * registered.
	 */
	@Mock
	private Map<Type, Provider<ScalarPropertyBinding>> scalarPropertyBindingMap;
	@Mock
	private Provider<ScalarPropertyBinding> scalarPropertyBindingProvider0;
	@Mock
	private Provider<ScalarPropertyBinding> scalarPropertyBindingProvider1;
	/**
	 * Mock bindings, checked with assertSame to show the provider hands back the exact instance
	 * its provider's get() returned.
	 */
	@Mock
	private ScalarPropertyBinding scalarPropertyBinding0;
	@Mock
	private ScalarPropertyBinding scalarPropertyBinding1;
	@Mock
	private Map<PropertyBindingKey, Provider<ScalarPropertyBindingEx>> scalarPropertyBindingMapEx;
	@Mock
	private Provider<ScalarPropertyBindingEx> scalarPropertyBindingExProvider0;
	@Mock
	private ScalarPropertyBindingEx scalarPropertyBindingEx0;
	@Mock
	private Map<Type, Provider<ListPropertyBinding>> listPropertyBindingMap;
	@Mock
	private Provider<ListPropertyBinding> listPropertyBindingProvider0;
	@Mock
	private Provider<ListPropertyBinding> listPropertyBindingProvider1;
	@Mock
	private ListPropertyBinding listPropertyBinding0;
	@Mock
	private ListPropertyBinding listPropertyBinding1;
	@Mock
	private Map<Type, Provider<CommandBinding>> commandBindingMap;
	@Mock
	private Provider<CommandBinding> commandBindingProvider0;
	@Mock
	private Provider<CommandBinding> commandBindingProvider1;
	@Mock
	private CommandBinding commandBinding0;
	@Mock
	private CommandBinding commandBinding1;
	
	/**
	 * initMocks must run before the constructor, or the provider would hold null fields instead of
	 * the mock maps.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		bindingProvider = new BindingProviderImpl(scalarPropertyBindingMap, scalarPropertyBindingMapEx, listPropertyBindingMap, commandBindingMap);
	}

	/**
	 * Only delegates to the base class; the mocks need no cleanup.
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * A miss on every class: both calls return null, and the second call adds no lookups because
	 * the null match was cached.
	 */
	public void testGetScalarPropertyBindingNotFound() {
		// Confirms constructing the provider looked nothing up.
		Mockito.verify(scalarPropertyBindingMap, never()).get(Mockito.any(Class.class));
		assertNull(bindingProvider.getScalarPropertyBinding(TextView.class));
		// First call walks the whole chain, one lookup per class.
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(TextView.class);
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(View.class);
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(Object.class);
		assertNull(bindingProvider.getScalarPropertyBinding(TextView.class));
		// Counts still at one: the cached miss skips the map.
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(TextView.class);
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(View.class);
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(Object.class);
	}
	
	/**
	 * A direct hit on TextView stops the walk at once, and the cached match is looked up again on
	 * each call.
	 */
	public void testGetScalarPropertyBinding() {
		doReturn(scalarPropertyBindingProvider0).when(scalarPropertyBindingMap).get(TextView.class);
		doReturn(scalarPropertyBinding0).when(scalarPropertyBindingProvider0).get();
		assertSame(scalarPropertyBinding0, bindingProvider.getScalarPropertyBinding(TextView.class));
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(TextView.class);
		// Walk stops at the first registered class, so View and Object are never queried.
		Mockito.verify(scalarPropertyBindingMap, never()).get(View.class);
		Mockito.verify(scalarPropertyBindingMap, never()).get(Object.class);
		Mockito.verify(scalarPropertyBindingProvider0, times(1)).get();
		assertSame(scalarPropertyBinding0, bindingProvider.getScalarPropertyBinding(TextView.class));
		// Second call repeats the TextView lookup and the provider's get(), as only the matched
		// class is cached.
		Mockito.verify(scalarPropertyBindingMap, times(2)).get(TextView.class);
		Mockito.verify(scalarPropertyBindingMap, never()).get(View.class);
		Mockito.verify(scalarPropertyBindingMap, never()).get(Object.class);
		Mockito.verify(scalarPropertyBindingProvider0, times(2)).get();
	}

	/**
	 * Only View is registered, so TextView resolves through its superclass and the cache maps
	 * TextView to View.
	 */
	public void testGetScalarPropertyBindingWithSuperClass() {
		doReturn(scalarPropertyBindingProvider0).when(scalarPropertyBindingMap).get(View.class);
		doReturn(scalarPropertyBinding0).when(scalarPropertyBindingProvider0).get();
		assertSame(scalarPropertyBinding0, bindingProvider.getScalarPropertyBinding(TextView.class));
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(TextView.class);
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(View.class);
		Mockito.verify(scalarPropertyBindingMap, never()).get(Object.class);
		Mockito.verify(scalarPropertyBindingProvider0, times(1)).get();
		assertSame(scalarPropertyBinding0, bindingProvider.getScalarPropertyBinding(TextView.class));
		// TextView stays at one lookup and View rises to two: the second call goes straight to the
		// cached View.
		Mockito.verify(scalarPropertyBindingMap, times(1)).get(TextView.class);
		Mockito.verify(scalarPropertyBindingMap, times(2)).get(View.class);
		// Object is never reached because View matches first.
		Mockito.verify(scalarPropertyBindingMap, never()).get(Object.class);
		Mockito.verify(scalarPropertyBindingProvider0, times(2)).get();
	}
	
	/**
	 * Property-keyed direct hit for (ALPHA, TextView), counted like the class-keyed case.
	 */
	public void testGetScalarPropertyBindingEx() {
		// A new key instance; stubbing and verify match it by equals, so the test relies on
		// PropertyBindingKey comparing by value.
		PropertyBindingKey key = new PropertyBindingKey(ViewProperty.ALPHA, TextView.class);
		doReturn(scalarPropertyBindingExProvider0).when(scalarPropertyBindingMapEx).get(key);
		doReturn(scalarPropertyBindingEx0).when(scalarPropertyBindingExProvider0).get();
		assertSame(scalarPropertyBindingEx0, bindingProvider.getScalarPropertyBinding(TextView.class, ViewProperty.ALPHA));
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(key);
		// These keys are built only to verify they were never probed.
		Mockito.verify(scalarPropertyBindingMapEx, never()).get(new PropertyBindingKey(ViewProperty.ALPHA, View.class));
		Mockito.verify(scalarPropertyBindingMapEx, never()).get(new PropertyBindingKey(ViewProperty.ALPHA, Object.class));
		Mockito.verify(scalarPropertyBindingExProvider0, times(1)).get();
		assertSame(scalarPropertyBindingEx0, bindingProvider.getScalarPropertyBinding(TextView.class, ViewProperty.ALPHA));
		// Second call probes the cache with a fresh key, maps it to the stored (ALPHA, TextView)
		// key and looks that up again.
		Mockito.verify(scalarPropertyBindingMapEx, times(2)).get(key);
		Mockito.verify(scalarPropertyBindingMapEx, never()).get(new PropertyBindingKey(ViewProperty.ALPHA, View.class));
		Mockito.verify(scalarPropertyBindingMapEx, never()).get(new PropertyBindingKey(ViewProperty.ALPHA, Object.class));
		Mockito.verify(scalarPropertyBindingExProvider0, times(2)).get();
	}
	
	/**
	 * (ALPHA, View) is registered, so the TextView key is tried once, misses, and the walk moves
	 * to View.
	 */
	public void testGetScalarPropertyBindingExWithSuperClass() {
		PropertyBindingKey key = new PropertyBindingKey(ViewProperty.ALPHA, View.class);
		doReturn(scalarPropertyBindingExProvider0).when(scalarPropertyBindingMapEx).get(key);
		doReturn(scalarPropertyBindingEx0).when(scalarPropertyBindingExProvider0).get();
		assertSame(scalarPropertyBindingEx0, bindingProvider.getScalarPropertyBinding(TextView.class, ViewProperty.ALPHA));
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(key);
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(new PropertyBindingKey(ViewProperty.ALPHA, TextView.class));
		Mockito.verify(scalarPropertyBindingMapEx, never()).get(new PropertyBindingKey(ViewProperty.ALPHA, Object.class));
		Mockito.verify(scalarPropertyBindingExProvider0, times(1)).get();
		assertSame(scalarPropertyBindingEx0, bindingProvider.getScalarPropertyBinding(TextView.class, ViewProperty.ALPHA));
		Mockito.verify(scalarPropertyBindingMapEx, times(2)).get(key);
		// The TextView key is queried only on the first call; later calls use the cached View key.
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(new PropertyBindingKey(ViewProperty.ALPHA, TextView.class));
		Mockito.verify(scalarPropertyBindingMapEx, never()).get(new PropertyBindingKey(ViewProperty.ALPHA, Object.class));
		Mockito.verify(scalarPropertyBindingExProvider0, times(2)).get();
	}
	
	/**
	 * Property-keyed miss: the first call probes the ALPHA keys for TextView, View and Object once
	 * each, and the cached null means the second call probes none.
	 */
	public void testGetScalarPropertyBindingExNotFound() {
		assertNull(bindingProvider.getScalarPropertyBinding(TextView.class, ViewProperty.ALPHA));
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(new PropertyBindingKey(ViewProperty.ALPHA, TextView.class));
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(new PropertyBindingKey(ViewProperty.ALPHA, View.class));
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(new PropertyBindingKey(ViewProperty.ALPHA, Object.class));
		assertNull(bindingProvider.getScalarPropertyBinding(TextView.class, ViewProperty.ALPHA));
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(new PropertyBindingKey(ViewProperty.ALPHA, TextView.class));
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(new PropertyBindingKey(ViewProperty.ALPHA, View.class));
		Mockito.verify(scalarPropertyBindingMapEx, times(1)).get(new PropertyBindingKey(ViewProperty.ALPHA, Object.class));
	}

	/**
	 * Command lookups share getBinding with scalar lookups but have their own cache map, so the
	 * same miss pattern is checked again.
	 */
	public void testGetCommandBindingNotFound() {
		Mockito.verify(commandBindingMap, never()).get(Mockito.any(Class.class));
		assertNull(bindingProvider.getCommandBinding(TextView.class));
		Mockito.verify(commandBindingMap, times(1)).get(TextView.class);
		Mockito.verify(commandBindingMap, times(1)).get(View.class);
		Mockito.verify(commandBindingMap, times(1)).get(Object.class);
		// Second miss is answered from the command cache without touching the mock map.
		assertNull(bindingProvider.getCommandBinding(TextView.class));
		Mockito.verify(commandBindingMap, times(1)).get(TextView.class);
		Mockito.verify(commandBindingMap, times(1)).get(View.class);
		Mockito.verify(commandBindingMap, times(1)).get(Object.class);
	}
	
	/**
	 * Direct command hit: one TextView lookup and one get() per call.
	 */
	public void testGetCommandBinding() {
		doReturn(commandBindingProvider0).when(commandBindingMap).get(TextView.class);
		doReturn(commandBinding0).when(commandBindingProvider0).get();
		assertSame(commandBinding0, bindingProvider.getCommandBinding(TextView.class));
		Mockito.verify(commandBindingMap, times(1)).get(TextView.class);
		Mockito.verify(commandBindingMap, never()).get(View.class);
		Mockito.verify(commandBindingMap, never()).get(Object.class);
		Mockito.verify(commandBindingProvider0, times(1)).get();
		assertSame(commandBinding0, bindingProvider.getCommandBinding(TextView.class));
		Mockito.verify(commandBindingMap, times(2)).get(TextView.class);
		Mockito.verify(commandBindingMap, never()).get(View.class);
		Mockito.verify(commandBindingMap, never()).get(Object.class);
		Mockito.verify(commandBindingProvider0, times(2)).get();
	}

	/**
	 * Command hit on View via the superclass walk, with the second call skipping TextView.
	 */
	public void testGetCommandBindingWithSuperClass() {
		doReturn(commandBindingProvider0).when(commandBindingMap).get(View.class);
		doReturn(commandBinding0).when(commandBindingProvider0).get();
		assertSame(commandBinding0, bindingProvider.getCommandBinding(TextView.class));
		Mockito.verify(commandBindingMap, times(1)).get(TextView.class);
		Mockito.verify(commandBindingMap, times(1)).get(View.class);
		Mockito.verify(commandBindingMap, never()).get(Object.class);
		Mockito.verify(commandBindingProvider0, times(1)).get();
		assertSame(commandBinding0, bindingProvider.getCommandBinding(TextView.class));
		Mockito.verify(commandBindingMap, times(1)).get(TextView.class);
		Mockito.verify(commandBindingMap, times(2)).get(View.class);
		Mockito.verify(commandBindingMap, never()).get(Object.class);
		Mockito.verify(commandBindingProvider0, times(2)).get();
	}
	
	/**
	 * List lookups repeat the miss pattern against their own cache map.
	 */
	public void testGetListPropertyBindingNotFound() {
		Mockito.verify(listPropertyBindingMap, never()).get(Mockito.any(Class.class));
		assertNull(bindingProvider.getListPropertyBinding(TextView.class));
		Mockito.verify(listPropertyBindingMap, times(1)).get(TextView.class);
		Mockito.verify(listPropertyBindingMap, times(1)).get(View.class);
		Mockito.verify(listPropertyBindingMap, times(1)).get(Object.class);
		assertNull(bindingProvider.getListPropertyBinding(TextView.class));
		Mockito.verify(listPropertyBindingMap, times(1)).get(TextView.class);
		Mockito.verify(listPropertyBindingMap, times(1)).get(View.class);
		Mockito.verify(listPropertyBindingMap, times(1)).get(Object.class);
	}
	
	/**
	 * Direct list hit: the provider's get() runs on each call.
	 */
	public void testGetListPropertyBinding() {
		doReturn(listPropertyBindingProvider0).when(listPropertyBindingMap).get(TextView.class);
		doReturn(listPropertyBinding0).when(listPropertyBindingProvider0).get();
		assertSame(listPropertyBinding0, bindingProvider.getListPropertyBinding(TextView.class));
		Mockito.verify(listPropertyBindingMap, times(1)).get(TextView.class);
		Mockito.verify(listPropertyBindingMap, never()).get(View.class);
		Mockito.verify(listPropertyBindingMap, never()).get(Object.class);
		Mockito.verify(listPropertyBindingProvider0, times(1)).get();
		assertSame(listPropertyBinding0, bindingProvider.getListPropertyBinding(TextView.class));
		Mockito.verify(listPropertyBindingMap, times(2)).get(TextView.class);
		Mockito.verify(listPropertyBindingMap, never()).get(View.class);
		Mockito.verify(listPropertyBindingMap, never()).get(Object.class);
		Mockito.verify(listPropertyBindingProvider0, times(2)).get();
	}

	/**
	 * List hit on View; after the first call only View is looked up.
	 */
	public void testGetListPropertyBindingWithSuperClass() {
		doReturn(listPropertyBindingProvider0).when(listPropertyBindingMap).get(View.class);
		doReturn(listPropertyBinding0).when(listPropertyBindingProvider0).get();
		assertSame(listPropertyBinding0, bindingProvider.getListPropertyBinding(TextView.class));
		Mockito.verify(listPropertyBindingMap, times(1)).get(TextView.class);
		Mockito.verify(listPropertyBindingMap, times(1)).get(View.class);
		Mockito.verify(listPropertyBindingMap, never()).get(Object.class);
		Mockito.verify(listPropertyBindingProvider0, times(1)).get();
		assertSame(listPropertyBinding0, bindingProvider.getListPropertyBinding(TextView.class));
		// TextView count unchanged after the second call, showing the View match was cached.
		Mockito.verify(listPropertyBindingMap, times(1)).get(TextView.class);
		Mockito.verify(listPropertyBindingMap, times(2)).get(View.class);
		Mockito.verify(listPropertyBindingMap, never()).get(Object.class);
		Mockito.verify(listPropertyBindingProvider0, times(2)).get();
	}
}
