/*
 * Contract for driving the player area: opening radio screens with arguments, going back through
 * history, clearing it, binding the host activity and switching view modes.
 */
package com.soltatro.spacerock.models.media;

import android.os.Bundle;

import com.soltatro.spacerock.home.HomeActivity;

public interface PlayerNavigator
{
    void NavigateTo(PlayerNavigatorImpl.PlayerFragments fragment, Bundle bundle);

    void NavigateBack();

    void NavigateToLatest();

    void emptyNavigationStack();

    void SetHomeActivity(HomeActivity activity);

    void switchMode(PlayerNavigatorImpl.ViewMode viewMode);

    boolean isRadioEnabled();
}
