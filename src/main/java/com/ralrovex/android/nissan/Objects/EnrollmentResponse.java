/*
 * Carries enrollment results: customer and vehicle enrollment flags, three further enrollment
 * flags, cdiid and model year strings, a PinAndPassword object and ErrorDetails. The booleans use
 * is-prefixed getters and read false when never set, so a false value cannot be told apart from a
 * missing one.
 */
package com.ralrovex.android.nissan.Objects;

public class EnrollmentResponse {

	private boolean customerEnrollment;
	private boolean vehicleEnrollment;
	/**
	 * The model year is a String, so no numeric range or parsing is applied.
	 */
	private String cdiid;
	private String modelYear;
	private boolean enrollmentIC;
	private boolean enrollmentEV;
	private boolean enrollmentNS;
	/**
	 * Object fields such as pinAndPassword and errorDetails stay null until their setters run, so
	 * callers must null-check them.
	 */
	private PinAndPassword pinAndPassword;
	private ErrorDetails errorDetails;
	
	
	public String getCdiid() {
		return cdiid;
	}
	public ErrorDetails getErrorDetails() {
		return errorDetails;
	}
	public String getModelYear() {
		return modelYear;
	}
	public PinAndPassword getPinAndPassword() {
		return pinAndPassword;
	}
	public boolean isCustomerEnrollment() {
		return customerEnrollment;
	}
	public boolean isEnrollmentEV() {
		return enrollmentEV;
	}
	public boolean isEnrollmentIC() {
		return enrollmentIC;
	}
	public boolean isEnrollmentNS() {
		return enrollmentNS;
	}
	public boolean isVehicleEnrollment() {
		return vehicleEnrollment;
	}
	public void setCdiid(String cdiid) {
		this.cdiid = cdiid;
	}
	public void setCustomerEnrollment(boolean customerEnrollment) {
		this.customerEnrollment = customerEnrollment;
	}
	public void setEnrollmentEV(boolean enrollmentEV) {
		this.enrollmentEV = enrollmentEV;
	}
	public void setEnrollmentIC(boolean enrollmentIC) {
		this.enrollmentIC = enrollmentIC;
	}
	public void setEnrollmentNS(boolean enrollmentNS) {
		this.enrollmentNS = enrollmentNS;
	}
	public void setErrorDetails(ErrorDetails errorDetails) {
		this.errorDetails = errorDetails;
	}
	public void setModelYear(String modelYear) {
		this.modelYear = modelYear;
	}
	public void setPinAndPassword(PinAndPassword pinAndPassword) {
		this.pinAndPassword = pinAndPassword;
	}
	public void setVehicleEnrollment(boolean vehicleEnrollment) {
		this.vehicleEnrollment = vehicleEnrollment;
	}

}
