/*
 * Holds one String, BillGetFlg; unlike its setter's parameter, the field name starts in uppercase.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorGetElectricPriceInfoRequestDisplayCondition {

    private String BillGetFlg;

    public String getBillGetFlg() {
        return BillGetFlg;
    }

    public void setBillGetFlg(String billGetFlg) {
        BillGetFlg = billGetFlg;
    }
}
