/*
 * Carries one flag saying whether a radio station was created.
 */
package com.soltatro.spacerock.models.media;

import java.io.Serializable;

public class BuildStationDto implements Serializable{
    private static final long serialVersionUID = 1L;

	public boolean isRadioStationCreated;
}
