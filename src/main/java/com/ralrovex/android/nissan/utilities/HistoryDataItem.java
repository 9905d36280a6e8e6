package com.ralrovex.android.nissan.utilities;

/**
 * One remote command history record as the phone sends it: the service type and status of the
 * command, the day label ("Today", "Yesterday" or a date), the time and the command name.
 */
public class HistoryDataItem {

    private String serviceType;
    private String status;
    private String day;
    private String time;
    private String command;

    public HistoryDataItem(String serviceType, String status, String day, String time, String command) {
        this.serviceType = serviceType;
        this.status = status;
        this.day = day;
        this.time = time;
        this.command = command;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getStatus() {
        return status;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getCommand() {
        return command;
    }
}
