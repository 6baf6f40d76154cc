/*
 * Defines the three bindable properties of a ConnectButton, each restricted to ConnectButton
 * views: the inbound and outbound ConnectionState, and the target entity key as a String.
 */
package com.soltatro.spacerock.connect;

import com.soltatro.android.mvvm.ViewProperty;

public final class ConnectButtonViewProperty extends ViewProperty
{
	public static final ConnectButtonViewProperty INBOUND_STATE;
	public static final ConnectButtonViewProperty OUTBOUND_STATE;
	public static final ConnectButtonViewProperty TO_ENTITY_KEY;
	
	static
	{
		INBOUND_STATE = new ConnectButtonViewProperty(
			"InboundState", 
			new Class[] { ConnectionState.class }, 
			new Class[] { ConnectButton.class }, 
			false);
		
		// OutboundState is the only one of the three created with two-way support set to true; the
		// other two pass false.
		OUTBOUND_STATE = new ConnectButtonViewProperty(
			"OutboundState", 
			new Class[] { ConnectionState.class }, 
			new Class[] { ConnectButton.class }, 
			true);
		
		TO_ENTITY_KEY = new ConnectButtonViewProperty(
			"ToEntityKey", 
			new Class[] { String.class }, 
			new Class[] { ConnectButton.class }, 
			false);
	}
	
	private ConnectButtonViewProperty(String name, Class<?>[] supportedPropertyTypes, Class<?>[] supportedViewTypes, boolean supportsTwoWay)
	{
		super(name, supportedPropertyTypes, supportedViewTypes, supportsTwoWay);
	}
}
