/*
 * Has the same fields as Rrule, a byday list and a freq string, but is a separate type used by
 * Schedules and declares no serialVersionUID. The two types cannot be swapped.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class Rrules implements Serializable{
    private List<String> byday;

    private String freq;

    public List<String> getByday ()
    {
        return byday;
    }

    public String getFreq ()
    {
        return freq;
    }

    public void setByday (List<String> byday)
    {
        this.byday = byday;
    }

    public void setFreq (String freq)
    {
        this.freq = freq;
    }

}
