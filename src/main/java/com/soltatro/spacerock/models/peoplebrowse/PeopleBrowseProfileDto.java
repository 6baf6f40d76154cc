package com.soltatro.spacerock.models.peoplebrowse;

import com.soltatro.spacerock.models.connect.ConnectionStatusDto;
import com.soltatro.spacerock.models.profiles.ProfileDetailsDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

/**
 * A profile for a User in a People Browse screen.
 */

public class PeopleBrowseProfileDto extends ProfileDto {
    /**
     * Fixed so Java serialization of this subclass keeps the same version id when fields are
     * added.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Populated from the nested "details" object of the response.
     */
    public ProfileDetailsDto details;
    public ConnectionStatusDto connections;
}
