/*
 * Binds a region code to its total eco-meter record. toString combines the region code with the
 * nested record's own toString, so the printed form shows both levels.
 */
package com.ralrovex.android.nissan.Objects;

public class AccumulationTotalEcoRegionInfo {

    /**
     * Null until set. In that case toString prints null in its place instead of calling into the
     * nested record.
     */
    private AccumulationTotalEcoMeterInfo accumulationTotalEcoMeterInfo;

    private String regionCode;

    public AccumulationTotalEcoRegionInfo()
    {}

    public AccumulationTotalEcoMeterInfo getAccumulationTotalEcoMeterInfo ()
    {
        return accumulationTotalEcoMeterInfo;
    }

    public void setAccumulationTotalEcoMeterInfo (AccumulationTotalEcoMeterInfo accumulationTotalEcoMeterInfo)
    {
        this.accumulationTotalEcoMeterInfo = accumulationTotalEcoMeterInfo;
    }

    public String getRegionCode ()
    {
        return regionCode;
    }

    public void setRegionCode (String regionCode)
    {
        this.regionCode = regionCode;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [regionCode = "+regionCode+", accumulationTotalEcoMeterInfo = "+accumulationTotalEcoMeterInfo+"]";
    }
}
