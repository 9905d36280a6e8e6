/*
 * Carries a password and its re-entered copy as two separate strings. Nothing here compares them,
 * so any matching check lies with the caller.
 */
package com.ralrovex.android.nissan.Objects;

public class ChangePassword {
    private String enterPassWord;
    private String reEnterPassword;

    public String getEnterPassWord() {
        return enterPassWord;
    }

    public String getReEnterPassword() {
        return reEnterPassword;
    }

    public void setEnterPassWord(String enterPassWord) {
        this.enterPassWord = enterPassWord;
    }

    public void setReEnterPassword(String reEnterPassword) {
        this.reEnterPassword = reEnterPassword;
    }
}
