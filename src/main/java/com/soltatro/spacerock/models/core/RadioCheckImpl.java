/*
 * Records whether the radio feature is available, seeding the value from a profile lookup or
 * setting it directly. Every value is persisted to SharedPreferences, and isRadioAvailable reads
 * it back from there.
 */
package com.soltatro.spacerock.models.core;

import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.profiles.ProfileDetailsDto;
import com.soltatro.spacerock.models.profiles.ProfileProvider;

/**
 * Keeps whether the radio is available in the shared preferences.
 */
final class RadioCheckImpl implements RadioCheck
{

    private ProfileProvider profileProvider;
    /**
     * Static, so every instance shares it. It is overwritten on each read from preferences and
     * only caches the last value seen.
     */
    private static boolean isRadioAvailable = false;
    private SharedPreferences preferences;
    public static final String RADIO_CHECK = "radiocheck";
    
    @Inject
    public RadioCheckImpl(ProfileProvider profileProvider, SharedPreferences preferences)
    {
        this.profileProvider = profileProvider;
        this.preferences = preferences;
    }
    
    public void setInitialRadioValue(String username){
    	ProfileDetailsDto profile = profileProvider.getProfileDetails(username);
    	isRadioAvailable = profile.hasRadio;    	
    	saveSharedPreferences(RADIO_CHECK, isRadioAvailable);
    }
    
    public void setRadio(boolean isAvailable){
    	isRadioAvailable = isAvailable;
    	saveSharedPreferences(RADIO_CHECK, isRadioAvailable);
    }
    
    public boolean isRadioAvailable(){
    	isRadioAvailable = getSharedPreferenceValue();
    	return isRadioAvailable;
    }

    private void saveSharedPreferences(String settingsName, boolean settingValue){
         SharedPreferences.Editor editor = preferences.edit();
         editor.putBoolean(settingsName, settingValue);
         // commit writes synchronously, so a following isRadioAvailable call sees the new value.
         editor.commit();
    }
    
    private boolean getSharedPreferenceValue(){
    	// Falls back to false when nothing has been stored yet, such as before either setter runs.
    	return preferences.getBoolean(RADIO_CHECK, false);
    }
}
