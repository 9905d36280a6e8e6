/*
 * Holds one terms-and-conditions entry: content text, content id and version. It can also hold a
 * nested list of further entries of the same type, so one instance can act as a container for
 * others. It inherits from NullCheckingJSONObject.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.NullCheckingJSONObject;

public class TermsAndConditions extends NullCheckingJSONObject {

	/**
	 * Holds entries of this same type, so a tree of entries can be built, and it is null until
	 * setTerms assigns it.
	 */
	private ArrayList<TermsAndConditions> termsList;
	private String contentText;
	private String contentId;
	private String version;

	public String getContentId() {
		return contentId;
	}
	public String getContentText() {
		return contentText;
	}

	public ArrayList<TermsAndConditions> getTermsList() {
		return termsList;
	}

	public String getVersion() {
		return version;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public void setTermsList(ArrayList<TermsAndConditions> termsList) {
		this.termsList = termsList;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Leaves out termsList, so printing a container entry does not recurse into its children.
	 */
	@Override
	public String toString() {
		return "TermsAndConditions [contentText=" + contentText + ", version="
				+ version + ", contentId=" + contentId + "]";
	}

}
