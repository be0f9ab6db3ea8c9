// Stand-in for the SuperAwesome SDK's SABannerAd (not served): an empty FrameLayout that shows no ads; load() ends in adEmpty, play() in adFailedToShow.
// Events are posted to the main looper and go to the listener set by then.
package tv.superawesome.sdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SABannerAd extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SAInterface listener;
    private int placementId;

    public SABannerAd(Context context) {
        super(context);
    }

    public SABannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SABannerAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(SAInterface listener) {
        this.listener = listener;
    }

    public void setConfigurationProduction() {
    }

    public void setColorTransparent() {
    }

    public void load(int placementId) {
        this.placementId = placementId;
        send(placementId, SAEvent.adEmpty);
    }

    public void play(Context context) {
        send(placementId, SAEvent.adFailedToShow);
    }

    private void send(int placementId, SAEvent event) {
        handler.post(() -> {
            if (listener != null) listener.onEvent(placementId, event);
        });
    }
}
