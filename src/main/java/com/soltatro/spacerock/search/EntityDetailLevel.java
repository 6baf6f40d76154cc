package com.soltatro.spacerock.search;

/**
 * Represents available levels of detail of a found entity.
 */
public enum EntityDetailLevel {
    /**
     * Specifies that only the entity key is required.
     */
    ENTITY_KEY(1),
    /**
     * Specifies that the associated DTO is required.
     */
    DTO(2);
    
    final int value;
    
    private EntityDetailLevel(int value) {
        this.value = value;
    }
    
    /**
     * Inverse of value. Only 1 maps to ENTITY_KEY, and every other number, unknown ones included,
     * maps to DTO.
     */
    static EntityDetailLevel getByValue(int value) {
        switch (value) {
        case 1:
            return ENTITY_KEY;
        default:
            return DTO;
        }
    }
}
