/*
 * Holds one double price. As a primitive it reads 0.0 until set, so zero cannot be told apart from
 * unset.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorRegisterElectricPriceRequestRegisterData {

    private double electricPrice;

    public double getElectricPrice() {
        return electricPrice;
    }

    public void setElectricPrice(double electricPrice) {
        this.electricPrice = electricPrice;
    }
}
