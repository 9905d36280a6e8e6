/*
 * Describes one notification entry as a category string, a type string and an opt-in flag. It is
 * Serializable so that a list of these inside Preferences can be serialized too.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

public class NotificationTypes implements Serializable {
    private static final long serialVersionUID = 1L;
    private String category;
    /**
     * Defaults to false, so an entry whose flag was never set reports not opted in.
     */
    private boolean optIn;
    private String type;

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public boolean isOptIn() {
        return optIn;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOptIn(boolean optIn) {
        this.optIn = optIn;
    }

    public void setType(String type) {
        this.type = type;
    }
}
