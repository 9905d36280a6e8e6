/*
 * Holds the world top-100 data: an electricCostScale String and three lists of ranking-list
 * wrappers, one each for daily, weekly and monthly. Each wrapper holds its own list of ranking
 * entries, so reaching an entry takes two steps: pick a wrapper from one of these lists, then read
 * that wrapper's entry list. Any of the lists may be null or empty until set, and the getters
 * return the stored lists themselves.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class WorldRankingTop100InfoResponseWorldData {

    /**
     * Kept as text, and nothing here parses or checks it.
     */
    private String electricCostScale;
    private List<WorldRankedInfoDailyRankingList> worldRankedInfoDailyRankingList;
    private List<WorldRankedInfoMonthlyRankingList> worldRankedInfoMonthlyRankingList;
    private List<WorldRankedInfoWeeklyRankingList> worldRankedInfoWeeklyRankingList;

    public List<WorldRankedInfoDailyRankingList> getWorldRankedInfoDailyRankingList() {
        return worldRankedInfoDailyRankingList;
    }

    public void setWorldRankedInfoDailyRankingList(List<WorldRankedInfoDailyRankingList> worldRankedInfoDailyRankingList) {
        this.worldRankedInfoDailyRankingList = worldRankedInfoDailyRankingList;
    }

    public List<WorldRankedInfoMonthlyRankingList> getWorldRankedInfoMonthlyRankingList() {
        return worldRankedInfoMonthlyRankingList;
    }

    public void setWorldRankedInfoMonthlyRankingList(List<WorldRankedInfoMonthlyRankingList> worldRankedInfoMonthlyRankingList) {
        this.worldRankedInfoMonthlyRankingList = worldRankedInfoMonthlyRankingList;
    }

    public List<WorldRankedInfoWeeklyRankingList> getWorldRankedInfoWeeklyRankingList() {
        return worldRankedInfoWeeklyRankingList;
    }

    public void setWorldRankedInfoWeeklyRankingList(List<WorldRankedInfoWeeklyRankingList> worldRankedInfoWeeklyRankingList) {
        this.worldRankedInfoWeeklyRankingList = worldRankedInfoWeeklyRankingList;
    }

    public String getElectricCostScale() {
        return electricCostScale;
    }

    public void setElectricCostScale(String electricCostScale) {
        this.electricCostScale = electricCostScale;
    }
}
