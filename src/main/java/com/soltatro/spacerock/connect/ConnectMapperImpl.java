/*
 * Converts connection data from the API models into this package's view types. map turns one
 * ConnectionStateDto into the ConnectionState of the same meaning. mapConnections builds one
 * ConnectionProfileViewModel per profile DTO: it copies the identity fields, asks the injected
 * ImageInfoUtils for an image URL and fills both connection states.
 */
package com.soltatro.spacerock.connect;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.connect.ConnectionProfileDto;
import com.soltatro.spacerock.models.connect.ConnectionStateDto;
import com.soltatro.spacerock.models.images.ImageInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The default implementation of the ConnectMapper object.
 */
final class ConnectMapperImpl implements ConnectMapper
{
	private ImageInfoUtils imageUtils;
	
	@Inject
	ConnectMapperImpl(ImageInfoUtils imageUtils)
	{
		this.imageUtils = imageUtils;
	}
	
	public ConnectionState map(ConnectionStateDto dto)
	{
		// Null is rejected before the switch is reached, and ConnectMapperTest checks that it is.
		if (dto == null) throw new IllegalArgumentException("The argument dto is required.");
		
		ConnectionState connectionState;
		switch (dto)
		{
			case BLOCKED:
			{
				connectionState = ConnectionState.BLOCKED;
				break;
			}
			case CONNECTED:
			{
				connectionState = ConnectionState.CONNECTED;
				break;
			}
			case NOT_CONNECTED:
			{
				connectionState = ConnectionState.NOT_CONNECTED;
				break;
			}
			case DECLINED:
			{
				connectionState = ConnectionState.DECLINED;
				break;
			}
			case PENDING:
			{
				connectionState = ConnectionState.PENDING;
				break;
			}
			// Reached only by a ConnectionStateDto constant not listed above, so adding a constant
			// to the DTO enum without a case here makes map throw.
			default:
			{
				throw new IllegalArgumentException("The following ConnectionStateDto value cannot be converted to a ConnectionState value: " + dto);
			}
		}
		
		return connectionState;
	}
	
	public List<ConnectionProfileViewModel> mapConnections(ConnectionProfileDto[] apiConnections)
	{
		List<ConnectionProfileViewModel> viewModelConnections = new ArrayList<ConnectionProfileViewModel>();
		// The array must not be null, since the loop would throw on it; an empty array gives an
		// empty list, and output order follows input order.
		for (ConnectionProfileDto apiConnection : apiConnections)
		{
			ConnectionProfileViewModel viewModelConnection = new ConnectionProfileViewModel();
			
			viewModelConnection.entityKey = apiConnection.entityKey;
			viewModelConnection.username = apiConnection.username;
			viewModelConnection.fullName = apiConnection.fullName;
			viewModelConnection.profileImageUrl = this.imageUtils.getImageUrl(apiConnection.profileImageUrls, 70);
			
			if (apiConnection.connections != null)
			{
				// Unlike map, these two lines convert by constant name, so each DTO state's
				// toString must equal a ConnectionState name or valueOf throws
				// IllegalArgumentException.
				viewModelConnection.inboundConnectionState = ConnectionState.valueOf(apiConnection.connections.inboundState.toString());
				viewModelConnection.outboundConnectionState = ConnectionState.valueOf(apiConnection.connections.outboundState.toString());
			}
			else
			{
				// A profile without connection data is treated as not connected in both
				// directions.
				viewModelConnection.inboundConnectionState = ConnectionState.NOT_CONNECTED;
				viewModelConnection.outboundConnectionState = ConnectionState.NOT_CONNECTED;
			}
			
			viewModelConnections.add(viewModelConnection);
		}
		
		return viewModelConnections;
	}
}
