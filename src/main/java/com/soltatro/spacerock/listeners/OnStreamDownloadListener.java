/*
 * Receives a downloaded stream, or the stream id when its download fails.
 */
package com.soltatro.spacerock.listeners;

import com.soltatro.spacerock.models.stream.StreamDto;

public interface OnStreamDownloadListener
{
    void onStreamDownloadSuccess(StreamDto streamDto);

    void onStreamDownloadFail(String streamId);
}
