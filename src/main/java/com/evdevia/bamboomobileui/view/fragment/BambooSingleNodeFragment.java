/*
 * Shows one content node: afterViews first binds the node's data into the views (initViewData),
 * then applies the configured colors and fonts (initViewDesign), which makes the root view visible
 * as its last step. A node whose viewType is "video" plays in the embedded BambooPlayer, and the
 * player's start and size callbacks feed its aspect ratio back into the layout. Other nodes show a
 * thumbnail instead. The article body and an optional comments plugin each load into their own
 * WebView, and a newsletter page is placed into its container as a separate fragment. Rotation
 * switches a video node between a full-window player and the normal layout, while taps on tags,
 * the author and share buttons are all forwarded to the hosting BambooGalleryActivity, to which
 * getContext() is cast.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.FadeEdgeFrameLayout;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.bambooplayer.BambooPlayer;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpNode;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * Implements the player callback interface so that initViewData can register this fragment as the
 * player's listener for video nodes.
 */
public class BambooSingleNodeFragment extends Fragment implements BambooPlayer.BambooPlayerInterface {

    //Variables
    public PvpNode currentNode;
    /**
     * Character offsets of each clickable tag in the tag text, keyed as the tag value plus
     * "_START" or "_END". It is filled while the tag string is built and read back when the spans
     * are attached. Because it is keyed by value, a tag value that appears twice keeps only the
     * offsets of its last occurrence.
     */
    public HashMap<String, Integer> tagsClicks;


    //Layout variables
    RelativeLayout main_parent_view, main_thumbnail_rl, main_title_rl, author_about_title_start_rl, author_about_title_end_rl, author_about_title_rl, about_title_rl, main_newsletter_rl, main_facebook_comments_rl, main_tag_ll, main_author_rl, main_about_author_rl, main_content_rl, main_parent_view_rl, main_tag_list_rl;
    /**
     * Parent of the player; updatePlayerAspectRatio casts the player's layout params to the
     * percent-layout type, so the player has to sit inside this container.
     */
    PercentRelativeLayout video_view_container;
    ImageView whatsapp_button, main_thumbnail, tag_icon, facebook_button;
    TextView main_title, node_date, photographer_credit, author_name, tag_name, main_tag_list_title, main_tag_list_tags, author_about_title, about_author_name, author_about_description;
    public WebView main_content, main_facebook_comments;
    CircleImageView author_image, about_author_thumbnail;
    FrameLayout main_newsletter;
    public BambooPlayer bamboo_player;
    RecyclerView nodeCategoryList;
    View main_author_top_separator, main_author_bottom_separator;
    LinearLayoutManager linearLayoutManager;

    //Helper variables
    String SINGLE_NODE_FRAGMENT_TAG = "SINGLE_NODE_FRAGMENT";
    FadeEdgeFrameLayout list_container_view;
    PvpHelper helper;
    PvpColors pvpColors;
    private BambooWebviewFragment webviewFragment;
    SharedPreferences_ sharedPreferences;


    //Constructor-----------------------------------------------------------------------------------

    public static BambooSingleNodeFragment newInstance(PvpNode node) {
        // Both currentNode and tagsClicks are set here and nowhere else, so a fragment built any
        // other way has a null node and a null map when initViewData runs.
        BambooSingleNodeFragment_ fragment = new BambooSingleNodeFragment_();
        fragment.currentNode = node;
        fragment.tagsClicks = new HashMap<>();
        return fragment;
    }

    /**
     * Data binding runs before styling because initViewDesign reads values such as the author
     * description that initViewData has already put into views.
     */
    void afterViews() {
        initViewData();
        initViewDesign();
    }

