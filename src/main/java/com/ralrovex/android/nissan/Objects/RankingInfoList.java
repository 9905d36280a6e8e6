/*
 * Wraps a list of RankingInfo; the getter returns the stored list itself, which is null until set.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class RankingInfoList {
    private List<RankingInfo> rankingInfo;

    public List<RankingInfo> getRankingInfo() {
        return rankingInfo;
    }

    public void setRankingInfo(List<RankingInfo> rankingInfo) {
        this.rankingInfo = rankingInfo;
    }
}
