/*
 * Holds descriptive values for one product entry: five Strings and an array of service strings. It
 * is Serializable, so it can be stored or passed as a whole, and toString puts every field on one
 * line.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing
 * fields changes that value, and older serialized copies then fail to read.
 */
public class Products implements Serializable{

    private String marketingName;
    private String productCode;
    private String productID;
    private String productLine;
    private String productName;
    private String[] services;

    public String getMarketingName() {
        return marketingName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductLine() {
        return productLine;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this object.
     */
    public String[] getServices() {
        return services;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setServices(String[] services) {
        this.services = services;
    }

    @Override
    public String toString() {
        return "ClassPojo [services = "+services+", productLine = "+productLine+", productCode = "+productCode+", marketingName = "+marketingName+", productName = "+productName+", productID = "+productID+"]";
    }
}
