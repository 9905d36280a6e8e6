/*
 * Holds the evNickname and evVinNum strings; each setter stores its argument as given, with no
 * length or format check.
 */
package com.ralrovex.android.nissan.Objects;

public class EditVehicle {

    private String evNickname;
    private String evVinNum;

    public String getEvNickname() {
        return evNickname;
    }

    public String getEvVinNum() {
        return evVinNum;
    }

    public void setEvNickname(String evNickname) {
        this.evNickname = evNickname;
    }

    public void setEvVinNum(String evVinNum) {
        this.evVinNum = evVinNum;
    }
}
