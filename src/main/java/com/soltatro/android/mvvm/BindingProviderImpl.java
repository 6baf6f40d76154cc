/*
 * Finds a binding for a view class by walking its superclass chain to the nearest class registered
 * in an injected provider map, returning that provider's get() result or null. The matched class
 * or key is cached per requested view class, so repeat calls do at most one map lookup.
 * Class-keyed lookups fall back to interfaces gathered along the chain; the property-keyed lookup
 * uses superclasses only.
 */
package com.soltatro.android.mvvm;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BindingProviderImpl implements BindingProvider {

	/**
	 * Cache from requested view class to the matched class, or null after a miss; each is locked
	 * on itself while read and filled.
	 */
	private final HashMap<Class<?>,Class<?>> scalarPropertyBindingViewTypeMap = new HashMap<Class<?>,Class<?>>();
	private final HashMap<PropertyBindingKey,PropertyBindingKey> scalarPropertyBindingViewTypeMapEx = new HashMap<PropertyBindingKey,PropertyBindingKey>();
	private final HashMap<Class<?>,Class<?>> listPropertyBindingViewTypeMap = new HashMap<Class<?>,Class<?>>();
	private final HashMap<Class<?>,Class<?>> commandBindingViewTypeMap = new HashMap<Class<?>,Class<?>>();
	private final Map<Type, Provider<ScalarPropertyBinding>> scalarPropertyBindingMap;
	private final Map<PropertyBindingKey, Provider<ScalarPropertyBindingEx>> scalarPropertyBindingMapEx;
	private final Map<Type, Provider<ListPropertyBinding>> listPropertyBindingMap;
	private final Map<Type, Provider<CommandBinding>> commandBindingMap;
	
	@Inject
	public BindingProviderImpl(Map<Type, Provider<ScalarPropertyBinding>> scalarPropertyBindingMap,
			                   Map<PropertyBindingKey, Provider<ScalarPropertyBindingEx>> scalarPropertyBindingMapEx,
			                   Map<Type, Provider<ListPropertyBinding>> listPropertyBindingMap,
			                   Map<Type, Provider<CommandBinding>> commandBindingMap) {
		this.scalarPropertyBindingMap = scalarPropertyBindingMap;
		this.scalarPropertyBindingMapEx = scalarPropertyBindingMapEx;
		this.listPropertyBindingMap = listPropertyBindingMap;
		this.commandBindingMap = commandBindingMap;
	}

	@Override
	public CommandBinding getCommandBinding(Class<?> viewType) {
		return getBinding(commandBindingMap, commandBindingViewTypeMap, viewType);
	}

	@Override
	public ScalarPropertyBinding getScalarPropertyBinding(Class<?> viewType) {
		return getBinding(scalarPropertyBindingMap, scalarPropertyBindingViewTypeMap, viewType);
	}

	@Override
	public ListPropertyBinding getListPropertyBinding(Class<?> viewType) {
		return getBinding(listPropertyBindingMap, listPropertyBindingViewTypeMap, viewType);
	}
	
	/**
	 * On a cache miss, tries viewType then each superclass, e.g. TextView, View, Object, stopping
	 * at the first registered one; interfaces gathered on the way are tried only if no class
	 * matched.
	 */
	private <T> T getBinding(Map<Type, Provider<T>> providerMap, Map<Class<?>,Class<?>> typeMap, Class<?> viewType) {
		Provider<T> provider = null;
		//synchronize on the map so the type lookup and the cache update happen together.
		synchronized(typeMap) {
			if (!typeMap.containsKey(viewType)) {
				Class<?> mappedType = viewType;
				List<Class<?>> interfaces = new ArrayList<Class<?>>();
				while(mappedType != null) {
					provider = providerMap.get(mappedType);
					if (provider != null) {
						break;
					}
					// getInterfaces lists only directly declared interfaces, so their
					// superinterfaces are never tried.
					interfaces.addAll(Arrays.asList(mappedType.getInterfaces()));
					mappedType = mappedType.getSuperclass();
				}

				if (provider == null) {
					for(Class<?> interfaceType : interfaces) {
						provider = providerMap.get(interfaceType);
						if (provider != null) {
							mappedType = interfaceType;
							break;
						}
					}
				}
				
				// After a full miss mappedType is null, so null is cached and later calls skip the
				// provider map.
				typeMap.put(viewType, mappedType);
			} else {
				Class<?> mappedType = typeMap.get(viewType);
				if (mappedType != null) {
					provider = providerMap.get(mappedType);
				}
			}
		}
		
		// get() runs on every call, outside the lock; only the match is cached, not the binding.
		return provider == null? null : provider.get();
	}
	
	/**
	 * Same walk keyed by property and class, without interface fallback.
	 */
	private <T> T getPropertyBinding(Map<PropertyBindingKey, Provider<T>> providerMap, Map<PropertyBindingKey, PropertyBindingKey> keyMap,
									 Class<?> viewType, ViewProperty viewProperty) {
		Provider<T> provider = null;
		PropertyBindingKey key = new PropertyBindingKey(viewProperty, viewType);
		//synchronize on the map so the type lookup and the cache update happen together.
		synchronized(keyMap) {
			if (!keyMap.containsKey(key)) {
				Class<?> mappedType = viewType;
				while(mappedType != null) {
					key = new PropertyBindingKey(viewProperty, mappedType);
					provider = providerMap.get(key);
					if (provider != null) {
						break;
					}
					mappedType = mappedType.getSuperclass();
				}
				// key was overwritten by the loop, so the entry goes under a new key for the
				// original class; e.g. ALPHA registered on View maps (ALPHA, TextView) to (ALPHA,
				// View).
				keyMap.put(new PropertyBindingKey(viewProperty, viewType), mappedType == null? null : new PropertyBindingKey(viewProperty, mappedType));
			} else {
				key = keyMap.get(key);
				if (key != null) {
					provider = providerMap.get(key);
				}
			}
		}
		
		return provider == null? null : provider.get();
	}
	
	@Override
	public ScalarPropertyBindingEx getScalarPropertyBinding(Class<?> viewType, ViewProperty viewProperty) {
		return getPropertyBinding(scalarPropertyBindingMapEx, scalarPropertyBindingViewTypeMapEx, viewType, viewProperty);
	}
}
