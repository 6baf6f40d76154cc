/*
 * Callbacks for GIF work keyed by canvas item id, plus encoder progress in percent.
 */
package com.soltatro.spacerock.listeners;

public interface OnGifEncodeListener
{
    void deleteGif(String canvasItemId);

    void finishedDecodingGif(String canvasItemId);

    void updateEncoderProgress(int progressPercent);
}