    void initViewData() {
        ((BambooGalleryActivity) getContext()).swipe_refresh_layout();
        String baseUrl = helper.getCmsBaseUrl();

        helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Init fragment view data", PvpHelper.logType.info, true);

        // The null check comes first, so a node without a viewType takes the non-video branch.
        if (currentNode.viewType != null && currentNode.viewType.equals("video")) {
            if (main_thumbnail_rl != null)
            {
                main_thumbnail_rl.setVisibility(View.GONE);
            }
            if (video_view_container != null)
            {
                video_view_container.setVisibility(View.VISIBLE);
            }

            // The listener has to be registered before playEntry, so that onPlayerStart can resize
            // the player once playback begins.
            bamboo_player.setPlayerInterface(this);

            // With no entry, the container is still shown but nothing is played.
            if (currentNode.entry != null) {
                bamboo_player.playEntry(currentNode.entry);
                bamboo_player.requestFocus();
            }
        } else {
            if (main_thumbnail_rl != null)
            {
                main_thumbnail_rl.setVisibility(View.VISIBLE);
            }
            if (video_view_container != null)
            {
                video_view_container.setVisibility(View.GONE);
            }
            if (main_thumbnail != null)
            {
                RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) main_thumbnail.getLayoutParams();
                // Sets the height to 9/16 of the screen width; for a 1080 px wide screen that is
                // 1080 * 0.5625 = 607.5, truncated to 607 px.
                float mainImageRatio = (float) 0.5625;
                parms.height = (int) (helper.getScreenDimensions("width") * mainImageRatio);
                main_thumbnail.setLayoutParams(parms);
                Glide.with(this).load(currentNode.imageUrl).apply(new RequestOptions().fitCenter()).into(main_thumbnail);
                main_thumbnail.requestFocus();

                //Photo by
                String photoBy = getString(R.string.photo_by);
                // Only the non-video branch sets the photographer credit, so for video nodes that
                // view keeps its layout text.
                photographer_credit.setText(photoBy + " " + currentNode.imageBy);

            }
        }

        // An empty or missing author image URL loads the bundled placeholder into both author
        // image views, so neither view is left empty.
        if (currentNode.authorImageUrl != null && !currentNode.authorImageUrl.equals("")) {
            Glide.with(this).load(currentNode.authorImageUrl).apply(new RequestOptions().fitCenter()).into(author_image);
            Glide.with(this).load(currentNode.authorImageUrl).apply(new RequestOptions().fitCenter()).into(about_author_thumbnail);

        } else {
            Glide.with(this).load(R.drawable.placeholder_user).apply(new RequestOptions().fitCenter()).into(author_image);
            Glide.with(this).load(R.drawable.placeholder_user).apply(new RequestOptions().fitCenter()).into(about_author_thumbnail);
        }

        //Set values
        main_title.setText(currentNode.title);
        tag_name.setText(currentNode.nodeTag);
        author_name.setText(currentNode.author);
        node_date.setText(currentNode.created);


        //Add data to webview
        if (currentNode.text != null && main_content != null) {


            main_content.getSettings().setJavaScriptEnabled(true);
            main_content.getSettings().setAppCacheEnabled(true);
            main_content.getSettings().setAllowContentAccess(true);
            main_content.getSettings().setDomStorageEnabled(true);
            main_content.getSettings().setMediaPlaybackRequiresUserGesture(false);
            main_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            main_content.getSettings().setSupportZoom(true);
            main_content.getSettings().setBuiltInZoomControls(true);
            main_content.getSettings().setSupportMultipleWindows(true);

            // Mixed content mode and third-party cookie control exist only from API 21, hence the
            // version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                main_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager.getInstance().setAcceptThirdPartyCookies(main_content, true);
            }

