/*
 * Narrows a search to one content type; each constant carries the text appended as the type
 * parameter, so PROFILES sends people.
 */
package com.soltatro.spacerock.models.search;

public enum SearchScope {
    PROFILES("people"),
    ARTISTS("artists"),
    SONGS("songs"),
    ALBUMS("albums"),
    VIDEOS("videos");

    private final String filterParameter;

    SearchScope(String filterParameter) {
        this.filterParameter = filterParameter;
    }

    String getFilterParameter() {
        return filterParameter;
    }
}
