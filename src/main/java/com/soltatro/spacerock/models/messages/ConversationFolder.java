/*
 * Folder names. JSON text must match a constant exactly, for example Connections.
 */
package com.soltatro.spacerock.models.messages;

public enum ConversationFolder {
    Connections, Other, Archive
}
