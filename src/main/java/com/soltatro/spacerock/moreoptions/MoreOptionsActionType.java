package com.soltatro.spacerock.moreoptions;

/*
 *
 * The different types of actions that a user can make on a list item (e.g message or status).
 */
public enum MoreOptionsActionType {
    Copy,
    Report,
    Delete,
    /**
     * Never added through the parameters; the view model always appends it as the last option.
     */
    Cancel
}
