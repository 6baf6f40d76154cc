/*
 * Navigation logic registered for WEBCONTENTWITHOUTDRAWERS. It names
 * WebContentWithoutShellActivity as the target and passes it the navigation data through
 * setWebContentParam; the data must be a WebContentParameterDto, or the cast fails.
 */
package com.soltatro.spacerock.core;

import android.app.Activity;

import com.soltatro.spacerock.models.core.WebContentParameterDto;
import com.soltatro.spacerock.navigation.NavigationLogic;

import java.io.Serializable;

class WebContentWithoutShellNavigationLogic implements NavigationLogic
{
    public Class<?> getTargetActivityType()
    {
        return WebContentWithoutShellActivity.class;
    }

    public void navigate( Activity activity, Serializable data )
    {
        ((WebContentWithoutShellActivity)activity)
            .setWebContentParam( (WebContentParameterDto)data );
    }
}
