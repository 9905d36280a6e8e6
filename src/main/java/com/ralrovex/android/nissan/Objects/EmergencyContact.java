/*
 * Read-only holder of an emergency contact's name, relationship and contact points. Java
 * serialization of it also writes ContactPoints, so that class must be serializable too.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * One entry of "emergencyContacts". Its phones are under contactPoints.
 */
public class EmergencyContact implements Serializable {

    /**
     * Fixed version id for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String relationship;
    private ContactPoints contactPoints;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRelationship() {
        return relationship;
    }

    public ContactPoints getContactPoints() {
        return contactPoints;
    }
}
