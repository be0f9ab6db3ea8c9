/*
 * A slide that shows either a collapsed state (cropped image with a title capsule) or an expanded
 * state (full image with title, second title and description badges), fading between the two.
 * Texts, image URLs, color and starting state are set through the chained setters before the
 * slider asks for getView. Each getView inflates a new layout and adds it to a list of live views.
 * switchImage later re-runs showImages on every view in that list, so all attached copies of the
 * slide change together. The widget fields always point at the views of one layout: the one
 * bindViews saw last.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;

import java.util.ArrayList;
import java.util.List;

public class CustomTextSliderView extends BaseSliderView {
    private String titleText;
    private String secondTitleText;
    private String descriptionText;
    private String secondDescriptionText;
    private String expandedUrl;
    private String collapsedUrl;
    private boolean isExpanded = false;
    private String colorPallet;
    private AppCompatTextView title;
    private AppCompatTextView collapsedTitle;
    private AppCompatTextView secondTitle;
    private AppCompatTextView description;
    private AppCompatTextView secondDescription;
    private AppCompatImageView fullImage;
    private AppCompatImageView croppedImage;
    /**
     * Inflated copies of this slide; an entry is dropped at the next getView once it has no
     * parent.
     */
    private List<View> views=new ArrayList<View>();

    PvpHelper pvpHelper;
    PvpColors pvpColors;
    BambooUiUtils uiUtils;

    /**
     * The helpers are fetched in the constructor, so they are ready before any getView.
     */
    public CustomTextSliderView(Context context) {
        super(context);
        pvpHelper = PvpHelper_.getInstance_(context);
        pvpColors = PvpColors_.getInstance_(context);
        uiUtils = BambooUiUtils_.getInstance_(context);
    }

    @Override
    public View getView() {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied here.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_slider_item, null);
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // visited. A view that is not yet attached when the next getView runs is also removed.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getParent() == null)
                views.remove(i);
        }
        views.add(v);
        bindViews(v);
        Log.e("TAG", "getView: "+isExpanded );
        // showImages rebinds the fields to each listed view, and v is last, so the color, text and
        // font steps below touch only the new view.
        showImages();
        setColors();
        setTexts();
        setCustomFontsIfNeed();
        // The view is returned after the base class binds its events.
        bindEventAndShow(v, null);
        return v;
    }

    private void bindViews(View v){
        v.findViewById(R.id.loading_bar).setVisibility(View.GONE);
        title = v.findViewById(R.id.styled_name);
        collapsedTitle = v.findViewById(R.id.collapsed_name);
        secondTitle = v.findViewById(R.id.styled_second_name);
        description = v.findViewById(R.id.styled_description);
        secondDescription = v.findViewById(R.id.styled_second_description);
        fullImage = v.findViewById(R.id.full_slider_image);
        croppedImage=v.findViewById(R.id.cropped_slider_image);
        collapsedTitle=v.findViewById(R.id.collapsed_name);
        // The capsule is one seventeenth of the screen height using integer division; for example,
        // 1920 / 17 = 112.
        int capsuleHeight = pvpHelper.getScreenDimensions("height")/17;
        ViewGroup.LayoutParams lp = collapsedTitle.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = capsuleHeight;
        collapsedTitle.setLayoutParams(lp);
    }

    private void showImages(){
        // Without an expanded URL the slide is forced back to collapsed, even if setExpanded or
        // switchImage asked for expanded.
        if (TextUtils.isEmpty(expandedUrl)){
            // expanded url not available
            // un-expand
            isExpanded=false;
        }
        try {
            // bindViews points the fields at each view in turn before animating it. An exception
            // stops the loop, so later views keep their previous state.
            for(View v:views){
                bindViews(v);
                if (isExpanded) {
                    // load full image
                    Glide.with(getContext()).load(expandedUrl).apply(new RequestOptions().fitCenter()).into(fullImage);
                    // fade it in
                    uiUtils.fadeIn(fullImage);
                    uiUtils.fadeIn(title);
                    // Optional texts fade in only when set; in the collapsed branch they all fade
                    // out regardless.
                    if (!TextUtils.isEmpty(secondTitleText))
                        uiUtils.fadeIn(secondTitle);
                    if (!TextUtils.isEmpty(descriptionText))
                        uiUtils.fadeIn(description);
                    if (!TextUtils.isEmpty(secondDescriptionText))
                        uiUtils.fadeIn(secondDescription);

                    // fade out cropped image and title
                    uiUtils.fadeOut(croppedImage);
                    uiUtils.fadeOut(collapsedTitle);
                } else {
                    // load cropped image
                    Glide.with(getContext()).load(collapsedUrl).apply(new RequestOptions().centerInside()).into(croppedImage);
                    // fade it in
                    uiUtils.fadeIn(croppedImage);
                    uiUtils.fadeIn(collapsedTitle);

                    // fade out full image and texts
                    uiUtils.fadeOut(fullImage);
                    uiUtils.fadeOut(title);
                    uiUtils.fadeOut(secondTitle);
                    uiUtils.fadeOut(description);
                    uiUtils.fadeOut(secondDescription);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies the new state at once to every live view, unlike setExpanded, which only stores it
     * for the next getView.
     */
    public void switchImage(boolean isExpanded) {
        this.isExpanded = isExpanded;
        Log.e("TAG", "switchImage: "+isExpanded );
        showImages();
    }

    /**
     * Runs after setTexts in getView and acts only on the newest view's fields.
     */
    private void setCustomFontsIfNeed(){
        // set custom fonts
        if (pvpHelper.isCustomFontsEnabled()) {
            title.setTypeface(pvpHelper.getCustomFont("700"));
            collapsedTitle.setTypeface(pvpHelper.getCustomFont("400"));
            secondTitle.setTypeface(pvpHelper.getCustomFont("700"));
            description.setTypeface(pvpHelper.getCustomFont("600"));
            secondDescription.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }
    private void setColors() {
        // set text colors
        title.setTextColor(pvpColors.getParsingColorFromConfig("listItemTextColor"));
        collapsedTitle.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        secondTitle.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        description.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
        secondDescription.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
        // The capsule background is black at alpha 160 of 255, about 63 percent opaque.
        collapsedTitle.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK,160));
        // set badge(title & second title) background colors
        Drawable t_background = title.getBackground();
        Drawable t2_background = secondTitle.getBackground();
        // colorPallet goes through Color.parseColor, which throws IllegalArgumentException for a
        // string it does not recognize. Without a colorPallet, radioPrimaryColor from config is
        // used. SRC_ATOP tints the badge drawables while keeping their shape.
        if (!TextUtils.isEmpty(colorPallet)) {
            t_background.setColorFilter(Color.parseColor(colorPallet), PorterDuff.Mode.SRC_ATOP);
            t2_background.setColorFilter(Color.parseColor(colorPallet), PorterDuff.Mode.SRC_ATOP);
        } else {
            t_background.setColorFilter(pvpColors.getParsingColorFromConfig("radioPrimaryColor"), PorterDuff.Mode.SRC_ATOP);
            t2_background.setColorFilter(pvpColors.getParsingColorFromConfig("radioPrimaryColor"), PorterDuff.Mode.SRC_ATOP);
        }
    }
    private void setTexts() {
        // Empty or null texts leave the layout's default text in place. The title fills both the
        // badge and the collapsed capsule.
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
            collapsedTitle.setText(titleText);
        }
        if (!TextUtils.isEmpty(secondTitleText))
            secondTitle.setText(secondTitleText);
        if (!TextUtils.isEmpty(descriptionText))
            description.setText(descriptionText);
        if (!TextUtils.isEmpty(secondDescriptionText))
            secondDescription.setText(secondDescriptionText);

    }

    /**
     * Setters return this so calls can be chained. Their values are read at the next getView, or
     * by showImages for the URLs, the optional texts and the expanded state.
     */
    public CustomTextSliderView setColorPallet(String colorPallet) {
        this.colorPallet = colorPallet;
        return this;
    }

    public CustomTextSliderView setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public CustomTextSliderView setSecondTitleText(String secondTitleText) {
        this.secondTitleText = secondTitleText;
        return this;
    }

    public CustomTextSliderView setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
        return this;
    }

    public CustomTextSliderView setSecondDescriptionText(String secondDescriptionText) {
        this.secondDescriptionText = secondDescriptionText;
        return this;
    }

    public CustomTextSliderView setExpandedUrl(String expandedUrl) {
        this.expandedUrl = expandedUrl;
        return this;
    }

    public CustomTextSliderView setCollapsedUrl(String collapsedUrl) {
        this.collapsedUrl = collapsedUrl;
        return this;
    }

    public CustomTextSliderView setExpanded(boolean expanded) {
        isExpanded = expanded;
        return this;
    }
}