            // Remote debugging of WebView content is switched on only when the app runs with the
            // debuggable flag; the call is static, so it affects every WebView in the process.
            boolean mIsDebuggable =  (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if(mIsDebuggable)
            {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            // Only the exact text target="_blank" with double quotes is removed, so that link taps
            // reach shouldOverrideUrlLoading in this WebView; other spellings stay in the markup.
            String text = currentNode.text.replace("target=\"_blank\"", "");
            // The CMS base URL is used both as the base, so relative links and assets in the body
            // resolve against it, and as the history URL.
            main_content.loadDataWithBaseURL(baseUrl, text, "text/html", "UTF-8", baseUrl);
            // The client is installed after the load call. Its shouldOverrideUrlLoading catches
            // link taps later, not the initial data load.
            main_content.setWebViewClient(new WebViewClientActivity());
            main_content.setWebChromeClient(new WebChromeClient());
        }


        //About Author Rl
        if ("video".equals(currentNode.viewType) || currentNode.authorDescription == null || currentNode.authorDescription.equals("")) {
            // The about-author block stays hidden for video nodes even if a description exists.
            main_about_author_rl.setVisibility(View.GONE);
        } else {
            main_about_author_rl.setVisibility(View.VISIBLE);
        }


        //Tags
        if (currentNode.tags != null && currentNode.tags.size() > 0) {

            //configure layout and tag list
            main_tag_list_rl.setVisibility(View.VISIBLE);
            // The string opens with two spaces and each tag is followed by two more. For tags
            // "news" then "sport", "news" gets start 2 and end 7 (the length of "  news  " minus
            // 1), and "sport" gets start 8 and end 14.
            String tagValues = "  ";
            for (HashMap<String, String> indexTag : currentNode.tags) {
                for (String key : indexTag.keySet()) {
                    String value = indexTag.get(key);
                    int start = tagValues.length();
                    tagsClicks.put(value + "_START", start);
                    tagValues = tagValues + value + "  ";
                    int end = tagValues.length() - 1;
                    tagsClicks.put(value + "_END", end);
                }

            }

            // A second pass over the same tag list attaches the spans once every offset is known.
            // HashMap key order is the same in both passes because the maps are not changed in
            // between.
            SpannableString ss = new SpannableString(tagValues);

            for (HashMap<String, String> indexTag : currentNode.tags) {
                for (String key : indexTag.keySet()) {
                    String value = indexTag.get(key);
                    // updateDrawState is left empty, so the tags keep their normal text look and
                    // show no link underline or color.
                    ClickableSpan searchSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {}

                        @Override
                        public void onClick(View widget) {
                            searchTag(value);
                        }
                    };

                    // With the exclusive end offset, each span covers the tag plus one trailing
                    // space; for "news" that is indices 2 to 6 of the tag string.
                    ss.setSpan(searchSpan, tagsClicks.get(value + "_START"), tagsClicks.get(value + "_END"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            main_tag_list_tags.setText(ss);
            // LinkMovementMethod is what makes taps on the ClickableSpans reach onClick; without
            // it the spans are not clickable.
            main_tag_list_tags.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //Newsletter
        initNewsletter();

        //Facebook Comments
        initFacebookComments();
    }

    void initNewsletter() {
        try {
            // A null newsletter value throws a NullPointerException here, which the catch below
            // turns into a hidden row.
            if (!helper.getNewsletter().equals("")) {
                main_newsletter_rl.setVisibility(View.VISIBLE);
                //Load fragment
                showWebview(R.id.main_newsletter, webviewFragment, helper.getNewsletter(), main_newsletter);
            }
        } catch (Exception e) {
            if (main_newsletter_rl != null) {
                // INVISIBLE, unlike the GONE used for comments, keeps the row's space in the
                // layout.
                main_newsletter_rl.setVisibility(View.INVISIBLE);
            }
        }
    }

    void initFacebookComments() {
        try {
            // Any exception in the block below, such as from a missing view or configuration
            // value, hides the comments row instead of failing the fragment.
            if (helper.showFacebookComments()) {
                helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Init facebook comments", PvpHelper.logType.info, true);

                String baseUrl = helper.getCmsBaseUrl();
                String appId = helper.getFacebookAppId();

                // All of the app id, the base URL and a non-empty node URL are required; without
                // them the row keeps whatever visibility it had.
                if (appId != null && baseUrl != null && currentNode.url != null && !currentNode.url.equals("")) {
                    main_facebook_comments_rl.setVisibility(View.VISIBLE);

                    //Load data
                    CookieSyncManager.createInstance(getContext());
                    // Cookies and the WebView cache are cleared before each load, so the plugin
                    // starts without a stored session. This runs again on every switch back to
                    // portrait.
                    CookieManager.getInstance().removeAllCookie();

                    main_facebook_comments.clearCache(true);

                    WebSettings webviewSettings = main_facebook_comments.getSettings();

                    // enable JavaScript
                    webviewSettings.setJavaScriptEnabled(true);
                    webviewSettings.setAppCacheEnabled(true);
                    webviewSettings.setAllowContentAccess(true);
                    webviewSettings.setDomStorageEnabled(true);
                    webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webviewSettings.setMediaPlaybackRequiresUserGesture(true);
                    webviewSettings.setSupportZoom(true);
                    webviewSettings.setBuiltInZoomControls(true);
                    webviewSettings.setSupportMultipleWindows(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webviewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                        CookieManager.getInstance().setAcceptThirdPartyCookies(main_facebook_comments, true);
                    }

                    // escaped so the URL cannot break out of the HTML attribute
                    String appUrl = TextUtils.htmlEncode(currentNode.url);

                    // The markup loads the Facebook JavaScript SDK once (the script id guard skips
                    // a second insert) and places a comments box tied to the escaped node URL, 470
                    // px wide.
                    String html = "<html><head></head><body><div id='fb-root'></div><div id='fb-root'></div><script>(function(d, s, id) {var js, fjs = d.getElementsByTagName(s)[0];if (d.getElementById(id)) return;js = d.createElement(s); js.id = id;js.src = 'https://connect.facebook.net/en_US/all.js#xfbml=1&appId=" + appId + "'; fjs.parentNode.insertBefore(js, fjs);}(document, 'script', 'facebook-jssdk'));</script><div class='fb-comments' data-href='" + appUrl + "' data-width='470'></div> </body></html>";
                    // A null encoding argument leaves the charset to the WebView's default.
                    main_facebook_comments.loadDataWithBaseURL(baseUrl, html, "text/html", null, baseUrl);
                    // The 200 px minimum keeps the comments area visible while the plugin is still
                    // loading.
                    main_facebook_comments.setMinimumHeight(200);
                    main_facebook_comments.setWebViewClient(new FBCommentsWebViewClientActivity());
                }
            }
        } catch (Exception e) {
            if (main_facebook_comments_rl != null) {
                main_facebook_comments_rl.setVisibility(View.GONE);
            }
        }
    }

    void initViewDesign() {
        helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Init fragment view design", PvpHelper.logType.info, true);

        if (main_parent_view != null) {
            // The background color comes from the configuration key "backgroundColor"; the text
            // views below use the primary and secondary text color keys.
            main_parent_view.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
        }

        main_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        // Font weights are passed as strings ("500", "600", "700") to the helper, which returns
        // the matching typeface.
        main_title.setTypeface(helper.getCustomFont("700"));

        tag_name.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));
        tag_name.setTypeface(helper.getCustomFont("700"));

        author_name.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));
        author_name.setTypeface(helper.getCustomFont("600"));
        node_date.setTypeface(helper.getCustomFont("600"));

        //Colors for Author
        main_author_top_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));
        // Both separators around the author row share the secondary text color.
        main_author_bottom_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        //Details of author tab
        if (currentNode.authorDescription != null && !currentNode.authorDescription.equals("")) {
            author_about_title.setTypeface(helper.getCustomFont("700"));
            author_about_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

            about_author_name.setText(currentNode.author);
            about_author_name.setTypeface(helper.getCustomFont("700"));
            about_author_name.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

            // Html.fromHtml renders the description's markup as styled text instead of showing the
            // raw tags.
            author_about_description.setText(Html.fromHtml(currentNode.authorDescription));
            author_about_description.setTypeface(helper.getCustomFont("500"));
            author_about_description.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

            //New set widths for lines width
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Uses the full system display width: on a 1080 px screen each side line gets 291 px
            // (0.27 * 1080) and the title 410 px (0.38 * 1080), about 92% of the width together.
            int lineWidth = (int) (width * 0.27);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) author_about_title_start_rl.getLayoutParams();
            param.width = lineWidth;
            author_about_title_start_rl.setLayoutParams(param);

            param = (RelativeLayout.LayoutParams) author_about_title_end_rl.getLayoutParams();
            param.width = lineWidth;
            author_about_title_end_rl.setLayoutParams(param);

            param = (RelativeLayout.LayoutParams) author_about_title_rl.getLayoutParams();
            param.width = (int) (width * 0.38);
            author_about_title_rl.setLayoutParams(param);
        }

        // Only a null tag list skips this styling; an empty list still styles the views, even
        // though initViewData leaves the tag row hidden then.
        if (currentNode.tags != null) {
            main_tag_list_title.setTypeface(helper.getCustomFont("600"));
            main_tag_list_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            main_tag_list_tags.setTypeface(helper.getCustomFont("600"));
        }

        //We show the entire fragment
        this.main_parent_view.setVisibility(View.VISIBLE);
    }


    /**
     * Builds a BambooWebviewFragment for the URL and swaps it into the given container through the
     * activity's fragment manager.
     */
    public void showWebview(int layoutId, BambooWebviewFragment fragmentRef, String url, FrameLayout selectedFrame) {
        helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Loading webview; URL: " + url, PvpHelper.logType.info, true);

        BambooWebviewFragment fragment = BambooWebviewFragment.newInstance(url);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(layoutId, fragment);
        try {
            // commit throws IllegalStateException once the activity has saved its state. The
            // fallback commits anyway, and if that also fails the newsletter page is simply not
            // shown.
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e2) {
                // ignored: the transaction cannot be committed now
            }
        }
    }


    //Life cycle -----------------------------------------------------------------------------------
    public interface OnFragmentInteractionListener {
    }

    /**
     * Only calls the base class; no listener reference is held that would need clearing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }


    // Listener -----------------------------------------------------------------------------------
    @Override
    public void onPlayerStart() {
        // Reads the player's own videoAspectRatio at start, before any size-change callback may
        // have arrived.
        updatePlayerAspectRatio(bamboo_player.videoAspectRatio);
    }

    /**
     * Player errors leave the layout as it is; no message is shown.
     */
    @Override
    public void onPlayerError() {
        //Nothing to show
    }

    @Override
    public void onPlayerComplete() {
    }

    @Override
    public void onPlayerPlayPause(boolean playing) {

    }

    @Override
    public void onPlayerSeeked() {

    }

    /**
     * The ratio is width over height; a 1920x1080 video gives 1920 / 1080 = 1.78.
     */
    @Override
    public void onPlayerVideoSizeChanged(int width, int height) {

        updatePlayerAspectRatio((float) width / height);
    }


    /**
     * Stores the ratio in the percent layout info, so the container derives the player's height
     * from its width. It then reruns onConfigurationChanged with the current configuration, so the
     * orientation-specific sizing is applied again with the new ratio.
     */
    private void updatePlayerAspectRatio(float aspectRatio) {
        if (bamboo_player != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bamboo_player.getLayoutParams();
            // The cast only succeeds when the player's parent is a PercentRelativeLayout;
            // otherwise it throws ClassCastException.
            PercentRelativeLayout.LayoutParams percentParams = (PercentRelativeLayout.LayoutParams) params;
            PercentLayoutHelper.PercentLayoutInfo pInfo = percentParams.getPercentLayoutInfo();
            pInfo.aspectRatio = aspectRatio;
            bamboo_player.requestLayout();
            onConfigurationChanged(getResources().getConfiguration());
        }
    }

    //Activities -----------------------------------------------------------------------------------
    public class FBCommentsWebViewClientActivity extends WebViewClient {

        /**
         * Logs page starts in the comments WebView; loading continues unchanged.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Webview of Facbook comments starts to load; URL: " + url, PvpHelper.logType.info, true);

        }

        /**
         * Only navigations whose host is exactly m.facebook.com stay in the comments WebView. Any
         * other host, or a URL with no host, is consumed by returning true and opens nowhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            if ("m.facebook.com".equals(host)) {

                // This page will be loaded here as usual
                return false;
            }

            // otherwise block the navigation
            return true;
        }

        /**
         * Logs the finished URL after the base class has handled the event.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Webview of Facbook comments finished loading; URL: " + url, PvpHelper.logType.info, true);
            super.onPageFinished(view, url);
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (url.contains("/plugins/close_popup.php?reload")) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 600);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "onReceivedSslError: " + error, PvpHelper.logType.info, true);
            // The base WebViewClient implementation cancels the load on an SSL error, so the
            // failing page is not shown.
            super.onReceivedSslError(view, handler, error);


        }
    }

    //----------------------------------------------------------------------------------------------
    public class WebViewClientActivity extends WebViewClient {
        /**
         * Logs page starts in the body WebView; loading itself is not changed.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            helper.pvpLog("SINGLE_NODE_FRAGMENT", "Webview of main content starts to load; URL: " + url, PvpHelper.logType.info, true);
        }

        /**
         * Every navigation is consumed by returning true, so the body WebView never leaves the
         * node's HTML. A URL containing the CMS base URL anywhere opens inside the app, and any
         * other URL opens in the browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BambooGalleryActivity activity = (BambooGalleryActivity) getContext();
            if (url.indexOf(helper.getCmsBaseUrl()) != -1) {
                activity.openInAppLinks(url);
            } else {
                activity.openLinkInBrowser(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            helper.pvpLog("SINGLE_NODE_FRAGMENT", "Webview of main content finished loading; URL: " + url, PvpHelper.logType.info, true);
        }
    }

    /**
     * Called by the system on rotation and also directly from updatePlayerAspectRatio. Only video
     * nodes change layout here; for other nodes the method only reads the display size. Unlike
     * initViewData, it reads viewType without a null check, so it relies on a node whose viewType
     * is set.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // These stay null for non-video nodes or a missing player, so the branches below check
        // them before use.
        PercentRelativeLayout.LayoutParams params = null;
        PercentLayoutHelper.PercentLayoutInfo pInfo = null;

        if (currentNode.viewType.equals("video") && bamboo_player != null) {
            params = (PercentRelativeLayout.LayoutParams) bamboo_player.getLayoutParams();
            pInfo = params.getPercentLayoutInfo();
        }

        // Uses the window's current display metrics, so the sizes below match the orientation just
        // entered.
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float windowWidth = metrics.widthPixels;
        float windowHeight = metrics.heightPixels;

        // Orientations other than landscape and portrait change nothing here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (currentNode.viewType.equals("video")) {

                // hide main layout
                main_title_rl.setVisibility(View.GONE);
                // Hides every row except the player container, so the video is the only visible
                // content.
                main_author_rl.setVisibility(View.GONE);
                main_content_rl.setVisibility(View.GONE);
                main_newsletter_rl.setVisibility(View.INVISIBLE);
                main_facebook_comments_rl.setVisibility(View.GONE);
                main_about_author_rl.setVisibility(View.GONE);
                main_tag_list_rl.setVisibility(View.GONE);
                main_parent_view_rl.setVisibility(View.GONE);

                // expand video player
                // make sure video player layout params match parent proportions
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_view_container.getLayoutParams();
                // Pins the container to the window's pixel size and to all four parent edges, so
                // it fills the screen.
                layoutParams.height = (int) windowHeight;
                layoutParams.width = (int) windowWidth;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                video_view_container.setLayoutParams(layoutParams);

                // make sure in-player layout params match parent proportions
                if (params != null) {
                    // The player fills the enlarged container instead of keeping its percent-based
                    // height.
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }

                // hide actionBar
                BambooGalleryActivity activity = (BambooGalleryActivity) getContext();
                // The true argument hides the action bar while the video is full screen.
                activity.hideOrShowActionBar(true);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (currentNode.viewType.equals("video")) {

                // set initial layout visibility
                main_title_rl.setVisibility(View.VISIBLE);
                main_author_rl.setVisibility(View.VISIBLE);
                main_content_rl.setVisibility(View.VISIBLE);
                // Newsletter and comments are restored by rerunning their setup, which reloads
                // both WebViews rather than just showing their rows.
                initNewsletter();
                initFacebookComments();
                if (!(currentNode.authorDescription == null || currentNode.authorDescription.equals(""))) {
                    main_about_author_rl.setVisibility(View.GONE);
                }
                // The tag row returns only when the node has at least one tag, matching what
                // initViewData shows.
                if (!(currentNode.tags == null || currentNode.tags.size() <= 0)) {
                    main_tag_list_rl.setVisibility(View.VISIBLE);
                }
                // Shows the parent layout again; it was hidden in landscape.
                main_parent_view_rl.setVisibility(View.VISIBLE);

                // shrink video player
                // make sure video player layout params match parent proportions
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_view_container.getLayoutParams();
                // Back to full width and content height, anchored only at the top; removing the
                // other edge rules undoes the landscape pinning.
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                video_view_container.setLayoutParams(layoutParams);

                // make sure in-player layout params match parent proportions
                if (params != null && pInfo != null) {
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    // The player height is derived from the window width and the stored ratio:
                    // 1080 px / 1.78 gives Math.round(607.5) = 608 px.
                    params.height = Math.round(windowWidth / pInfo.aspectRatio);
                }

                // show actionBar
                BambooGalleryActivity activity = (BambooGalleryActivity) getContext();
                activity.hideOrShowActionBar(false);
            }
        }

        // update current player layout
        if (currentNode.viewType.equals("video") && bamboo_player != null) {
            // Params is non-null here because this check matches the one that filled it above.
            readPlayer(params);
        }

    }

    /**
     * Applies new layout params to the player. Params must come from onConfigurationChanged's
     * video path; it is null otherwise.
     */
    void readPlayer(PercentRelativeLayout.LayoutParams params) {
        // Below API 21 setting new params alone is not relied on: the same player is detached from
        // its parent and added back to the container with the new params.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout homePlayer = (RelativeLayout) this.bamboo_player.getParent();
            if (homePlayer != null) {
                // remove existing home player from parent viewgroup
                homePlayer.removeView(this.bamboo_player);

                // reattach the same player instance with the new layout params
                this.bamboo_player.setLayoutParams(params);
                // Passing params to addView as well assigns them in the same step as the reattach.
                video_view_container.addView(this.bamboo_player, params);
            }
        } else {
            // From API 21 on, assigning the params in place is enough.
            if (bamboo_player != null) {
                bamboo_player.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onYoutubePlayerStateChanged(PlayerConstants.PlayerState state) {
    }

    @Override
    public void toggleFullscreen(boolean isFullscreen) {

    }

    /**
     * Tag tap handler: a non-empty tag category opens that category, otherwise the tag text is
     * searched.
     */
    void main_tag_ll() {
        helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Click on tag. Starting search fot tag:" + currentNode.nodeTag, PvpHelper.logType.info, true);

        // A category takes precedence, so a node with a category never triggers a search from this
        // tap.
        if (currentNode.nodeTagCategory != null && !currentNode.nodeTagCategory.equals("")) {
            openNodeTagCategory();
        } else {
            searchTag(currentNode.nodeTag);
        }

    }

    /**
     * Any failure, including a host that is not a BambooGalleryActivity, is only logged.
     */
    public void openNodeTagCategory() {
        try {
            BambooGalleryActivity activity = (BambooGalleryActivity) getContext();
            activity.openCategoryFromNodeTag(currentNode.nodeTagCategory);
        } catch (Exception e) {
            helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Failed to open node category tag:" + currentNode.nodeTagCategory, PvpHelper.logType.info, true);
        }
    }

    /**
     * Also the target of each tag span's onClick; failures are logged instead of thrown.
     */
    public void searchTag(String value) {
        try {
            BambooGalleryActivity activity = (BambooGalleryActivity) getContext();
            activity.onSearchClick(value);
        } catch (Exception e) {
            helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Failed to search text for tag:" + value, PvpHelper.logType.info, true);
        }
    }

    //Touch the author name
    void author_name() {
        // An author page URL, when present, opens in the activity's WebView; otherwise the
        // author's name is searched.
        helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Click on author name. Starting search fot author name:" + currentNode.author, PvpHelper.logType.info, true);
        try {
            BambooGalleryActivity activity = (BambooGalleryActivity) getContext();
            // An empty page URL counts as missing and falls through to the name search.
            if (currentNode.authorPageUrl != null && !currentNode.authorPageUrl.equals("")) {
                activity.showWebview(currentNode.authorPageUrl, true);
            } else {
                activity.onSearchClick(currentNode.author);
            }
        } catch (Exception e) {
            helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Failed to search text for author name:" + currentNode.author, PvpHelper.logType.info, true);

        }

    }


    //Click whatsapp button
    void whatsapp_button() {
        // The share text comes from the helper and the link from the node; the share event is
        // recorded after the share is started.
        helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Loading social sharing; App: Whatsapp", PvpHelper.logType.info, true);
        // Passes "whatsapp" as the channel and the node's link as the shared URL; the helper
        // handles the actual sharing.
        helper.socialSharing("whatsapp", helper.getShareText(), currentNode.link);
        setFirebaseShare("whatsapp");
    }

    //Click facebook button
    void facebook_button() {
        // Same flow as the WhatsApp button, with "facebook" as the channel.
        helper.pvpLog(SINGLE_NODE_FRAGMENT_TAG, "Loading social sharing; App: Facebook", PvpHelper.logType.info, true);
        helper.socialSharing("facebook", helper.getShareText(), currentNode.link);
        setFirebaseShare("facebook");
    }

    /**
     * Records a "share" event for the node type through the activity, with the node id and the
     * chosen channel.
     */
    void setFirebaseShare(String share) {
        BambooGalleryActivity activity = (BambooGalleryActivity) getContext();
        // The numeric node id is sent as a string, for example nid 42 becomes "42".
        activity.setFirebaseEvent("share", "node", Integer.toString(currentNode.nid), share);
    }
}
