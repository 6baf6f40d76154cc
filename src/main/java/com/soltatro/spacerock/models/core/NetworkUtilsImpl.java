/*
 * Answers connectivity questions through the ConnectivityManager from the injected Context and,
 * when offline, tells the user with a short toast whose text comes from a string resource;
 * showToastIfNotConnected reuses isConnected, so both always agree.
 */
package com.soltatro.spacerock.models.core;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;

final class NetworkUtilsImpl implements NetworkUtils
{
    private final Context context;
    private final Resources resources;

    @Inject
    public NetworkUtilsImpl(Context context, Resources resources)
    {
        this.context = context;
        this.resources = resources;
    }

    @Override
    public final boolean isConnected()
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        // A null active network means no connection at all; a network that is still connecting
        // also counts, so this can return true before traffic can flow.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    
    @Override
    public final boolean showToastIfNotConnected()
    {
    	boolean connected = isConnected();
    	
    	if(!connected)
    	{
    		String message = resources.getString(R.string.offline_toast);
    		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    		toast.show();
    	}
    	
    	return connected;
    }
      	
}
