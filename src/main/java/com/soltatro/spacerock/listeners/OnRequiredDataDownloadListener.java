/*
 * Receives the raw JSON result of a required data download, or the failing key.
 */
package com.soltatro.spacerock.listeners;

import org.json.JSONObject;

public interface OnRequiredDataDownloadListener {

    void onRequiredDataDownloadSuccess(JSONObject result);
    void onRequiredDataDownloadFail(String additionalDataKey);
}
