/*
 * Keeps a String uvi and twenty-four independent boolean flags, each with its own is/set accessor
 * and no other behaviour. The flags form eight event groups: cabin temperature, cabin temperature
 * setting, charge complete, charge status, heater status, HVAC on, plug-in reminder and vehicle
 * charge. Each group has one flag per field-name suffix, three per group. No accessor consults
 * another field, so the order of setter calls does not matter. Being Serializable, an instance can
 * go through Java object streams as long as every field it holds can.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

public class NotificationPreferences implements Serializable {

    /**
     * Compared on deserialization with the value stored in the stream. While both stay 1L the
     * stream loads: fields added to the class default to false or null, removed ones are dropped,
     * and a field whose type changed makes reading fail.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts null. setUvi keeps any String it is handed, and nothing in this class checks the
     * value.
     */
    private String uvi;
    /**
     * Booleans default to false, so until a setter runs, each of the twenty-four flags reads as
     * off.
     */
    private boolean cabinTempApple;
    private boolean cabinTempEmail;
    /**
     * The three setting flags form a group of their own, separate from the plain cabin temperature
     * flags; writing to one group never alters the other.
     */
    private boolean cabinTempSettingApple;
    private boolean cabinTempSettingEmail;
    private boolean cabinTempSettingSms;
    private boolean cabinTempSms;
    private boolean chargeCompleteApple;
    private boolean chargeCompleteEmail;
    private boolean chargeCompleteSms;
    private boolean chargeStatusApple;
    private boolean chargeStatusEmail;
    private boolean chargeStatusSms;
    private boolean heaterStatusApple;
    private boolean heaterStatusEmail;
    private boolean heaterStatusSms;
    private boolean hvacOnApple;
    private boolean hvacOnEmail;
    private boolean hvacOnSms;
    private boolean plugInReminderApple;
    private boolean plugInReminderEmail;
    private boolean plugInReminderSms;
    private boolean vehicleChargeApple;
    private boolean vehicleChargeEmail;
    private boolean vehicleChargeSms;

    /**
     * Hands back the stored reference unchanged, null if setUvi was never called.
     */
    public String getUvi() {
        return uvi;
    }

    /**
     * Every is-getter reads only its own field. Finding out whether a group has any suffix on
     * means checking its three flags one by one.
     */
    public boolean isCabinTempApple() {
        return cabinTempApple;
    }

    public boolean isCabinTempEmail() {
        return cabinTempEmail;
    }

    public boolean isCabinTempSettingApple() {
        return cabinTempSettingApple;
    }

    public boolean isCabinTempSettingEmail() {
        return cabinTempSettingEmail;
    }

    public boolean isCabinTempSettingSms() {
        return cabinTempSettingSms;
    }

    public boolean isCabinTempSms() {
        return cabinTempSms;
    }

    public boolean isChargeCompleteApple() {
        return chargeCompleteApple;
    }

    public boolean isChargeCompleteEmail() {
        return chargeCompleteEmail;
    }

    public boolean isChargeCompleteSms() {
        return chargeCompleteSms;
    }

    public boolean isChargeStatusApple() {
        return chargeStatusApple;
    }

    public boolean isChargeStatusEmail() {
        return chargeStatusEmail;
    }

    public boolean isChargeStatusSms() {
        return chargeStatusSms;
    }

    public boolean isHeaterStatusApple() {
        return heaterStatusApple;
    }

    public boolean isHeaterStatusEmail() {
        return heaterStatusEmail;
    }

    public boolean isHeaterStatusSms() {
        return heaterStatusSms;
    }

    public boolean isHvacOnApple() {
        return hvacOnApple;
    }

    public boolean isHvacOnEmail() {
        return hvacOnEmail;
    }

    public boolean isHvacOnSms() {
        return hvacOnSms;
    }

    public boolean isPlugInReminderApple() {
        return plugInReminderApple;
    }

    public boolean isPlugInReminderEmail() {
        return plugInReminderEmail;
    }

    public boolean isPlugInReminderSms() {
        return plugInReminderSms;
    }

    public boolean isVehicleChargeApple() {
        return vehicleChargeApple;
    }

    public boolean isVehicleChargeEmail() {
        return vehicleChargeEmail;
    }

    public boolean isVehicleChargeSms() {
        return vehicleChargeSms;
    }

    /**
     * Every setter changes a single field and accepts either value. Setting one suffix of a group
     * does not reset or alter the group's other two.
     */
    public void setCabinTempApple(boolean cabinTempApple) {
        this.cabinTempApple = cabinTempApple;
    }

    public void setCabinTempEmail(boolean cabinTempEmail) {
        this.cabinTempEmail = cabinTempEmail;
    }

    public void setCabinTempSettingApple(boolean cabinTempSettingApple) {
        this.cabinTempSettingApple = cabinTempSettingApple;
    }

    public void setCabinTempSettingEmail(boolean cabinTempSettingEmail) {
        this.cabinTempSettingEmail = cabinTempSettingEmail;
    }

    public void setCabinTempSettingSms(boolean cabinTempSettingSms) {
        this.cabinTempSettingSms = cabinTempSettingSms;
    }

    public void setCabinTempSms(boolean cabinTempSms) {
        this.cabinTempSms = cabinTempSms;
    }

    public void setChargeCompleteApple(boolean chargeCompleteApple) {
        this.chargeCompleteApple = chargeCompleteApple;
    }

    public void setChargeCompleteEmail(boolean chargeCompleteEmail) {
        this.chargeCompleteEmail = chargeCompleteEmail;
    }

    public void setChargeCompleteSms(boolean chargeCompleteSms) {
        this.chargeCompleteSms = chargeCompleteSms;
    }

    public void setChargeStatusApple(boolean chargeStatusApple) {
        this.chargeStatusApple = chargeStatusApple;
    }

    public void setChargeStatusEmail(boolean chargeStatusEmail) {
        this.chargeStatusEmail = chargeStatusEmail;
    }

    public void setChargeStatusSms(boolean chargeStatusSms) {
        this.chargeStatusSms = chargeStatusSms;
    }

    public void setHeaterStatusApple(boolean heaterStatusApple) {
        this.heaterStatusApple = heaterStatusApple;
    }

    public void setHeaterStatusEmail(boolean heaterStatusEmail) {
        this.heaterStatusEmail = heaterStatusEmail;
    }

    public void setHeaterStatusSms(boolean heaterStatusSms) {
        this.heaterStatusSms = heaterStatusSms;
    }

    public void setHvacOnApple(boolean hvacOnApple) {
        this.hvacOnApple = hvacOnApple;
    }

    public void setHvacOnEmail(boolean hvacOnEmail) {
        this.hvacOnEmail = hvacOnEmail;
    }

    public void setHvacOnSms(boolean hvacOnSms) {
        this.hvacOnSms = hvacOnSms;
    }

    public void setPlugInReminderApple(boolean plugInReminderApple) {
        this.plugInReminderApple = plugInReminderApple;
    }

    public void setPlugInReminderEmail(boolean plugInReminderEmail) {
        this.plugInReminderEmail = plugInReminderEmail;
    }

    public void setPlugInReminderSms(boolean plugInReminderSms) {
        this.plugInReminderSms = plugInReminderSms;
    }

    /**
     * Sits among the boolean setters by name, and like them it stores the argument, null included,
     * unchecked.
     */
    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public void setVehicleChargeApple(boolean vehicleChargeApple) {
        this.vehicleChargeApple = vehicleChargeApple;
    }

    public void setVehicleChargeEmail(boolean vehicleChargeEmail) {
        this.vehicleChargeEmail = vehicleChargeEmail;
    }

    public void setVehicleChargeSms(boolean vehicleChargeSms) {
        this.vehicleChargeSms = vehicleChargeSms;
    }
}
