package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpCuePoint;
import com.evdevia.pvpclient.objects.PvpMeta;

import java.util.List;

/**
 * Receives the cue points of one entry together with the list meta.
 */
public interface PvpCuePointCallback {
    /**
     * meta is the list metadata that came with the cue points, such as the total.
     */
    void cuepointRequestSuccessWithMeta(List<PvpCuePoint> cuePoints, PvpMeta meta);

    void cuepointRequestFail();
}
