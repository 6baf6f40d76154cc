/*
 * Supplies endpoint settings chosen by the current environment, with production hosts for PROD and
 * alpha hosts otherwise. The environment is asked for anew on every call, so nothing is cached
 * between calls.
 */
package com.soltatro.spacerock.models.core;

import com.google.inject.Inject;
import com.soltatro.android.EnvironmentManager;

import java.net.MalformedURLException;
import java.net.URL;

final class GlobalsProviderImpl implements GlobalsProvider
{
    private final EnvironmentManager environmentManager;
    
    @Inject
    public GlobalsProviderImpl(EnvironmentManager environmentManager)
    {
        this.environmentManager = environmentManager;
    }
    
	@Override
	public URL getServiceBaseUrl()
	{
        String urlString;
		// Any environment value other than PROD falls through to the alpha endpoint.
		switch (environmentManager.getEnvironment())
        {
        case PROD: urlString = "https://service.example/ajax/"; break;
        default:   urlString = "http://alpha.service.example/ajax/"; break;
        }
        
        // The URL constructor throws a checked exception, so it is rethrown unchecked to keep the
        // interface signature free of it.
        try
        {        
            return new URL(urlString);   
        }
        catch (MalformedURLException e)
        {
            throw new RuntimeException(e);
        }
	}

    @Override
	public String getFayeUrl()
	{
        String url;
        switch (environmentManager.getEnvironment())
        {
        case PROD: url = "wss://service.example/realtime"; break;
        default:   url = "ws://alpha.service.example/realtime"; break;
        }
        return url;
    }
    
    @Override
	public String getGcmSenderId()
	{
        return "YOUR_GCM_SENDER_ID";
	}
}
