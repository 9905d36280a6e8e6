/*
 * Pairs a rankingCode with a rankingValue, both kept as Strings and null until set.
 * RankingInfoList holds these in a list.
 */
package com.ralrovex.android.nissan.Objects;

public class RankingInfo {
    private String rankingCode;
    private String rankingValue;

    public String getRankingCode() {
        return rankingCode;
    }

    public String getRankingValue() {
        return rankingValue;
    }

    public void setRankingCode(String rankingCode) {
        this.rankingCode = rankingCode;
    }

    public void setRankingValue(String rankingValue) {
        this.rankingValue = rankingValue;
    }
}
