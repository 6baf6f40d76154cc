package com.soltatro.spacerock.models.peoplebrowse;

import com.soltatro.android.threading.Task;

/**
 * A Provider for People Browse profiles.
 */
public interface PeopleBrowseProvider {

    /**
     * Get People Browse profiles.
     *
     * @param chartType   The chart type.
     * @param start       The starting record index.
     * @param max         The number of records.
     * @param minAge      The minimum age to apply to the search filter.
     * @param maxAge      The maximum age to apply to the search filter.
     * @param gender      The gender to apply to the search filter.
     * @param profileRole The role to apply to the search filter.
     * @return A Task that completes with a collection of PeopleBrowseProfileDto.
     */
    public Task<PeopleBrowseProfileDto[]> getProfiles(PeopleBrowseChartType chartType, int start, int max,
                                                      int minAge, int maxAge, PeopleBrowseGender gender,
                                                      PeopleBrowseProfileRole profileRole);

}
