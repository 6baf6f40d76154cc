/*
 * Stand-in for the Facebook SDK 3.x Request (the SDK is not available here): written from the
 * app's calls. The Graph "me" request answers, on the main looper, with the user FacebookStandIn
 * says is logged in to Facebook, or with an error when the session is not open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    /**
     * Receives the user of a "me" request.
     */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request() {
    }

    public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session == null || !session.isOpened()) {
                    callback.onCompleted(null, new Response(
                            new FacebookRequestError(190, "OAuthException", "The session is not open.")));
                } else {
                    callback.onCompleted(FacebookStandIn.getLoggedInUser(), new Response(null));
                }
            }
        });
    }
}
