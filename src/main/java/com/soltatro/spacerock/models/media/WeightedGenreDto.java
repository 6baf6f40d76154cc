/*
 * Pairs a genre id with an integer weight, and is Serializable with a fixed version.
 */
package com.soltatro.spacerock.models.media;

import java.io.Serializable;

public class WeightedGenreDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public int weight;
    public int genreId;

}
