/*
 * Holds email, phone and push notification address lists for a contact, and marks itself
 * Serializable with a fixed version id.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class ContactPoints implements Serializable {
    /**
     * A fixed id keeps serialized forms readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID=1L;

    private List<Emails> emails;
    private List<Phones> phones;
    /**
     * In expressions this name resolves to the field rather than the type, which is why the setter
     * can assign it without this.
     */
    private List<PushNotificationAddress> PushNotificationAddress;

    public List<Emails> getEmails() {
        return emails;
    }

    public List<Phones> getPhones() {
        return phones;
    }

    public List<PushNotificationAddress> getPushNotificationAddress() {
        return PushNotificationAddress;
    }

    public void setEmails(List<Emails> emails) {
        this.emails = emails;
    }

    public void setPhones(List<Phones> phones) {
        this.phones = phones;
    }

    public void setPushNotificationAddress(List<PushNotificationAddress> pushNotificationAddress) {
        PushNotificationAddress = pushNotificationAddress;
    }
}
