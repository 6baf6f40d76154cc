/*
 * Declares the one bindable view property of BackdropVideoView, VIDEO_RESOURCE_ID, which takes
 * Integer values, applies only to BackdropVideoView and is one-way only.
 */
package com.soltatro.spacerock.onboarding;

import com.soltatro.android.mvvm.ViewProperty;

public final class BackdropVideoViewProperty
    extends ViewProperty
{
    public static final BackdropVideoViewProperty VIDEO_RESOURCE_ID =
        new BackdropVideoViewProperty
        (
            "VideoResourceId",
            new Class<?>[] {Integer.class},
            new Class<?>[] {BackdropVideoView.class},
            false
        );

    /**
     * The private constructor makes the static constant the only instance, so equals checks
     * against VIDEO_RESOURCE_ID identify it.
     */
    private BackdropVideoViewProperty
    (
        String name,
        Class<?>[] supportedPropertyTypes,
        Class<?>[] supportedViewTypes,
        boolean supportsTwoWay
    )
    {
        super(name, supportedPropertyTypes, supportedViewTypes, supportsTwoWay);
    }
}
