/*
 * Shows, as a dialog, the web page described by the navItem map in an ObservableWebView, and
 * reports the vertical scroll position as a percentage. afterViews keeps the base back-key
 * handling, sets itself as the scroll listener, blocks link navigation inside the page, tints the
 * close icon white, and then loads navItem. loadNavItem acts only when type is "safariUrl" or
 * "webview". It optionally sizes the view to part of the screen, turns on JavaScript, applies
 * TV-only viewport and font settings, and then loads the "value" URL. navItem and onScrollListener
 * are public fields the caller sets before the view is created.
 */
package com.evdevia.bamboomobileui.view.fragment.dialog;

import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.ObservableWebView;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment;

import java.util.HashMap;

public class  BambooPopupFragment extends BambooDialogFragment
implements ObservableWebView.OnScrollChangeListener
{
    /**
     * Filled by the subclass with the same instance getter as the inherited uiUtils. It is used
     * here for the screen height.
     */
    BambooUiUtils bambooUiUtils;
    public BambooVodFragment.OnScrollListener onScrollListener;
    ObservableWebView bamboo_popup_web_view;
    ImageView bamboo_popup_close;
    /**
     * The keys read are "type", "displayMode", "shouldhandlefontsize" and "value".
     */
    public HashMap<String, String> navItem;
    @Override
    public void afterViews() {
        super.afterViews();

        bamboo_popup_web_view.setOnScrollChangeListener(this);

        bamboo_popup_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the requested URL, and nothing
                // else loads it, so links tapped inside the page are not followed.
                return true;
            }
        });

        bamboo_popup_close.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));

        loadNavItem();
    }

    private void loadNavItem() {
        // Any exception while reading navItem or setting up the view ends the method without being
        // reported.
        try {
            if (navItem != null) {
                String type = "";
                if (navItem.containsKey("type")) { type = navItem.get("type");
                    switch (type) {
                        case "safariUrl":
                        case "webview":
                        {
                            WebSettings webSettings = bamboo_popup_web_view.getSettings();

                            // With "half", the height becomes the screen height divided by 1.7.
                            // For example, 1700 px gives 1000 px, and the width wraps its content.
                            if (navItem.get("displayMode").equalsIgnoreCase("half")) {
                                int screenHeight = bambooUiUtils.getScreenHeight();
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        (int) (screenHeight / 1.7));
                                bamboo_popup_web_view.setLayoutParams(params);
                            }

                            webSettings.setJavaScriptEnabled(true);

                        // These wide-viewport and overview settings apply only when pvpHelper
                        // reports a TV screen.
                        if (pvpHelper.isTvScreen()) {
                            webSettings.setUseWideViewPort(true); //this will load the page correctly
                            webSettings.setLoadWithOverviewMode(true); //this will fit the page to the screen
                            // Only the presence of this key matters; its value is never read.
                            if (navItem.containsKey("shouldhandlefontsize")) {
                                webSettings.setDefaultFontSize((int) getResources().getDimension(R.dimen.popupfragment_fontsize));
                            }
                        }
                            // The URL is loaded after all settings are applied, so they take
                            // effect for this page.
                            bamboo_popup_web_view.loadUrl(navItem.get("value"));

                            break;
                        }
                        default: break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    void openUrl(String url) {
        // A null or empty URL is ignored. Unlike loadNavItem, this method always enables the wide
        // viewport.
        if (url != null && url.length() > 0) {
            WebSettings webSettings = bamboo_popup_web_view.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true); //this will load the page correctly
            bamboo_popup_web_view.loadUrl(url);
        }
    }

    /**
     * Called by the close button's click listener set up in BambooPopupFragment_.
     */
    void bamboo_popup_close() {
        dismiss();
    }

    @Override
    public void onScrollChange(WebView view, int l, int scrollY, int oldL, int oldScrollY) {
        try {
            // getContentHeight is in density-independent units, so it is multiplied by density to
            // get pixels; subtracting the view's height gives the largest scrollY. For example,
            // density 2, content 1000 and height 800 give 1200.
            int scrollRange = (int) (getResources().getDisplayMetrics().density * bamboo_popup_web_view.getContentHeight() - bamboo_popup_web_view.getHeight());

            // Float division keeps the fraction; a scrollY of 600 with a range of 1200 gives 50.
            int scrollPercent = (int)((((float) scrollY) / scrollRange)*100);
            if ( onScrollListener != null) {
                // The second argument is always 0.
                onScrollListener.onScroll(scrollPercent, 0);
            }

        } catch (Exception e) {

        }    }


}
