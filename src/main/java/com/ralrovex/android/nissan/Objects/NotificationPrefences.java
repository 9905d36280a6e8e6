/*
 * Stores one set of notification choices as a String uvi plus twenty-four boolean flags, read and
 * written through matching is/set accessors that carry no logic. The flags fall into eight event
 * groups: cabin temperature, cabin temperature setting, charge complete, charge status, heater
 * status, HVAC on, plug-in reminder and vehicle charge. Each group has one flag for each of the
 * three suffixes seen in the field names. No method reads one field to decide another, so callers
 * may set the flags in any order. Serializable lets instances be written to object streams.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

public class NotificationPrefences implements Serializable {

    /**
     * Checked when an instance is deserialized. A stream written with the same value loads: fields
     * new to the class read as false or null, fields the class lacks are skipped, and a changed
     * field type fails.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The only non-boolean field. It starts null, and the setter stores any String as given, with
     * no format check.
     */
    private String uvi;
    /**
     * Every flag starts false, so a fresh instance, or one whose flags were never set, reads all
     * twenty-four as off until the setters are called.
     */
    private boolean cabinTempApple;
    private boolean cabinTempEmail;
    /**
     * This setting group is kept apart from the plain cabin temperature group above, so changing
     * one group's flags leaves the other group as it was.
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
     * Returns the stored reference directly, so a uvi that was never set comes back as null.
     */
    public String getUvi() {
        return uvi;
    }

    /**
     * Each is-getter returns only its own field. To know whether any suffix in a group is on, a
     * caller has to check all three flags of that group.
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
     * Each setter writes exactly one field and accepts either value. There is no rule across
     * flags, so turning on one suffix leaves the group's other two unchanged.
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
     * Placed among the boolean setters in name order, it likewise stores its argument, null
     * included, without any check.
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
