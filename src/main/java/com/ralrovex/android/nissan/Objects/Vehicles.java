/*
 * Holds one vehicle's account, owner, model, subscription and remote-request data in a single
 * serializable object. Most values are plain strings with no parsing or validation. Battery
 * records, interior temperature records, PIN and password data, and a list of Subscription entries
 * are held as nested objects. Serializing an instance also serializes every nested object it
 * references, so each of those types must be serializable as well. Every getter returns the stored
 * reference, and every setter replaces it.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class Vehicles implements Serializable {

	private String accountId;
	private String accountStatus;
	private BatteryRecords batteryRecords;
	private String brands;
	private String contactId;
	private String deviceId;
	/**
	 * A primitive, so it reads false until it is set; every other field, except the list, is a
	 * reference that starts null.
	 */
	private boolean enrollmentCompleted;
	private String extcolor;
	private String firstName;
	private String genType;
	private InteriorTempRecords interiorTempRecords;
	private String lastName;
	private String modelcode;
	private String modelname;
	/**
	 * The model year is a string, so callers must parse it before comparing years numerically.
	 */
	private String modelyear;
	private String nickname;
	private PinAndPassword pinAndPassword;
	private String productSpecificationCode;
	private String rdlRequestId;
	private String rdulRequestId;
	private String remoteStartReqId;
	private String remoteStopReqId;
	/**
	 * Has no access modifier, unlike its neighbours, so code in the same package can read or
	 * replace the list directly without going through the getter and setter. Its elements are
	 * Subscription objects, which are serializable.
	 */
	List<Subscription> subcriptionList;
	private String subscriberType;
	private String subscriptionId;
	private String svlStatus;
	/**
	 * Kept as text rather than a boolean, so callers must interpret its string value themselves.
	 */
	private String telematicsenabled;
	private String uvi;

	public String getAccountId() {
		return accountId;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public BatteryRecords getBatteryRecords() {
		return batteryRecords;
	}

	public String getBrands() {
		return brands;
	}

	public String getContactId() {
		return contactId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Named with the get prefix rather than is, so code that looks up accessors by name must use
	 * getEnrollmentCompleted.
	 */
	public boolean getEnrollmentCompleted() {
		return enrollmentCompleted;
	}

	public String getExtcolor() {
		return extcolor;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGenType() {
		return genType;
	}

	public InteriorTempRecords getInteriorTempRecords() {
		return interiorTempRecords;
	}

	public String getLastName() {
		return lastName;
	}

	public String getModelcode() {
		return modelcode;
	}

	public String getModelname() {
		return modelname;
	}

	public String getModelyear() {
		return modelyear;
	}

	public String getNickname() {
		return nickname;
	}

	public PinAndPassword getPinAndPassword() {
		return pinAndPassword;
	}

	public String getProductSpecificationCode() {
		return productSpecificationCode;
	}

	public String getRdlRequestId() {
		return rdlRequestId;
	}

	public String getRdulRequestId() {
		return rdulRequestId;
	}

	public String getRemoteStartReqId() {
		return remoteStartReqId;
	}

	public String getRemoteStopReqId() {
		return remoteStopReqId;
	}

	/**
	 * Returns the live list without copying it, so changes the caller makes show up in this
	 * object.
	 */
	public List<Subscription> getSubcriptionList() {
		return subcriptionList;
	}

	public String getSubscriberType() {
		return subscriberType;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public String getSvlStatus() {
		return svlStatus;
	}

	public String getTelematicsenabled() {
		return telematicsenabled;
	}

	public String getUvi() {
		return uvi;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public void setBatteryRecords(BatteryRecords batteryRecords) {
		this.batteryRecords = batteryRecords;
	}

	public void setBrands(String brands) {
		this.brands = brands;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEnrollmentCompleted(boolean enrollmentCompleted) {
		this.enrollmentCompleted = enrollmentCompleted;
	}

	public void setExtcolor(String extcolor) {
		this.extcolor = extcolor;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGenType(String genType) {
		this.genType = genType;
	}

	public void setInteriorTempRecords(InteriorTempRecords interiorTempRecords) {
		this.interiorTempRecords = interiorTempRecords;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setModelcode(String modelcode) {
		this.modelcode = modelcode;
	}

	public void setModelname(String modelname) {
		this.modelname = modelname;
	}

	
	public void setModelyear(String modelyear) {
		this.modelyear = modelyear;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPinAndPassword(PinAndPassword pinAndPassword) {
		this.pinAndPassword = pinAndPassword;
	}

	public void setProductSpecificationCode(String productSpecificationCode) {
		this.productSpecificationCode = productSpecificationCode;
	}

	public void setRdlRequestId(String rdlRequestId) {
		this.rdlRequestId = rdlRequestId;
	}

	public void setRdulRequestId(String rdulRequestId) {
		this.rdulRequestId = rdulRequestId;
	}

	public void setRemoteStartReqId(String remoteStartReqId) {
		this.remoteStartReqId = remoteStartReqId;
	}

	public void setRemoteStopReqId(String remoteStopReqId) {
		this.remoteStopReqId = remoteStopReqId;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list are visible here
	 * too.
	 */
	public void setSubcriptionList(List<Subscription> subcriptionList) {
		this.subcriptionList = subcriptionList;
	}

	public void setSubscriberType(String subscriberType) {
		this.subscriberType = subscriberType;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public void setSvlStatus(String svlStatus) {
		this.svlStatus = svlStatus;
	}

	public void setTelematicsenabled(String telematicsenabled) {
		this.telematicsenabled = telematicsenabled;
	}

	public void setUvi(String uvi) {
		this.uvi = uvi;
	}
}
