/*
 * Collects the fields entered while creating an account as plain strings: name, postal address,
 * phone network and number, email, password and vehicle details. Every field starts null and takes
 * whatever value its setter receives, with no trimming or validation. Accessors follow a getm/setm
 * naming pattern built from the m-prefixed field names.
 */
package com.ralrovex.android.nissan.Objects;

public class CreateAccountData {
    private String mFirstName;
    private String mLastName;
    private String mAddress;
    private String mPostcode;
    private String mCity;
    private String mState;
    private String mCountry;
    /**
     * mNetwork sits beside mMobileNumber, but each is read and written on its own, with no link
     * between the two values.
     */
    private String mNetwork;
    private String mMobileNumber;
    private String mEmail;
    private String mPassword;
    /**
     * mVIN, mVehicleName and mVehiclePurchaseInfo make up the vehicle part of the data, and the
     * fields above them describe the person.
     */
    private String mVIN;
    private String mVehicleName;
    private String mVehiclePurchaseInfo;

    /**
     * Because the accessors are named getmAddress rather than getAddress, bean-style property
     * mapping sees names such as mAddress instead of address.
     */
    public String getmAddress() {
        return mAddress;
    }

    public String getmCity() {
        return mCity;
    }

    public String getmCountry() {
        return mCountry;
    }

    public String getmEmail() {
        return mEmail;
    }

    public String getmFirstName() {
        return mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public String getmMobileNumber() {
        return mMobileNumber;
    }

    public String getmNetwork() {
        return mNetwork;
    }

    public String getmPassword() {
        return mPassword;
    }

    public String getmPostcode() {
        return mPostcode;
    }

    public String getmState() {
        return mState;
    }

    public String getmVIN() {
        return mVIN;
    }

    public String getmVehicleName() {
        return mVehicleName;
    }

    public String getmVehiclePurchaseInfo() {
        return mVehiclePurchaseInfo;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public void setmMobileNumber(String mMobileNumber) {
        this.mMobileNumber = mMobileNumber;
    }

    public void setmNetwork(String mNetwork) {
        this.mNetwork = mNetwork;
    }

    /**
     * Stores the password string exactly as given. Nothing in this class hashes or masks it.
     */
    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setmPostcode(String mPostcode) {
        this.mPostcode = mPostcode;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }

    public void setmVIN(String mVIN) {
        this.mVIN = mVIN;
    }

    public void setmVehicleName(String mVehicleName) {
        this.mVehicleName = mVehicleName;
    }

    public void setmVehiclePurchaseInfo(String mVehiclePurchaseInfo) {
        this.mVehiclePurchaseInfo = mVehiclePurchaseInfo;
    }
}
