/*
 * Holds eight editable details for a person as strings: first and last name, email, primary
 * number, address, city, state and pincode. Nothing here validates, trims or normalises them. Each
 * setter stores its argument and each getter returns it unchanged, and unset fields read as null.
 */
package com.ralrovex.android.nissan.Objects;

public class EditMyInformation {

    private String editInfoaddress;
    private String editInfocity;
    private String editInfoemailid;
    private String editInfofirstname;
    private String editInfolastname;
    /**
     * Kept as a String, so leading zeros and any separators survive, and no numeric range applies.
     */
    private String editInfopincode;
    /**
     * Also a String, so formatting such as a leading plus sign or spaces passes through untouched.
     */
    private String editInfoprimarynum;
    private String editInfostate;

    public String getEditInfoaddress() {
        return editInfoaddress;
    }

    public String getEditInfocity() {
        return editInfocity;
    }

    public String getEditInfoemailid() {
        return editInfoemailid;
    }

    public String getEditInfofirstname() {
        return editInfofirstname;
    }

    public String getEditInfolastname() {
        return editInfolastname;
    }

    public String getEditInfopincode() {
        return editInfopincode;
    }

    public String getEditInfoprimarynum() {
        return editInfoprimarynum;
    }

    public String getEditInfostate() {
        return editInfostate;
    }

    public void setEditInfoaddress(String editInfoaddress) {
        this.editInfoaddress = editInfoaddress;
    }

    public void setEditInfocity(String editInfocity) {
        this.editInfocity = editInfocity;
    }

    public void setEditInfoemailid(String editInfoemailid) {
        this.editInfoemailid = editInfoemailid;
    }

    public void setEditInfofirstname(String editInfofirstname) {
        this.editInfofirstname = editInfofirstname;
    }

    public void setEditInfolastname(String editInfolastname) {
        this.editInfolastname = editInfolastname;
    }

    public void setEditInfopincode(String editInfopincode) {
        this.editInfopincode = editInfopincode;
    }

    public void setEditInfoprimarynum(String editInfoprimarynum) {
        this.editInfoprimarynum = editInfoprimarynum;
    }

    public void setEditInfostate(String editInfostate) {
        this.editInfostate = editInfostate;
    }
}
