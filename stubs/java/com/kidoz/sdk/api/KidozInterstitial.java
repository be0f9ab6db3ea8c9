// Stand-in for the Kidoz SDK's KidozInterstitial (not served): shows no ads; loadAd() ends in onNoOffers().
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class KidozInterstitial {

    public enum AD_TYPE {
        REWARDED_VIDEO
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseInterstitial.IOnInterstitialEventListener eventListener;
    private BaseInterstitial.IOnInterstitialRewardedEventListener rewardedListener;

    /**
     * The activity and ad type are ignored.
     */
    public KidozInterstitial(Activity activity, AD_TYPE adType) {
    }

    public void setOnInterstitialEventListener(BaseInterstitial.IOnInterstitialEventListener listener) {
        eventListener = listener;
    }

    /**
     * This listener is kept but never called, since no ad is shown.
     */
    public void setOnInterstitialRewardedEventListener(BaseInterstitial.IOnInterstitialRewardedEventListener listener) {
        rewardedListener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (eventListener != null) eventListener.onNoOffers();
        });
    }

    /** There is never an ad to show. */
    public void show() {
    }
}
