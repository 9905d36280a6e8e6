/*
 * Carries a vehicle's VIN and nickname as a pair of strings. Both stay null until their setters
 * are called.
 */
package com.ralrovex.android.nissan.Objects;

public class AddVehicle {

	private String evVinNum;
	private String evNickname;
	
	public String getEvNickname() {
		return evNickname;
	}

	public String getEvVinNum() {
		return evVinNum;
	}

	public void setEvNickname(String evNickname) {
		this.evNickname = evNickname;
	}

	public void setEvVinNum(String evVinNum) {
		this.evVinNum = evVinNum;
	}
	
}
