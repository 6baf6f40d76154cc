/*
 * Turns a push Bundle into a type, and a type into its handler.
 */
package com.soltatro.spacerock.models.gcm;

import android.os.Bundle;

public interface GcmHandlerStrategyFactory {
    GcmHandlerStrategy getStrategy(GcmMessageType type);
    GcmMessageType resolveMessageType(Bundle message);
}
