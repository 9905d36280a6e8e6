/*
 * Serializable type with no fields, so it holds nothing beyond its type.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * An e-mail contact point of contactPoints. The app reads none of its values.
 */
public class Emails implements Serializable {

    private static final long serialVersionUID = 1L;
}
