/*
 * Wraps a list of daily ranking entries. The getter returns the same list that was set, or null if
 * none was set.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class WorldRankedInfoDailyRankingList {

    private List<WorldRankedInfoDailyRanking> worldRankedInfoDailyRanking;

    public List<WorldRankedInfoDailyRanking> getWorldRankedInfoDailyRanking() {
        return worldRankedInfoDailyRanking;
    }

    public void setWorldRankedInfoDailyRanking(List<WorldRankedInfoDailyRanking> worldRankedInfoDailyRanking) {
        this.worldRankedInfoDailyRanking = worldRankedInfoDailyRanking;
    }
}
