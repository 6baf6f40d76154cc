/*
 * Single callback fired when the left menu is toggled.
 */
package com.soltatro.spacerock.listeners;

public interface OnLeftMenuToggleListener
{
    void onLeftMenuToggle();
}
