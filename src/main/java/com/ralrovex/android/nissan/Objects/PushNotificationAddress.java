/*
 * Empty serializable class with no fields or methods, only a fixed serialVersionUID.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * A push notification contact point of contactPoints. The app reads none of its values.
 */
public class PushNotificationAddress implements Serializable {

    private static final long serialVersionUID = 1L;
}
