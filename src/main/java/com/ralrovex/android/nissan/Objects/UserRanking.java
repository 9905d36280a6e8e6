/*
 * Holds one ranking row: a user name, a country name, a score and an average-monthly text, all
 * strings set through the constructor. Two ImageView references can be attached afterwards with
 * their setters.
 */
package com.ralrovex.android.nissan.Objects;

import android.widget.ImageView;

public class UserRanking {

	/**
	 * Holds a reference to a live Android view, which ties the instance to that view's lifetime.
	 * The constructor never sets it, so it is null until setFlagImage runs.
	 */
	private ImageView flagImage;
	private String countryName;
	private String userName;
	/**
	 * Kept as a string, so a comparison between rankings compares text rather than numbers unless
	 * the caller parses it first.
	 */
	private String yourScoreValue;
	private String avgMonthlyText;
	private ImageView trophyImage;

	/**
	 * The argument order differs from the field order, so callers must pass the user name, then
	 * the country, then the average text, then the score.
	 */
	public UserRanking(String userName, String countryName, String avgMonthlyText, String yourScoreValue) {
		this.userName = userName;
		this.countryName = countryName;
		this.avgMonthlyText = avgMonthlyText;
		this.yourScoreValue = yourScoreValue;
	}

	public String getAvgMonthlyText() {
		return avgMonthlyText;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getUserName() {
		return userName;
	}

	public String getYourScoreValue() {
		return yourScoreValue;
	}

	public void setAvgMonthlyText(String avgMonthlyText) {
		this.avgMonthlyText = avgMonthlyText;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setFlagImage(ImageView flagImage) {
		this.flagImage = flagImage;
	}

	public void setTrophyImage(ImageView trophyImage) {
		this.trophyImage = trophyImage;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setYourScoreValue(String yourScoreValue) {
		this.yourScoreValue = yourScoreValue;
	}
}
