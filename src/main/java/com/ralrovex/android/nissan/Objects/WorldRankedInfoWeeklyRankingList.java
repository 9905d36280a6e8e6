/*
 * Wraps the weekly ranking list. Its elements use the daily ranking entry type, so they are read
 * the same way as daily entries. The list is null until set.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class WorldRankedInfoWeeklyRankingList {

    private List<WorldRankedInfoDailyRanking> worldRankedInfoWeeklyRanking;

    public List<WorldRankedInfoDailyRanking> getWorldRankedInfoWeeklyRanking() {
        return worldRankedInfoWeeklyRanking;
    }

    public void setWorldRankedInfoWeeklyRanking(List<WorldRankedInfoDailyRanking> worldRankedInfoWeeklyRanking) {
        this.worldRankedInfoWeeklyRanking = worldRankedInfoWeeklyRanking;
    }
}
