/*
 * Outer response holding one SandsNotificationEventOuter, which in turn holds the
 * SandsNotificationEvent. Readers must go two levels down and check each level for null.
 */
package com.ralrovex.android.nissan.Objects;

public class SandsNotificationEventListResponse {

    private SandsNotificationEventOuter sandsNotificationEvent;

    public SandsNotificationEventOuter getSandsNotificationEvent() {
        return sandsNotificationEvent;
    }

    public void setSandsNotificationEvent(SandsNotificationEventOuter sandsNotificationEvent) {
        this.sandsNotificationEvent = sandsNotificationEvent;
    }
}
