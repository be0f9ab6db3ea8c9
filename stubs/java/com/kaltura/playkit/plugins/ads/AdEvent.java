// Stand-in for Kaltura PlayKit's AdEvent (PlayKit is not served): the ad event types the app listens for; the stand-in player plays no ads and sends none.
package com.kaltura.playkit.plugins.ads;

import com.kaltura.playkit.PKEvent;

public class AdEvent implements PKEvent {

    public enum Type {
        STARTED, RESUMED, SKIPPED, ALL_ADS_COMPLETED, CONTENT_PAUSE_REQUESTED, CUEPOINTS_CHANGED, ERROR
    }

    public final Type type;

    public AdEvent(Type type) {
        this.type = type;
    }

    @Override
    public Enum eventType() {
        return type;
    }

    public static class AdCuePointsUpdateEvent extends AdEvent {
        public final AdCuePoints cuePoints;

        public AdCuePointsUpdateEvent(AdCuePoints cuePoints) {
            super(Type.CUEPOINTS_CHANGED);
            this.cuePoints = cuePoints;
        }
    }
}
