// Stand-in for the Kidoz SDK's BaseInterstitial (not served): only the interstitial listener interfaces.
package com.kidoz.sdk.api.ui_views.interstitial;

public abstract class BaseInterstitial {

    public interface IOnInterstitialEventListener {
        void onClosed();

        void onOpened();

        void onReady();

        void onLoadFailed();

        void onNoOffers();
    }

    public interface IOnInterstitialRewardedEventListener {
        void onRewardReceived();

        void onRewardedStarted();
    }

    private BaseInterstitial() {
    }
}
