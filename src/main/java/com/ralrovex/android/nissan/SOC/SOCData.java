/*
 * Holds one state-of-charge reading keyed by a date string, with an optional parsed Date stored
 * separately. Equality and hashing depend only on the date string, never on soc or dateTime.
 */
package com.ralrovex.android.nissan.SOC;

import androidx.annotation.Nullable;

import java.util.Date;

public class SOCData {
    public String date;
    /**
     * Not set by the constructor, so it stays null until setDateTime is called.
     */
    private Date dateTime;
    public int soc;
    public SOCData(String date, int value){
        this.date = date;
        this.soc = value;
    }

    public String getDate() {
        return date;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public int getSoc() {
        return soc;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Compares dates ignoring case, while hashCode hashes the exact string.
        if(obj instanceof SOCData && date.equalsIgnoreCase(((SOCData) obj).date))
            return true;
        else
            return false;
    }
}
