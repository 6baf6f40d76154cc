/*
 * The three option kinds that selectOption dispatches on.
 */
package com.soltatro.spacerock.report;

public enum MoreOptionsType {
    Report,
    Delete,
    Cancel
}
