/*
 * Two chart kinds, each holding the lowercase string sent as chartType in a profile request.
 */
package com.soltatro.spacerock.models.peoplebrowse;

public enum PeopleBrowseChartType {
    Recommended("recommended"),
    Browse("browse");

    private final String value;

    private PeopleBrowseChartType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
