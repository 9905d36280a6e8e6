/*
 * Middle layer of the response nesting: it holds one SandsNotificationEvent, null until set, and
 * adds no other data.
 */
package com.ralrovex.android.nissan.Objects;

public class SandsNotificationEventOuter {

    private SandsNotificationEvent sandsNotificationEvent;

    public SandsNotificationEvent getSandsNotificationEvent() {
        return sandsNotificationEvent;
    }

    public void setSandsNotificationEvent(SandsNotificationEvent sandsNotificationEvent) {
        this.sandsNotificationEvent = sandsNotificationEvent;
    }
}
