package com.soltatro.spacerock.models.location;

import android.location.Location;

import com.soltatro.android.threading.Task;

/**
 * The device's position, and the service's location entity for a position. Registered listeners
 * hear about every fix while updates run.
 */
public interface CurrentLocationProvider
{
    /**
     * @return	The most recent fix any enabled provider has, or null if there is none.
     */
    Location getLastKnownLocation();
    
    /**
     * @return	True if at least one of the GPS and network location providers is enabled.
     */
    boolean ifLocationServicesAreOn();
    
    /**
     * Starts location updates from the enabled providers; each fix goes to the listeners.
     */
    void setUpLocation();
    
    /**
     * Stops the updates started by setUpLocation. Listeners stay registered.
     */
    void stopLocationUpdate();
    
    /**
     * Registers a listener for location updates; a listener already registered is not added again.
     */
    void addLocationUpdateListener(LocationUpdateListener listener);
    
    /**
     * Asks the service which location entity holds the given position.
     * 
     * @param location	The position to look up.
     * 
     * @return			A task with the location entity, including its key and its name with
     * 					hierarchy.
     */
    Task<LocationDto> getLocationString(Location location);
}
