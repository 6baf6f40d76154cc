package com.soltatro.spacerock.search;

/**
 * Represents a search result that describes an entity.
 */
public interface FoundEntity {
    /**
     * Gets the entity key associated with the found entity.
     * 
     * @return the entity key
     */
    String getEntityKey();
    /**
     * Gets the level of detail the DTO associated with the found entity represents.  At the most basic level, only
     * the entity key may be available.
     * 
     * @return the detail level
     */
    EntityDetailLevel getDetailLevel();
    /**
     * Gets the DTO associated with the found entity.
     * 
     * @return the DTO
     */
    Object getDto();
}
