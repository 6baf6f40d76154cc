/*
 * Typed list of portfolio entities, giving Gson a concrete class to attach the custom deserializer
 * to.
 */
package com.soltatro.spacerock.models.portfolio;

import com.soltatro.spacerock.models.core.EntityDto;

import java.util.ArrayList;

public final class ProfilePortfolioCollectionDto extends ArrayList<EntityDto> {
    private static final long serialVersionUID = 1L;
}
