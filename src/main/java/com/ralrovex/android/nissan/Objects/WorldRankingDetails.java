/*
 * Holds one ranking row: a nickname, a country code, electric mileage as text and a ranking
 * number. A row can be built whole through the four-argument constructor, or built empty and
 * filled through setters.
 */
package com.ralrovex.android.nissan.Objects;

public class WorldRankingDetails {

    /**
     * All three fields are Strings, so the mileage is neither parsed nor checked here.
     */
    private String nickName,countryCode,electricMileage;
    private int rankingNumber;

    public WorldRankingDetails(String nickName, String countryCode, String electricMileage,
                               int rankingNumber){
        this.rankingNumber = rankingNumber;
        this.electricMileage = electricMileage;
        this.countryCode = countryCode;
        this.nickName = nickName;
    }

    /**
     * Leaves the Strings null and rankingNumber at 0 until setters fill them.
     */
    public WorldRankingDetails() {

    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getElectricMileage() {
        return electricMileage;
    }

    public void setElectricMileage(String electricMileage) {
        this.electricMileage = electricMileage;
    }

    public int getRankingNumber() {
        return rankingNumber;
    }

    public void setRankingNumber(int rankingNumber) {
        this.rankingNumber = rankingNumber;
    }
}
