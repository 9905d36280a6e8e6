/*
 * Pairs one Head and one Body, each read through its getter; neither can be set through this
 * class.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * The innermost notification event: a head with the received date and a body with the location.
 */
public class SandsNotificationEvent {

    private Head head;
    private Body body;

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }
}
