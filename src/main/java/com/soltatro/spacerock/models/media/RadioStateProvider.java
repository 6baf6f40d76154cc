/*
 * Declares no members, so all radio state lives on implementing classes.
 */
package com.soltatro.spacerock.models.media;

public interface RadioStateProvider
{

}
