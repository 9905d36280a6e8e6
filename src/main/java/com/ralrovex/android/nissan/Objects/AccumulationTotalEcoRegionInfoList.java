/*
 * Holds an array of per-region total eco-meter records.
 */
package com.ralrovex.android.nissan.Objects;

public class AccumulationTotalEcoRegionInfoList {

    private AccumulationTotalEcoRegionInfo[] accumulationTotalEcoRegionInfo;

    public AccumulationTotalEcoRegionInfoList()
    {}

    public AccumulationTotalEcoRegionInfo[] getAccumulationTotalEcoRegionInfo ()
    {
        return accumulationTotalEcoRegionInfo;
    }

    /**
     * Stores the caller's array itself, so element changes the caller makes later are visible
     * here.
     */
    public void setAccumulationTotalEcoRegionInfo (AccumulationTotalEcoRegionInfo[] accumulationTotalEcoRegionInfo)
    {
        this.accumulationTotalEcoRegionInfo = accumulationTotalEcoRegionInfo;
    }

    /**
     * Concatenating the array yields its type and identity hash, not its elements.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [accumulationTotalEcoRegionInfo = "+accumulationTotalEcoRegionInfo+"]";
    }

}
