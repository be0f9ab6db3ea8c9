/*
 * Shows a web page in an ObservableWebView and reports how far it has scrolled. afterViews runs
 * once the view and helpers are bound. It takes the URL from the field or the fragment arguments
 * and configures the WebView. It ties page start and finish to the host activity's spinner and
 * loads the URL with device, user, app and language query parameters from urlWithInfo. Scroll
 * changes become a percentage of the scrollable height and go to onScrollListener when one is set.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.evdevia.bamboomobileui.util.ObservableWebView;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.web.util.UriComponentsBuilder;

public class BambooWebviewFragment
        extends Fragment implements ObservableWebView.OnScrollChangeListener {

    /**
     * Bound after the view is created and cleared when it is destroyed, so it is null outside that
     * span.
     */
    ObservableWebView web_view;

    protected String url;

    PvpHelper pvpHelper;
    PvpLocalizationHelper localizationHelper;

    /**
     * Optional receiver of scroll percentages. While it is null, scrolling is not reported.
     */
    public BambooVodFragment.OnScrollListener onScrollListener;

    public static BambooWebviewFragment newInstance(String url) {
        // The subclass is instantiated so beans and the view get wired; the URL is also kept in
        // arguments so it is restored if the system recreates the fragment.
        BambooWebviewFragment fragment = new BambooWebviewFragment_();
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    void afterViews() {

        // A system-recreated instance has lost the field set in newInstance, so the URL is read
        // back from the arguments.
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
        }

        // A null or empty URL leaves the WebView unconfigured and loads nothing.
        if (url != null && url.length() > 0) {

            web_view.getSettings().setJavaScriptEnabled(true);
            web_view.getSettings().setLoadWithOverviewMode(true);
            web_view.getSettings().setUseWideViewPort(true);
            web_view.getSettings().setSupportZoom(true);
            web_view.getSettings().setBuiltInZoomControls(true);
            web_view.getSettings().setUserAgentString("Android");
            web_view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            web_view.setScrollbarFadingEnabled(false);
            web_view.getSettings().setAllowContentAccess(true);
            web_view.getSettings().setDomStorageEnabled(true);
            web_view.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // Remote debugging of web contents is turned on only in debuggable builds. The setting
            // is static and applies to every WebView in the process.
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            web_view.getSettings().setSupportMultipleWindows(true);
            web_view.setOnScrollChangeListener(this);

            web_view.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    try {
                        // toggleSpinner is looked up by reflection on the activity's own class,
                        // and getDeclaredMethod does not see inherited methods. Any failure,
                        // including a missing method or a detached activity, is swallowed so the
                        // page still loads.
                        getActivity().getClass().getDeclaredMethod("toggleSpinner", boolean.class).invoke(getActivity(), true);
                    } catch (Exception ignored) {

                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        getActivity().getClass().getDeclaredMethod("toggleSpinner", boolean.class).invoke(getActivity(), false);
                    } catch (Exception ignored) {

                    }
                    super.onPageFinished(view, url);
                }

            });

            web_view.loadUrl(urlWithInfo());

        }

    }

    private String urlWithInfo() {

        // Starts as the raw URL, so a null or empty URL is returned unchanged.
        String returnUrl = url;

        if (url != null && url.length() > 0) {

            // HashMap keeps no fixed order, so the query parameters may appear in any order.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("contentOnly", "1");
            params.put("deviceId", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
            // Missing user data, such as no current user, drops the user ids instead of failing
            // the load. If the first id succeeds and the second throws, only uid1 is sent.
            try {
                params.put("uid1", pvpHelper.getCurrentUser()._id.getMongoId());
                params.put("uid2", pvpHelper.getCurrentUser().id);
            } catch (Exception ignored) { }
            params.put("iid", pvpHelper.getConfig().currentInstanceId);
            params.put("platform", "Android");
            params.put("appBundle", getActivity().getPackageName());
            params.put("appName", pvpHelper.getApplicationName());
            params.put("appVersion", pvpHelper.getApplicationVersion());
            params.put("deviceLanguage", Locale.getDefault().getDisplayLanguage());
            params.put("appLanguage", localizationHelper.getLanguage());

            // queryParam appends to any query the URL already has. A name already present gains a
            // second value rather than being replaced.
            UriComponentsBuilder urlBuilder = UriComponentsBuilder.fromUriString(url);

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                urlBuilder.queryParam(entry.getKey().toString(), entry.getValue().toString());
            }

            returnUrl = urlBuilder.build().toString();

        }

        return returnUrl;

    }

    @Override
    public void onScrollChange(WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        int contentHeight = web_view.getContentHeight();
        // getContentHeight is in CSS pixels, so it is scaled by display density before the view
        // height is subtracted. For example, density 2, content 1000 and a view 800 high give a
        // range of 1200.
        int height = (int) (getResources().getDisplayMetrics().density * contentHeight - web_view.getHeight());
        // With a range of 1200, scrollY 600 gives 50. If the content fits the view, the range is
        // zero or negative: a zero range makes the float division infinite or NaN, which the int
        // cast turns into Integer.MAX_VALUE or 0.
        int percentageScrolled = (int) (scrollY / (float) height * 100);

        if (onScrollListener != null) {
            // The second argument is always passed as 0.
            onScrollListener.onScroll(percentageScrolled, 0);
        }

    }

}
