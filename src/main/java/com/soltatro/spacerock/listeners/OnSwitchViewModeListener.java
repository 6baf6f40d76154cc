/*
 * Single callback asking its implementer to switch to the given view mode.
 */
package com.soltatro.spacerock.listeners;

import com.soltatro.spacerock.models.media.PlayerNavigatorImpl;

public interface OnSwitchViewModeListener
{
    void switchViewMode(PlayerNavigatorImpl.ViewMode viewMode);
}
