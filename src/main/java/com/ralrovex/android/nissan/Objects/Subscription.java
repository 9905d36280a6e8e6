/*
 * Holds one subscription record: an id, a product and several date and day-count values, all kept
 * as plain strings. Every field is null until its setter runs, and no setter validates or parses
 * its input.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

public class Subscription implements Serializable {

	private String id;
	private Products product;
	private String purchaseDate;
	private String renewalDate;
	private String subscriptionEndDate;
	/**
	 * Kept as text rather than a number, so callers must parse it before doing arithmetic, and
	 * must handle null or non-numeric values themselves.
	 */
	private String subscriptionRemainingDays;
	private String subscriptionStartDate;

	public String getId() {
		return id;
	}

	public Products getProduct() {
		return product;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public String getRenewalDate() {
		return renewalDate;
	}

	public String getSubscriptionEndDate() {
		return subscriptionEndDate;
	}

	public String getSubscriptionRemainingDays() {
		return subscriptionRemainingDays;
	}

	public String getSubscriptionStartDate() {
		return subscriptionStartDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProduct(Products product) {
		this.product = product;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public void setRenewalDate(String renewalDate) {
		this.renewalDate = renewalDate;
	}

	public void setSubscriptionEndDate(String subscriptionEndDate) {
		this.subscriptionEndDate = subscriptionEndDate;
	}

	public void setSubscriptionRemainingDays(String subscriptionRemainingDays) {
		this.subscriptionRemainingDays = subscriptionRemainingDays;
	}

	public void setSubscriptionStartDate(String subscriptionStartDate) {
		this.subscriptionStartDate = subscriptionStartDate;
	}

	/**
	 * Reads the fields directly, in a different order from their declaration, and prefixes the
	 * output with the literal label ClassPojo. The nested product appears through its own
	 * toString, and any unset field prints as null.
	 */
	@Override
	public String toString() {
		return "ClassPojo [product = " + product + ", renewalDate = " + renewalDate + ", id = " + id
				+ ", subscriptionEndDate = " + subscriptionEndDate + ", subscriptionStartDate = "
				+ subscriptionStartDate + ", subscriptionRemainingDays = " + subscriptionRemainingDays
				+ ", purchaseDate = " + purchaseDate + "]";
	}
}
