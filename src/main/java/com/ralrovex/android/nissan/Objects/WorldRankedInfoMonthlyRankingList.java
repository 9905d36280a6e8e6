/*
 * Wraps the monthly ranking list. Its elements use the daily ranking entry type, so they are read
 * the same way as daily entries. The list is null until set.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class WorldRankedInfoMonthlyRankingList {

    private List<WorldRankedInfoDailyRanking> worldRankedInfoMonthlyRanking;

    public List<WorldRankedInfoDailyRanking> getWorldRankedInfoMonthlyRanking() {
        return worldRankedInfoMonthlyRanking;
    }

    public void setWorldRankedInfoMonthlyRanking(List<WorldRankedInfoDailyRanking> worldRankedInfoMonthlyRanking) {
        this.worldRankedInfoMonthlyRanking = worldRankedInfoMonthlyRanking;
    }
}
