/*
 * Registers the search feature with Guice: SearchMapper resolves to SearchMapperImpl, and
 * SearcherCommandBinding is added to the Type-keyed CommandBinding map under SearcherBase, so
 * command bindings aimed at searcher views use it.
 */
package com.soltatro.spacerock.search;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.android.mvvm.CommandBinding;

import java.lang.reflect.Type;

public class SearchModule implements Module
{
	public void configure(Binder binder)
	{
		binder.bind(SearchMapper.class).to(SearchMapperImpl.class);

        MapBinder<Type, CommandBinding> commandBindingMap = MapBinder.newMapBinder(binder, Type.class, CommandBinding.class);

        commandBindingMap.addBinding(SearcherBase.class).to(SearcherCommandBinding.class);
	}
}
