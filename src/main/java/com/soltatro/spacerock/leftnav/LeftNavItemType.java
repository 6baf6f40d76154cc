package com.soltatro.spacerock.leftnav;

/**
 * LeftNavFragment reports Profile only when the session holds a profile.
 */
public enum LeftNavItemType {
    None,
    Profile,
    Stream,
    Notifications,
    Messages,
    People,
    Radio,
    Settings,
    Search,
    RadioPlayer
}
