/*
 * Holds two unseen counts, filled from JSON keys that match the field names.
 */
package com.soltatro.spacerock.models.counters;

public class UnseenCountsDto {
    public int unseenMessagesQuantity;
    public int unseenNotificationsQuantity;
}
