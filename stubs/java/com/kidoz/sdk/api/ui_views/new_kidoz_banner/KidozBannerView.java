// Stand-in for the Kidoz SDK's KidozBannerView (not served): an empty, hidden FrameLayout; load() ends in onBannerNoOffers() and show() shows nothing.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;

public class KidozBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private KidozBannerListener listener;
    private BANNER_POSITION position;

    public KidozBannerView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public KidozBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setBannerPosition(BANNER_POSITION position) {
        this.position = position;
    }

    public void setKidozBannerListener(KidozBannerListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (listener != null) listener.onBannerNoOffers();
        });
    }

    /** There is never a banner to show. */
    public void show() {
    }
}
