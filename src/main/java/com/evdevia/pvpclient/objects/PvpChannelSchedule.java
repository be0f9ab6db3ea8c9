package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * One day of a channel's schedule: date (epoch seconds) and items timed relative to it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpChannelSchedule implements Serializable {

    /**
     * Epoch seconds held in an int. Values above Integer.MAX_VALUE do not fit.
     */
    public int date;
    public List<PvpChannelScheduleItem> scheduleItems;
}
