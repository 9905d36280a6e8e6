/*
 * Holds a schedule entry with the same fields as Schedule, but its rule list is of Rrules. The two
 * types are therefore not interchangeable, and values must be copied field by field.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the computed one changes whenever the set of fields changes.
 */
public class Schedules implements Serializable{
    private String duration;
    /**
     * enable reads false and priority reads 0 until set, so unset values and explicit defaults
     * look the same.
     */
    private boolean enable;

    private String endDateTime;

    private String name;

    private int priority;

    /**
     * Null until set; the getter returns the list itself.
     */
    private List<Rrules> rrules;

    private String startDateTime;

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

    public List<Rrules> getRrules ()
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

    public void setRrules (List<Rrules> rrules)
    {
        this.rrules = rrules;
    }

    public void setStartDateTime (String startDateTime)
    {
        this.startDateTime = startDateTime;
    }

}
