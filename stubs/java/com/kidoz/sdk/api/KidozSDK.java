// Stand-in for the Kidoz SDK (not served): an ad SDK that shows no ads. initialize() reports success; banners and interstitials then find no offers.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kidoz.sdk.api.interfaces.SDKEventListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

public final class KidozSDK {
    private static SDKEventListener sdkListener;

    private KidozSDK() {
    }

    public static void setSDKListener(SDKEventListener listener) {
        sdkListener = listener;
    }

    public static void initialize(Activity activity, String publisherId, String securityToken) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sdkListener != null) sdkListener.onInitSuccess();
        });
    }

    public static KidozBannerView getKidozBanner(Activity activity) {
        return new KidozBannerView(activity);
    }
}
