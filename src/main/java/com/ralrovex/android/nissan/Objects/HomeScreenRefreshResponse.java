/*
 * Holds one refresh of vehicle status: a battery sub-object, two cruising-range strings, two
 * timestamps, an operation result, a plug-in state and three charge-time sub-objects. Every nested
 * type is a non-static inner class, so creating one with new needs an enclosing instance, as in
 * outer.new BatteryStatus(). Getters hand back the stored references unchanged. toString walks the
 * whole tree by concatenating each nested object, which calls that object's own toString. Object
 * fields that were never set stay null and print as "null".
 */
package com.ralrovex.android.nissan.Objects;

public class HomeScreenRefreshResponse {
    /**
     * Null until set, so code reading capacity through getBatteryStatus() must check for null
     * first or it will hit a NullPointerException.
     */
    private BatteryStatus batteryStatus;

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(BatteryStatus batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    /**
     * Both ranges are strings, so numeric use needs parsing, and a blank or non-numeric value
     * makes Integer.parseInt or Double.parseDouble throw NumberFormatException.
     */
    private String cruisingRangeAcOff;

    public String getCruisingRangeAcOff() {
        return cruisingRangeAcOff;
    }

    public void setCruisingRangeAcOff(String cruisingRangeAcOff) {
        this.cruisingRangeAcOff = cruisingRangeAcOff;
    }

    private String cruisingRangeAcOn;

    public String getCruisingRangeAcOn() {
        return cruisingRangeAcOn;
    }

    public void setCruisingRangeAcOn(String cruisingRangeAcOn) {
        this.cruisingRangeAcOn = cruisingRangeAcOn;
    }

    /**
     * This timestamp and notificationDateAndTime are raw strings, and no format is parsed or
     * enforced anywhere in this class.
     */
    private String lastUpdatedDateAndTime;

    public String getLastUpdatedDateAndTime() {
        return lastUpdatedDateAndTime;
    }

    public void setLastUpdatedDateAndTime(String lastUpdatedDateAndTime) {
        this.lastUpdatedDateAndTime = lastUpdatedDateAndTime;
    }

    private String notificationDateAndTime;

    public String getNotificationDateAndTime() {
        return notificationDateAndTime;
    }

    public void setNotificationDateAndTime(String notificationDateAndTime) {
        this.notificationDateAndTime = notificationDateAndTime;
    }

    private String operationResult;

    public String getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    /**
     * A free-form string: this class defines no set of allowed values and never checks it.
     */
    private String pluginState;

    public String getPluginState() {
        return pluginState;
    }

    public void setPluginState(String pluginState) {
        this.pluginState = pluginState;
    }

    /**
     * The three charge-time fields have separate types of identical shape, so a TimeRequired
     * cannot be assigned to the timeRequired200 field. Moving data between them means copying both
     * strings.
     */
    private TimeRequired timeRequired;

    public TimeRequired getTimeRequired() {
        return timeRequired;
    }

    public void setTimeRequired(TimeRequired timeRequired) {
        this.timeRequired = timeRequired;
    }

    private TimeRequired200 timeRequired200;

    public TimeRequired200 getTimeRequired200() {
        return timeRequired200;
    }

    public void setTimeRequired200(TimeRequired200 timeRequired200) {
        this.timeRequired200 = timeRequired200;
    }

    private TimeRequired200_6kW timeRequired200_6kW;

    public TimeRequired200_6kW getTimeRequired200_6kW() {
        return timeRequired200_6kW;
    }

    public void setTimeRequired200_6kW(TimeRequired200_6kW timeRequired200_6kW) {
        this.timeRequired200_6kW = timeRequired200_6kW;
    }

    /**
     * The output does not follow declaration order: timeRequired200_6kW comes first and
     * timeRequired200 last. The label is "ClassPojo" rather than the class name, and the nested
     * objects print the same label.
     */
    @Override
    public String toString() {
        return "ClassPojo [timeRequired200_6kW = "+timeRequired200_6kW+", operationResult = "+operationResult+", notificationDateAndTime = "+notificationDateAndTime+", cruisingRangeAcOn = "+cruisingRangeAcOn+", cruisingRangeAcOff = "+cruisingRangeAcOff+", batteryStatus = "+batteryStatus+", pluginState = "+pluginState+", lastUpdatedDateAndTime = "+lastUpdatedDateAndTime+", timeRequired = "+timeRequired+", timeRequired200 = "+timeRequired200+"]";
    }

    /**
     * Both amounts are ints that default to 0, so an unset value cannot be told apart from a real
     * zero. In int arithmetic, remaining/capacity with 8 and 12 gives 0, so cast to double first
     * to get 0.67. A capacity of 0 makes integer division throw ArithmeticException.
     */
    public class BatteryStatus {
        private int batteryCapacity;

        public int getBatteryCapacity() {
            return batteryCapacity;
        }

        public void setBatteryCapacity(int batteryCapacity) {
            this.batteryCapacity = batteryCapacity;
        }

        private int batteryRemainingAmount;

        public int getBatteryRemainingAmount() {
            return batteryRemainingAmount;
        }

        public void setBatteryRemainingAmount(int batteryRemainingAmount) {
            this.batteryRemainingAmount = batteryRemainingAmount;
        }

        private String batteryChargingStatus;

        public String getBatteryChargingStatus() {
            return batteryChargingStatus;
        }

        public void setBatteryChargingStatus(String batteryChargingStatus) {
            this.batteryChargingStatus = batteryChargingStatus;
        }

        @Override
        public String toString()
        {
            // Prints the remaining amount before the capacity, then the charging status string.
            return "ClassPojo [batteryRemainingAmount = "+batteryRemainingAmount+", batteryCapacity = "+batteryCapacity+", batteryChargingStatus = "+batteryChargingStatus+"]";
        }
    }

    /**
     * Hours and minutes are separate strings, so a caller must derive the total itself; for
     * example, "3" and "30" parse to 3*60+30 = 210 minutes.
     */
    public class TimeRequired
    {
        private String hourRequiredToFull;

        public String getHourRequiredToFull() {
            return hourRequiredToFull;
        }

        public void setHourRequiredToFull(String hourRequiredToFull) {
            this.hourRequiredToFull = hourRequiredToFull;
        }

        private String minutesRequiredToFull;

        public String getMinutesRequiredToFull() {
            return minutesRequiredToFull;
        }

        public void setMinutesRequiredToFull(String minutesRequiredToFull) {
            this.minutesRequiredToFull = minutesRequiredToFull;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [minutesRequiredToFull = "+minutesRequiredToFull+", hourRequiredToFull = "+hourRequiredToFull+"]";
        }
    }

    /**
     * Same two fields and toString as TimeRequired, but a distinct type, so the two are not
     * interchangeable.
     */
    public class TimeRequired200
    {
        private String hourRequiredToFull;

        public String getHourRequiredToFull() {
            return hourRequiredToFull;
        }

        public void setHourRequiredToFull(String hourRequiredToFull) {
            this.hourRequiredToFull = hourRequiredToFull;
        }

        private String minutesRequiredToFull;

        public String getMinutesRequiredToFull() {
            return minutesRequiredToFull;
        }

        public void setMinutesRequiredToFull(String minutesRequiredToFull) {
            this.minutesRequiredToFull = minutesRequiredToFull;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [minutesRequiredToFull = "+minutesRequiredToFull+", hourRequiredToFull = "+hourRequiredToFull+"]";
        }
    }

    /**
     * A third copy of the same shape, kept as its own type for the timeRequired200_6kW field.
     */
    public class TimeRequired200_6kW
    {
        private String hourRequiredToFull;

        public String getHourRequiredToFull() {
            return hourRequiredToFull;
        }

        public void setHourRequiredToFull(String hourRequiredToFull) {
            this.hourRequiredToFull = hourRequiredToFull;
        }

        private String minutesRequiredToFull;

        public String getMinutesRequiredToFull() {
            return minutesRequiredToFull;
        }

        public void setMinutesRequiredToFull(String minutesRequiredToFull) {
            this.minutesRequiredToFull = minutesRequiredToFull;
        }

        @Override
        public String toString()
        {
            // All three charge-time types print identical text, so their output alone does not say
            // which variant it came from. The outer toString prefixes each with its field name.
            return "ClassPojo [minutesRequiredToFull = "+minutesRequiredToFull+", hourRequiredToFull = "+hourRequiredToFull+"]";
        }
    }
}
