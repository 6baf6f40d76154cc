/*
 * Test helper that converts to and from JSON through the JsonSerializer bound in the application's
 * RoboGuice injector, falling back to plain Gson when none can be had. Both public methods
 * validate their arguments before anything else, then resolve a serializer afresh on every call
 * through getSerializer.
 */
package com.soltatro.android.json.testing;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.inject.ConfigurationException;
import com.google.inject.Injector;
import com.soltatro.android.json.JsonSerializer;

import roboguice.RoboGuice;

public final class JsonTestingSerializer {

    public static <T> T fromJson(Context context, String json, Class<T> type) {

        if (context == null) throw new IllegalArgumentException("The argument context is required.");
        if (json == null) throw new IllegalArgumentException("The argument json is required.");
        if (type == null) throw new IllegalArgumentException("The argument type is required.");

        return JsonTestingSerializer.getSerializer(context).fromJson(json, type);
    }

    /**
     * Tries the injector first; on ConfigurationException it runs the application's onCreate and
     * tries once more, and if that retry throws anything it builds a Gson-backed serializer. Any
     * exception from the first attempt other than ConfigurationException reaches the caller.
     */
    private static JsonSerializer getSerializer(Context context) {

        JsonSerializer serializer = null;

        // The cast requires the context's application context to be an Application instance.
        Application application = (Application) context.getApplicationContext();

        try {

            serializer = JsonTestingSerializer.doGetSerializer(application);

        } catch (ConfigurationException e) {

            // Runs the application's startup code by hand before the retry.
            application.onCreate();

            try {

                serializer = JsonTestingSerializer.doGetSerializer(application);

            } catch (Exception e1) {

                // The fallback uses Gson's default settings for both directions.
                final Gson gson = new Gson();

                serializer = new JsonSerializer() {

                    @Override
                    public String toJson(Object obj) {
                        return gson.toJson(obj);
                    }

                    @Override
                    public <T> T fromJson(String json, Class<T> type) {
                        return gson.fromJson(json, type);
                    }

                };
            }
        }

        return serializer;
    }

    private static JsonSerializer doGetSerializer(Application application) {

        Injector injector = RoboGuice.getBaseApplicationInjector(application);

        return injector.getInstance(JsonSerializer.class);
    }

    public static String toJson(Context context, Object obj) {

        if (context == null) throw new IllegalArgumentException("The argument context is required.");
        if (obj == null) throw new IllegalArgumentException("The argument obj is required.");

        return JsonTestingSerializer.getSerializer(context).toJson(obj);
    }
}
