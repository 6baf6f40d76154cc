/*
 * Contract for running an autocomplete search that yields a task completing with grouped results.
 */
package com.soltatro.spacerock.models.search;

import com.soltatro.android.threading.Task;

public interface SearchProvider {
    Task<SearchResultsDto> search(String query, SearchScope scope, int limitPerType);
}
