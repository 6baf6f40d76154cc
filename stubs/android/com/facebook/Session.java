/*
 * Stand-in for the Facebook SDK 3.x Session (the SDK is not available here): written from the
 * app's calls. There is no Facebook login screen: openForRead opens the session at once with a
 * generated access token for the user FacebookStandIn says is logged in to Facebook, or fails it
 * as cancelled when FacebookStandIn.cancelNextLogin was called. Status callbacks run on the main
 * looper, as the SDK's do.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

    /**
     * Receives the session's state changes.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private final String applicationId;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public final synchronized boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public final synchronized boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    /**
     * @return The access token of the open session, or null.
     */
    public final synchronized String getAccessToken() {
        return accessToken;
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Signs in at once: the session opens for FacebookStandIn's logged-in user, unless a cancelled
     * login was asked for.
     */
    public final void openForRead(OpenRequest openRequest) {
        synchronized (this) {
            if (state != SessionState.CREATED) {
                throw new UnsupportedOperationException("Cannot call openForRead on a session in state " + state);
            }
        }
        if (FacebookStandIn.takeCancelNextLogin()) {
            changeState(SessionState.CLOSED_LOGIN_FAILED, null,
                    new FacebookOperationCanceledException("User canceled log in."));
        } else {
            String token = "fbtoken-" + FacebookStandIn.getLoggedInUser().getId() + "-"
                    + UUID.randomUUID().toString().replace("-", "");
            changeState(SessionState.OPENED, token, null);
        }
    }

    /**
     * No login activity is started by the stand-in, so there is no result to take.
     *
     * @return false.
     */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Closes the session, if it is not closed yet, and forgets its token.
     */
    public final void closeAndClearTokenInformation() {
        synchronized (this) {
            if (state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED) {
                accessToken = null;
                return;
            }
        }
        changeState(SessionState.CLOSED, null, null);
    }

    private void changeState(final SessionState newState, String token, final Exception exception) {
        synchronized (this) {
            state = newState;
            accessToken = token;
        }
        final List<StatusCallback> current;
        synchronized (callbacks) {
            current = new ArrayList<StatusCallback>(callbacks);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : current) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }

    /**
     * Builds sessions for one Facebook application.
     */
    public static final class Builder {
        private String applicationId;

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    /**
     * What a login asks for. The stand-in grants any permissions and ignores the login behaviour.
     */
    public static final class OpenRequest {
        private List<String> permissions = new ArrayList<String>();
        private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }
    }
}
