/*
 * Holds whether a PIN is configured, along with the list of security questions. It is Serializable
 * so it can be written out with Java serialization.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class AuthenticationInfo implements Serializable {

    /**
     * A fixed version id keeps serialized forms readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private boolean pinConfigured;

    private List<SecurityQuestions> securityQuestions;

    public List<SecurityQuestions> getSecurityQuestions ()
    {
        return securityQuestions;
    }

    public void setSecurityQuestions (List<SecurityQuestions> securityQuestions)
    {
        this.securityQuestions = securityQuestions;
    }

	public boolean isPinConfigured() {
		return pinConfigured;
	}

	public void setPinConfigured(boolean pinConfigured) {
		this.pinConfigured = pinConfigured;
	}


}
