/*
 * Describes one widget: a numeric id and type, a name, an image string, a subscription string, a
 * sequence number, an expiry day count and a selection flag. Objects are created either empty or
 * through one of the two field-filling constructors and then changed through setters.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

public class Widget implements Serializable {

	private int expiryDays;
	private boolean isSelected;
	private String sequenceNum;
	private String subscription;
	private String widgetImage;
	private String widgetName;
	private int widgetType;
	private int widgetId;
	
	/**
	 * Leaves every field at its default: 0 for the ints, null for the strings and false for
	 * isSelected.
	 */
	public Widget() {
		super();
	}

	/**
	 * Sets five fields but leaves sequenceNum null and expiryDays at 0, so any code that orders
	 * widgets by sequence must handle the null.
	 */
	public Widget(int widgetId, String widgetName,String widgetImage,
			int widgetType, String subscription) {
		super();
		this.widgetId = widgetId;
		this.widgetName = widgetName;
		this.widgetImage = widgetImage;
		this.widgetType = widgetType;
		this.subscription = subscription;

	}
	
	/**
	 * Takes the same arguments as the five-argument form plus the sequence number, but still
	 * leaves expiryDays at 0.
	 */
	public Widget(int widgetId, String widgetName,String widgetImage,
			int widgetType, String subscription,String seqNum) {
		super();
		this.widgetId = widgetId;
		this.widgetName = widgetName;
		this.widgetImage = widgetImage;
		this.widgetType = widgetType;
		this.subscription = subscription;
		this.sequenceNum = seqNum;
	}


	public int getExpiryDays() {
		return expiryDays;
	}

	public String getSequenceNum() {
		return sequenceNum;
	}

	public String getSubscription() {
		return subscription;
	}

	public int getWidgetId() {
		return widgetId;
	}

	public String getWidgetImage() {
		return widgetImage;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public int getWidgetType() {
		return widgetType;
	}

	
	public boolean isSelected() {
		return isSelected;
	}

	public void setExpiryDays(int expiryDays) {
		this.expiryDays = expiryDays;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setSequenceNum(String sequenceNum) {
		this.sequenceNum = sequenceNum;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public void setWidgetImage(String widgetImage) {
		this.widgetImage = widgetImage;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public void setWidgetType(int widgetType) {
		this.widgetType = widgetType;
	}

	/**
	 * Gets the subscription and selection values through their getters rather than the fields, so
	 * a subclass that overrides either getter changes this output. Sequence number, image and
	 * expiry days are not printed.
	 */
	@Override
	public String toString() {
		return "ID: " + widgetId + ", Name: " + widgetName
				+ ", Type: " + widgetType + ", Subscribed: " + getSubscription()
				+ ", IsSelecteed: " + isSelected();
	}
}
