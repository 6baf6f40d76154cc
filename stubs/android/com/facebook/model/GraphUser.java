/*
 * Stand-in for the Facebook SDK 3.x GraphUser (the SDK is not available here): the user the
 * stand-in Graph "me" request returns.
 */
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
    String getId();

    String getName();

    String getUsername();

    String getBirthday();

    /**
     * @return All fields by their Graph names, including "email" and "gender".
     */
    Map<String, Object> asMap();
}
