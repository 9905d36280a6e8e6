/*
 * Models one driving-record date as nested data, with personal data and vehicle data at the top.
 * Personal data holds a Calender and a DateSummaryDetailInfo, and the Calender holds a display
 * month and a CalenderDateList of date strings. Every leaf value is a String, so distances, times
 * and costs arrive unparsed and callers convert them. All four nested types are non-static inner
 * classes, so each instance is tied to an enclosing DrivingRecDate and cannot be created without
 * one.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.ArrayList;

public class DrivingRecDate {

    private PersonalData personalData;
    private VehicleData vehicleData;

    public PersonalData getPersonalData() {
        return personalData;
    }

    public VehicleData getVehicleData() {
        return vehicleData;
    }

    public void setPersonalData(PersonalData personalData) {
        this.personalData = personalData;
    }

    public void setVehicleData(VehicleData vehicleData) {
        this.vehicleData = vehicleData;
    }

    /**
     * As a non-static inner class, it needs an outer instance to be created directly, as in
     * record.new PersonalData(); a plain new PersonalData() written outside DrivingRecDate does
     * not compile.
     */
    public class PersonalData {
        private Calender calender;
        private DateSummaryDetailInfo dateSummaryDetailInfo;

        public Calender getCalender() {
            return calender;
        }

        public DateSummaryDetailInfo getDateSummaryDetailInfo() {
            return dateSummaryDetailInfo;
        }

        public void setCalender(Calender calender) {
            this.calender = calender;
        }

        public void setDateSummaryDetailInfo(DateSummaryDetailInfo dateSummaryDetailInfo) {
            this.dateSummaryDetailInfo = dateSummaryDetailInfo;
        }
    }

    /**
     * Pairs a display month string with a CalenderDateList; both start null.
     */
    public class Calender {
        private String calendarDisplayMonth;
        private CalenderDateList calenderDateList;

        public String getCalendarDisplayMonth() {
            return calendarDisplayMonth;
        }

        public CalenderDateList getCalenderDateList() {
            return calenderDateList;
        }

        public void setCalendarDisplayMonth(String calendarDisplayMonth) {
            this.calendarDisplayMonth = calendarDisplayMonth;
        }

        public void setCalenderDateList(CalenderDateList calenderDateList) {
            this.calenderDateList = calenderDateList;
        }
    }

    public class CalenderDateList {
        /**
         * Declared as ArrayList rather than List, so the setter must be passed an ArrayList or a
         * subclass; the list is stored by reference.
         */
        private ArrayList<String> calendarDate;

        public ArrayList<String> getCalendarDate() {
            return calendarDate;
        }

        public void setCalendarDate(ArrayList<String> calendarDate) {
            this.calendarDate = calendarDate;
        }
    }

    /**
     * Every value for the target date is a String, so nothing here checks, rounds or converts it;
     * a caller doing arithmetic must parse each value and handle null or non-numeric text.
     */
    public class DateSummaryDetailInfo {
        /**
         * Reached only through getCO2Reduction and setCO2Reduction, whose capitalisation differs
         * from the field name.
         */
        private String cO2Reduction;
        private String electricCostScale;
        private String electricMileage;
        private String powerConsumptTotal;
        private String targetDate;
        private String travelDistance;
        private String travelTime;

        public String getCO2Reduction() {
            return cO2Reduction;
        }

        public String getElectricCostScale() {
            return electricCostScale;
        }

        public String getElectricMileage() {
            return electricMileage;
        }

        public String getPowerConsumptTotal() {
            return powerConsumptTotal;
        }

        public String getTargetDate() {
            return targetDate;
        }

        public String getTravelDistance() {
            return travelDistance;
        }

        public String getTravelTime() {
            return travelTime;
        }

        public void setCO2Reduction(String cO2Reduction) {
            this.cO2Reduction = cO2Reduction;
        }

        public void setElectricCostScale(String electricCostScale) {
            this.electricCostScale = electricCostScale;
        }

        public void setElectricMileage(String electricMileage) {
            this.electricMileage = electricMileage;
        }

        public void setPowerConsumptTotal(String powerConsumptTotal) {
            this.powerConsumptTotal = powerConsumptTotal;
        }

        public void setTargetDate(String targetDate) {
            this.targetDate = targetDate;
        }

        public void setTravelDistance(String travelDistance) {
            this.travelDistance = travelDistance;
        }

        public void setTravelTime(String travelTime) {
            this.travelTime = travelTime;
        }
    }

    /**
     * Holds the vehicle's name and image as strings; the image value is stored exactly as given,
     * with no loading or checking here.
     */
    public class VehicleData {
        private String vehicleImage;
        private String vehicleName;

        public String getVehicleImage() {
            return vehicleImage;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public void setVehicleImage(String vehicleImage) {
            this.vehicleImage = vehicleImage;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }
    }
}
