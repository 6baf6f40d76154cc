package com.soltatro.spacerock.connect;

import com.soltatro.spacerock.models.connect.ConnectionProfileDto;
import com.soltatro.spacerock.models.connect.ConnectionStateDto;

import java.util.List;

/**
 * The contract to which all implementations of the ConnectMapper object must adhere.
 */
public interface ConnectMapper
{
	/**
	 * Converts a DTO connection state to the UI state.
	 */
	ConnectionState map(ConnectionStateDto dto);
	
	/**
	 * Converts each API profile into a view model.
	 */
	List<ConnectionProfileViewModel> mapConnections(ConnectionProfileDto[] apiConnections);
}
