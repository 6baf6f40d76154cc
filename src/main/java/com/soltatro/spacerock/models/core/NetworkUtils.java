package com.soltatro.spacerock.models.core;

/**
 * Connectivity checks; showToastIfNotConnected returns the same state as isConnected and adds a
 * toast when offline.
 */
public interface NetworkUtils
{
    /**
     * Checks if the device is connected to the Internet.
     * 
     * @return True if the device is connected to the Internet, false otherwise.
     */
    boolean isConnected();
    
    /**
     * Checks if the device is connected to the Internet and shows a Toast for 
     * LENGTH_SHORT if it is not.
     * 
     * @return True if there is at least one network connection available; false 
     *      otherwise
     */
    boolean showToastIfNotConnected();
}
