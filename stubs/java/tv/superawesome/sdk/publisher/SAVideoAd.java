// Stand-in for the SuperAwesome SDK's SAVideoAd (not served): shows no ads; load() ends in adEmpty, play() in adFailedToShow.
// Events are posted to the main looper and go to the listener set by then (the app sets it after load()).
package tv.superawesome.sdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SAVideoAd {
    private static SAInterface listener;

    private SAVideoAd() {
    }

    public static void setListener(SAInterface value) {
        listener = value;
    }

    public static void setConfigurationProduction() {
    }

    public static void setOrientationPortrait() {
    }

    public static void enableBackButton() {
    }

    public static void enableCloseButton() {
    }

    public static void setCloseAtEnd(boolean value) {
    }

    public static void load(int placementId, Context context) {
        send(placementId, SAEvent.adEmpty);
    }

    public static void play(int placementId, Context context) {
        send(placementId, SAEvent.adFailedToShow);
    }

    private static void send(int placementId, SAEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onEvent(placementId, event);
        });
    }
}
