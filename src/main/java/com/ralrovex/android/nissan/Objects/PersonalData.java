/*
 * Pairs an electric cost scale string with a DataSummary held in the field dateSummary. The
 * accessor names follow that field name rather than the type name.
 */
package com.ralrovex.android.nissan.Objects;

public class PersonalData {
    private String electricCostScale;
    private DataSummary dateSummary;
    
    public DataSummary getDateSummary() {
        return dateSummary;
    }
    
    public String getElectricCostScale() {
        return electricCostScale;
    }
    
    public void setDateSummary(DataSummary dateSummary) {
        this.dateSummary = dateSummary;
    }
    
    public void setElectricCostScale(String electricCostScale) {
        this.electricCostScale = electricCostScale;
    }
}
