package com.soltatro.spacerock.models.location;

import java.io.Serializable;

/**
 * One larger area a LocationDto belongs to. Field names are the JSON keys.
 */
public class LocationHierarchyDto implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public int relatedLocationId;
    public String relatedLocationType;
    public String relatedLocationName;
    public String relatedLocationCode;
    public String relationshipType;
}
