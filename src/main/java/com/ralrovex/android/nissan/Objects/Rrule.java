/*
 * Holds a byday string list and a freq string, and Schedule keeps a list of these. The fixed
 * serialVersionUID of 1 keeps serialized copies stable.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class Rrule implements Serializable {
	private static final long serialVersionUID = 1L;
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
