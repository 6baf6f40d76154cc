/*
 * Registers this package with Guice. ConnectMapper resolves to ConnectMapperImpl, and three
 * entries are added to the shared map from PropertyBindingKey to ScalarPropertyBindingEx, so each
 * ConnectButton view property gets a binding class.
 */
package com.soltatro.spacerock.connect;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.android.mvvm.PropertyBindingKey;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;

/**
 * The Android Guice configuration module used to bind the component into Guice for dependency injection.
 */
public final class ConnectModule implements Module
{
	public void configure(Binder binder)
	{
		// mapper
		binder.bind(ConnectMapper.class).to(ConnectMapperImpl.class);
		
		// view model bindings
		MapBinder<PropertyBindingKey, ScalarPropertyBindingEx> scalarPropertyBindingMapEx =
			MapBinder.newMapBinder(binder, PropertyBindingKey.class, ScalarPropertyBindingEx.class);
		
		// InboundState and OutboundState both use ConnectButtonConnectionStateBinding; only the
		// property in the key tells the two entries apart.
		scalarPropertyBindingMapEx.addBinding(new PropertyBindingKey(ConnectButtonViewProperty.INBOUND_STATE, ConnectButton.class))
			.to(ConnectButtonConnectionStateBinding.class);
		
		scalarPropertyBindingMapEx.addBinding(new PropertyBindingKey(ConnectButtonViewProperty.OUTBOUND_STATE, ConnectButton.class))
			.to(ConnectButtonConnectionStateBinding.class);
		
		scalarPropertyBindingMapEx.addBinding(new PropertyBindingKey(ConnectButtonViewProperty.TO_ENTITY_KEY, ConnectButton.class))
			.to(ConnectButtonEntityKeyBinding.class);
	}
}
