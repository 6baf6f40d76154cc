package com.soltatro.spacerock.models.core;

/**
 * Tells whether the radio is available for the user.
 */
public interface RadioCheck
{
    
    /**
     * Reads hasRadio from the named user's profile details and stores it.
     */
    void setInitialRadioValue(String username);
    
    void setRadio(boolean isAvailable);
    
    boolean isRadioAvailable();  
}
