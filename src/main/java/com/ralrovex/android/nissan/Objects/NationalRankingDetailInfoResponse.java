/*
 * Wraps a single NationalRankingDetailInfoResponseRankingData object with plain accessors. The
 * setter stores the reference as given, and the getter returns null until a value has been set.
 */
package com.ralrovex.android.nissan.Objects;

public class NationalRankingDetailInfoResponse {

    private NationalRankingDetailInfoResponseRankingData nationalRankingDetailInfoResponseRankingData;

    public NationalRankingDetailInfoResponseRankingData getNationalRankingDetailInfoResponseRankingData() {
        return nationalRankingDetailInfoResponseRankingData;
    }

    public void setNationalRankingDetailInfoResponseRankingData(NationalRankingDetailInfoResponseRankingData nationalRankingDetailInfoResponseRankingData) {
        this.nationalRankingDetailInfoResponseRankingData = nationalRankingDetailInfoResponseRankingData;
    }
}
