/*
 * Carries the result fields of a request as plain strings plus an ErrorDetails object, with only
 * getters and setters and no checks linking them.
 */
package com.ralrovex.android.nissan.Objects;

public class POOResponse {
	
	private String email;
	/**
	 * Nothing here ties this field to the others, so a non-null errorDetails and filled-in case
	 * fields can exist together.
	 */
	private ErrorDetails errorDetails;
	/**
	 * Kept as a String, so any status value is stored without parsing.
	 */
	private String ownershipVerification;
	/**
	 * Case id and case number are two separate strings that this class does not keep in step.
	 */
	private String salesforceCaseId;
	private String salesforceCaseNumber;
	private String vin;
	public String getEmail() {
		return email;
	}
	public ErrorDetails getErrorDetails() {
		return errorDetails;
	}
	public String getOwnershipVerification() {
		return ownershipVerification;
	}
	public String getSalesforceCaseId() {
		return salesforceCaseId;
	}
	public String getSalesforceCaseNumber() {
		return salesforceCaseNumber;
	}
	public String getVin() {
		return vin;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setErrorDetails(ErrorDetails errorDetails) {
		this.errorDetails = errorDetails;
	}
	public void setOwnershipVerification(String ownershipVerification) {
		this.ownershipVerification = ownershipVerification;
	}
	public void setSalesforceCaseId(String salesforceCaseId) {
		this.salesforceCaseId = salesforceCaseId;
	}
	public void setSalesforceCaseNumber(String salesforceCaseNumber) {
		this.salesforceCaseNumber = salesforceCaseNumber;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	
	
}
