/*
 * Empty serializable class with only a fixed serialVersionUID; it holds no speed value itself.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * The speed limit of a speed alert. The speed alert list reads the value and type from the raw
 * JSON instead.
 */
public class SpeedThreshold implements Serializable {

    private static final long serialVersionUID = 1L;
}
