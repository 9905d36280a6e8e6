/*
 * Wraps the list of MyCarFinder entries, which is null until setMycarfinder assigns it.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class VehicleLocatorResponse {

	private List<MyCarFinder> mycarfinder ;

	public List<MyCarFinder> getMycarfinder() {
		return mycarfinder;
	}

	public void setMycarfinder(List<MyCarFinder> mycarfinder) {
		this.mycarfinder = mycarfinder;
	}

}
