/*
 * Wraps the world-level part of a top-100 ranking reply in a single field. The field is null until
 * set, and the getter returns the same object that was set, not a copy.
 */
package com.ralrovex.android.nissan.Objects;

public class WorldRankingTop100InfoResponse {

    private WorldRankingTop100InfoResponseWorldData worldRankingTop100InfoResponseWorldData;

    public WorldRankingTop100InfoResponseWorldData getWorldRankingTop100InfoResponseWorldData() {
        return worldRankingTop100InfoResponseWorldData;
    }

    public void setWorldRankingTop100InfoResponseWorldData(WorldRankingTop100InfoResponseWorldData worldRankingTop100InfoResponseWorldData) {
        this.worldRankingTop100InfoResponseWorldData = worldRankingTop100InfoResponseWorldData;
    }
}
