package com.soltatro.spacerock.models.location;

import com.soltatro.spacerock.models.core.EntityDto;

import java.io.Serializable;

/**
 * A location entity of the service, such as a city or postal code. Field names are the JSON
 * keys; entityKey comes from EntityDto.
 */
public class LocationDto extends EntityDto implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public int locationId;
    public String locationType;
    public String locationName;
    public double latitude;
    public double longitude;
    public String culture;
    public String countryCode;
    public String languageCode;
    public String locationNameWithHierarchy;
    /**
     * The larger areas this location belongs to, such as its country and region.
     */
    public LocationHierarchyDto[] hierarchy;
}
