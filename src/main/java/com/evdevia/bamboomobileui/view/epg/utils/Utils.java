package com.evdevia.bamboomobileui.view.epg.utils;

import android.content.Context;
import android.util.TypedValue;

import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;
import com.evdevia.bamboomobileui.view.epg.model.TimelineModel;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;

import java.util.ArrayList;

/**
 * Time and pixel maths of the guide. One time slot (a timeline cell) is SLOT_WIDTH_DP wide on
 * phones and SLOT_WIDTH_DP_TV on TV, whatever its length, so a programme is as wide as its share
 * of a slot. The epg_timeline_item(_tv) cells must have these widths. Two slots and the channel
 * column (epg_channel_layout_width_withTitle) fit the narrowest screen, 320 dp on phones and 960 dp
 * on TV, so the slot before now, where the guide opens, and the slot holding now both show.
 */
public class Utils {
    public static final float SLOT_WIDTH_DP = 100f;
    public static final float SLOT_WIDTH_DP_TV = 300f;

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static float slotWidthPx(Context context, boolean isTv) {
        return convertDpToPixel(isTv ? SLOT_WIDTH_DP_TV : SLOT_WIDTH_DP, context);
    }

    /**
     * Pixel width of a duration in milliseconds, for a slot of timeSlot milliseconds.
     */
    public static float epgScale(Context context, float duration, int timeSlot, boolean isTv) {
        // For example, 7.5 minutes (450000 ms) in a 15-minute slot (900000 ms) on a phone at
        // density 2 (200 px per slot) gives 450000 * 200 / 900000 = 100 px. A timeSlot of 0 gives
        // Infinity or NaN.
        return duration * slotWidthPx(context, isTv) / timeSlot;
    }

    /**
     * Milliseconds covered by px pixels, for a slot of timeSlot milliseconds.
     */
    public static double convertPxToMilliseconds(int timeSlot, int px, boolean isTv, Context context) {
        // This is the inverse of epgScale. The double product keeps px * timeSlot from overflowing
        // int.
        return (double) px * timeSlot / slotWidthPx(context, isTv);
    }

    /**
     * Pixel distance from a programme's start to the given time, with the configured slot (the
     * same default as EPGView: 900 s, 1800 s on TV).
     */
    public static float getInitialProgramOffsetPx(long programStartTime, long time, Context context) {
        PvpHelper pvpHelper = PvpHelper_.getInstance_(context);
        boolean isTv = pvpHelper.isTvScreen();
        int timeSlot = pvpHelper.getEpgTimeSlot();
        // The preference is in seconds; 0 falls back to the default, and the value is converted to
        // milliseconds below.
        if (timeSlot == 0) {
            timeSlot = isTv ? 1800 : 900;
        }
        // The result is negative when time is before the programme start.
        return epgScale(context, time - programStartTime, timeSlot * 1000, isTv);
    }

    /**
     * Index of the last programme starting at or before time; 0 when time is before them all.
     */
    public static int getInitialPositionInList(long time, ArrayList<EPGEvent> events) {
        int position = 0;
        // The loop stops at the first later start, so events must be sorted by start time. An
        // empty list gives 0.
        for (int i = 0; i < events.size() && events.get(i).getStart() <= time; i++) {
            position = i;
        }
        return position;
    }

    /**
     * Index of the last timeline cell starting at or before time; 0 when time is before them all.
     */
    public static int getInitialPositionInTimelineList(long time, ArrayList<TimelineModel> timeline) {
        int position = 0;
        for (int i = 0; i < timeline.size() && timeline.get(i).getTime() <= time; i++) {
            position = i;
        }
        return position;
    }
}
