/*
 * Response wrapper whose items list is read by the custom collection deserializer.
 */
package com.soltatro.spacerock.models.portfolio;

public class ProfilePortfolioDto {
    public ProfilePortfolioCollectionDto items;
}
