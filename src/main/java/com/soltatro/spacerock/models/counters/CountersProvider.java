/*
 * Contract for fetching unseen message and notification counts as a task.
 */
package com.soltatro.spacerock.models.counters;

import com.soltatro.android.threading.Task;

public interface CountersProvider {
    public Task<UnseenCountsDto> getUnseenCounts();
}
