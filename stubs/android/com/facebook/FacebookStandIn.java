/*
 * Part of the stand-in for the Facebook SDK 3.x (the SDK is not available here); not a class of
 * the SDK. It plays the Facebook account side: which user is logged in to Facebook (a plain
 * default user unless a test sets another), and whether the next login is cancelled by the user.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FacebookStandIn {

    private static GraphUser loggedInUser = defaultUser();
    private static boolean cancelNextLogin;

    private FacebookStandIn() {
    }

    /**
     * Sets who is logged in to Facebook; later "me" requests return this user. Any value may be
     * null.
     */
    public static synchronized void setLoggedInUser(String id, String name, String username, String birthday,
            String email, String gender) {
        loggedInUser = new User(id, name, username, birthday, email, gender);
    }

    /**
     * Puts back the default user and forgets a pending cancellation.
     */
    public static synchronized void reset() {
        loggedInUser = defaultUser();
        cancelNextLogin = false;
    }

    /**
     * Makes the next login fail as cancelled by the user.
     */
    public static synchronized void cancelNextLogin() {
        cancelNextLogin = true;
    }

    static synchronized GraphUser getLoggedInUser() {
        return loggedInUser;
    }

    static synchronized boolean takeCancelNextLogin() {
        boolean cancel = cancelNextLogin;
        cancelNextLogin = false;
        return cancel;
    }

    private static GraphUser defaultUser() {
        return new User("100001", "Facebook User", "facebook.user", "01/15/1990", "facebook.user@mail.example", "female");
    }

    private static final class User implements GraphUser {
        private final Map<String, Object> fields = new HashMap<String, Object>();

        User(String id, String name, String username, String birthday, String email, String gender) {
            fields.put("id", id);
            fields.put("name", name);
            fields.put("username", username);
            fields.put("birthday", birthday);
            fields.put("email", email);
            fields.put("gender", gender);
        }

        @Override
        public String getId() {
            return (String) fields.get("id");
        }

        @Override
        public String getName() {
            return (String) fields.get("name");
        }

        @Override
        public String getUsername() {
            return (String) fields.get("username");
        }

        @Override
        public String getBirthday() {
            return (String) fields.get("birthday");
        }

        @Override
        public Map<String, Object> asMap() {
            return Collections.unmodifiableMap(fields);
        }
    }
}
