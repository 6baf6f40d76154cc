/*
 * Picks the action bar home icon; MainContentFragment sets no icon for Custom.
 */
package com.soltatro.spacerock.maincontentfragment;

public enum HomeIconActionMode
{
    Drawer,
    Back,
    Custom
}
