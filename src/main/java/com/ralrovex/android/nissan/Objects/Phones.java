/*
 * Serializable, read-only record of three strings with getters only. The fixed serialVersionUID
 * keeps Java serialization from rejecting stored forms after compatible changes to the class.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * A phone contact point. name is e.g. "Primary Telephone Number", type e.g. "CELLULAR" or "HOME",
 * and value the digits.
 */
public class Phones implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
