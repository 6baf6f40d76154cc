/*
 * Pulls fixes from the platform's GPS and network providers, posts each coordinate pair to the
 * service to find the matching location entity, and passes every fix to the registered listeners.
 * One shared LocationListener receives all fixes on the main looper and hands each one to a copy
 * of the listener list. setUpLocation and stopLocationUpdate both call removeUpdates on that same
 * listener object, so either can be called repeatedly and in any order. Providers are checked only
 * when a method runs, so a provider switched on after setUpLocation gets no requests until
 * setUpLocation runs again.
 */
package com.soltatro.spacerock.models.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads positions from the platform LocationManager (GPS and network providers) and looks them
 * up on the service.
 */
final class CurrentLocationProviderImpl implements CurrentLocationProvider
{
    /**
     * Order matters in getLastKnownLocation: the comparison there is strict, so when both fixes
     * have the same timestamp the GPS one, checked first, is kept.
     */
    private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
    /**
     * Passed as minTime and minDistance to requestLocationUpdates, so fixes come at most about
     * every 5 s and only after a move of about 10 m.
     */
    private static final long MIN_UPDATE_INTERVAL_MS = 5000;
    private static final float MIN_UPDATE_DISTANCE_M = 10;
    
    private final LocationManager locationManager;
    private final ApiClient apiClient;
    /**
     * Guarded by synchronizing on the list itself; no method here removes a listener, so each one
     * stays for the life of this provider.
     */
    private final List<LocationUpdateListener> listeners = new ArrayList<LocationUpdateListener>();
    
    private final LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            // A copy, so a listener may register another one while being notified.
            List<LocationUpdateListener> current;
            synchronized (listeners)
            {
                current = new ArrayList<LocationUpdateListener>(listeners);
            }
            for (LocationUpdateListener listener : current)
            {
                listener.onLocationUpdated(location);
            }
        }
        
        // Status and enable/disable events are ignored, so a provider turned off or on while
        // updates run is not picked up here.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
        
        @Override
        public void onProviderEnabled(String provider)
        {
        }
        
        @Override
        public void onProviderDisabled(String provider)
        {
        }
    };
    
    @Inject
    public CurrentLocationProviderImpl(Application application, ApiClient apiClient)
    {
        // The platform's location service, fetched once through the application context and used
        // by every method.
        this.locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        this.apiClient = apiClient;
    }
    
    @Override
    public Location getLastKnownLocation()
    {
        Location newest = null;
        // Disabled providers are skipped even if they still hold a cached fix; for example, a GPS
        // fix at time 1000 and a network fix at 1500 give the network fix.
        for (String provider : PROVIDERS)
        {
            if (!locationManager.isProviderEnabled(provider))
            {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime()))
            {
                newest = location;
            }
        }
        return newest;
    }
    
    @Override
    public boolean ifLocationServicesAreOn()
    {
        // Returns on the first enabled provider; false only when both GPS and network are off.
        for (String provider : PROVIDERS)
        {
            if (locationManager.isProviderEnabled(provider))
            {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void setUpLocation()
    {
        // Starting again replaces the earlier requests instead of doubling them.
        locationManager.removeUpdates(locationListener);
        for (String provider : PROVIDERS)
        {
            if (locationManager.isProviderEnabled(provider))
            {
                // Passing the main looper delivers callbacks on the main thread whatever thread
                // calls this, matching LocationUpdateListener's contract.
                locationManager.requestLocationUpdates(provider, MIN_UPDATE_INTERVAL_MS, MIN_UPDATE_DISTANCE_M,
                        locationListener, Looper.getMainLooper());
            }
        }
    }
    
    @Override
    public void stopLocationUpdate()
    {
        locationManager.removeUpdates(locationListener);
    }
    
    @Override
    public void addLocationUpdateListener(LocationUpdateListener listener)
    {
        synchronized (listeners)
        {
            // Duplicates are found with equals, so two listeners that compare equal count as one.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }
    
    @Override
    public Task<LocationDto> getLocationString(Location location)
    {
        // The request body is a JSON object with only the latitude and longitude of the fix,
        // posted to location/lookup.
        JsonObject data = new JsonObject();
        data.addProperty("latitude", location.getLatitude());
        data.addProperty("longitude", location.getLongitude());
        
        return apiClient.postJson("location/lookup", data).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD,
                LocationDto.class, new ContinuationLogic<ApiResponse, LocationDto>()
        {
            @Override
            public LocationDto run(Task<ApiResponse> antecedent)
            {
                // The service's JSON reply is read straight into a LocationDto, whose field names
                // match its keys.
                return antecedent.getValue().getJsonObject(LocationDto.class);
            }
        });
    }
}
