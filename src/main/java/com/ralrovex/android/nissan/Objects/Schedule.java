/*
 * Holds one schedule entry for SpeedAlert: a name, start and end date-times, a duration, an enable
 * flag, a priority and a list of Rrule objects. It is Serializable with a fixed serialVersionUID
 * of 1, and Schedules has the same shape but holds Rrules instead.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class Schedule implements Serializable{
    private static final long serialVersionUID = 1L;
    private String duration;
    /**
     * A primitive flag, so it reads false until set and cannot show that no value was given.
     */
    private boolean enable;

    private String endDateTime;

    private String name;

    /**
     * Defaults to 0 when unset; nothing here limits its range.
     */
    private int priority;

    private List<Rrule> rrules;

    private String startDateTime;

    /**
     * Static accessor that returns the fixed serialVersionUID, always 1.
     */
    public static long getSerialversionuid ()
    {
        return serialVersionUID;
    }

    public String getDuration ()
    {
        return duration;
    }

    public boolean isEnable ()
    {
        return enable;
    }

    public String getEndDateTime ()
    {
        return endDateTime;
    }

    public String getName ()
    {
        return name;
    }

    public int getPriority ()
    {
        return priority;
    }

    public List<Rrule> getRrules ()
    {
        return rrules;
    }

    public String getStartDateTime ()
    {
        return startDateTime;
    }

    public void setDuration (String duration)
    {
        this.duration = duration;
    }

    public void setEnable (boolean enable)
    {
        this.enable = enable;
    }

    public void setEndDateTime (String endDateTime)
    {
        this.endDateTime = endDateTime;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public void setPriority (int priority)
    {
        this.priority = priority;
    }

    public void setRrules (List<Rrule> rrules)
    {
        this.rrules = rrules;
    }

    public void setStartDateTime (String startDateTime)
    {
        this.startDateTime = startDateTime;
    }

}
