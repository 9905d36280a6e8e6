/*
 * Wraps a list of terms entries, exposed under the names getTerms and setTerms.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.ArrayList;
import java.util.List;

public class TermsConditionsResponse {

	/**
	 * Starts as an empty list, so getTerms returns null only after setTerms(null).
	 */
	List<TermsAndConditions> contentList = new ArrayList<TermsAndConditions>();

	public List<TermsAndConditions> getTerms() {
		return contentList;
	}

	public void setTerms(List<TermsAndConditions> contentList) {
		this.contentList = contentList;
	}

}
