/*
 * Describes one weekly ranking entry: a country code, a nickname, a list of ranking info items and
 * a ranking number, each with a getter and setter.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class WorldRankedInfoWeeklyRanking {
    /**
     * The field name starts with a capital C, which differs from the setter's parameter name, so
     * the setter assigns it without a this prefix.
     */
    private String CountryCode;
    private String nickname;
    private List<RankingInfoList> rankingInfoList;
    /**
     * An int, so it reads 0 until set, and an unset value looks the same as a real 0.
     */
    private int rankingNumber;

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<RankingInfoList> getRankingInfoList() {
        return rankingInfoList;
    }

    public void setRankingInfoList(List<RankingInfoList> rankingInfoList) {
        this.rankingInfoList = rankingInfoList;
    }

    public int getRankingNumber() {
        return rankingNumber;
    }

    public void setRankingNumber(int rankingNumber) {
        this.rankingNumber = rankingNumber;
    }
}
