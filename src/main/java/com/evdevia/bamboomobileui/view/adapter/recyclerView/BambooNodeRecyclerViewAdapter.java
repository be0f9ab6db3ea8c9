/*
 * Turns a list of PvpNode items into RecyclerView rows. Every row inflates one caller-chosen
 * layout that holds a card for each kind of node. On each bind, onBindViewHolder hides all the
 * cards, then picks one bind method by the node's viewType string, and that method fills one
 * card's texts, colors, fonts and Glide image loads before making it visible. Colors come from
 * config keys through PvpColors, while fonts, screen width and dp conversion come through
 * PvpHelper. Row clicks go to the hosting BambooGalleryActivity, so the context must be that
 * activity. setInflatedLayout must be called before rows are created, and setNodes or
 * updateContent supply the list.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpNode;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only one view type exists, because getItemViewType is not overridden, so any recycled holder can
 * serve any node kind and the card to show is chosen again on every bind.
 */
public class BambooNodeRecyclerViewAdapter extends RecyclerView.Adapter<BambooNodeRecyclerViewAdapter.ViewHolder> {

    /**
     * Obtained once in the constructor and read by every bind method for colors, fonts, screen
     * width and dp conversion, with no null checks at the call sites.
     */
    PvpHelper helper;
    PvpColors pvpColors;
    PvpLocalizationHelper localizationHelper;

    /**
     * Backs getItemCount and onBindViewHolder. It stays null until setNodes or updateContent
     * assigns it, and getItemCount reports 0 while it is null.
     */
    public List<PvpNode> items;
    /**
     * Layout resource id inflated for every row. It stays 0 until setInflatedLayout is called.
     */
    private int inflatedLayout;
    private BambooUiUtils uiUtils;
    public int currentlyInFocus = 0;
    /**
     * Used for Glide requests, resource lookups and click routing. The click handlers cast it to
     * BambooGalleryActivity, so any other kind of context fails with a ClassCastException on the
     * first tap.
     */
    Context context;

    /**
     * Fetches the helper, color and localization objects from the given context up front, because
     * every bind method uses them directly.
     */
    public BambooNodeRecyclerViewAdapter(Context context) {
        this.context = context;
        uiUtils = BambooUiUtils_.getInstance_(context);
        helper = PvpHelper_.getInstance_(context);
        pvpColors = PvpColors_.getInstance_(context);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context);
    }

    @Override
    public BambooNodeRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView can attach the row itself. The layout
        // id must contain every view id that ViewHolder looks up, because all card groups are
        // looked up for every row.
        View view = LayoutInflater.from(parent.getContext()).inflate(inflatedLayout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Sets the items; a null or empty list clears them
     *
     * @param nodes
     */
    public void setNodes(ArrayList<PvpNode> nodes) {
        // An empty list is stored instead of null, so a later updateContent with isLast false has
        // a list to append to.
        if (nodes == null || nodes.size() <= 0) {
            this.items = new ArrayList<>();
            return;
        }

        // The caller's list is adopted by reference, not copied, and only when the first element's
        // runtime class is exactly PvpNode. A subclass instance there leaves items as it was. Only
        // the first element is checked. No notify call is made here, so the caller refreshes the
        // adapter after setting nodes.
        if (nodes.get(0).getClass() == PvpNode.class) {
            this.items = nodes;
        }

    }

    /**
     * Builds one text line from the node's marquee map. Each link is preceded by three spaces and
     * an HTML bullet entity, for example "   &#8226 " followed by the link. The whole line is then
     * rendered through Html.fromHtml.
     */
    private void bindMarqueeViewHolder(final ViewHolder holder, int position) {

        Map<Integer, ClickableSpan> clickableSpans = new HashMap<Integer, ClickableSpan>();
        String marqueeLinks = "";

        // Links are appended in the map's own iteration order. An empty map leaves the text empty
        // and no spans are made.
        for (Map.Entry<Integer, String> entry : holder.currentNode.marqueeNodes.entrySet()) {
            int nid = entry.getKey();
            String link = entry.getValue();
            marqueeLinks += "   &#8226 ";
            marqueeLinks += link;

            Html.fromHtml(link);

            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View textView) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            };
            // The span is keyed by the link's length plus three. For example, a 10-character link
            // gives the key 13.
            clickableSpans.put(link.length() + 3, clickableSpan);

        }
        // The spans below are laid over the raw HTML string, in the iteration order of
        // clickableSpans. Any exception from setSpan, such as an end past the string length, is
        // caught so the loop continues with the next span.
        SpannableString finalReadTextSpan = new SpannableString(marqueeLinks);
        int startIndexOfLink = 0;
        Iterator it = clickableSpans.entrySet().iterator();

        while (it.hasNext()) {

            try {
                Map.Entry<Integer, ClickableSpan> pair = (Map.Entry<Integer, ClickableSpan>) it.next();
                int length = pair.getKey();

                ClickableSpan clickableSpan = pair.getValue();
                finalReadTextSpan.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Each next span starts at the previous start plus the length minus one. For
                // example, keys 13 then 8 give spans from 0 to 13 and from 12 to 20.
                startIndexOfLink += length - 1;
            } catch (Exception e) {

            }
        }

        Html.fromHtml(marqueeLinks);
        // The displayed text comes from Html.fromHtml, which turns the numeric entity into a
        // bullet character and parses any markup inside each link.
        holder.marquee_row_text.setText(Html.fromHtml(marqueeLinks));

        // This font is applied whether or not custom fonts are enabled.
        holder.marquee_row_text.setTypeface(helper.getCustomFont("500"));

        // The card takes secondaryBackgroundColor and is made visible only after its text is in
        // place.
        holder.node_marquee_row_cv.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryBackgroundColor"));

        holder.node_marquee_row_cv.setVisibility(View.VISIBLE);

        holder.marquee_row_text.setOnClickListener(v -> {
        });
    }

    /**
     * Binds hero view holder
     *
     * @param holder
     * @param position
     */
    private void bindHeroViewHolder(ViewHolder holder, int position) {
        // Sets the thumbnail height to 9/16 of the screen width for a 16:9 frame. A 1080 px wide
        // screen gives 607.5, which the int cast truncates to 607 px. The cast requires the
        // thumbnail's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams heroItemCardViewLayoutParams = (RelativeLayout.LayoutParams)holder.hero_item_thumbnail.getLayoutParams();
        heroItemCardViewLayoutParams.height = (int)(helper.getScreenDimensions("width") * 0.5625f);
        holder.hero_item_thumbnail.setLayoutParams(heroItemCardViewLayoutParams);

        // Loads the node image scaled to fit inside the view. The placeholder shows while the
        // image loads and stays if the load fails.
        Glide.with(context)
            .load(holder.currentNode.imageUrl)
            .apply(new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.placeholder_thumbnail)
                .error(R.drawable.placeholder_thumbnail))
            .into(holder.hero_item_thumbnail);

        // The secondary title is capped at 60% of the screen width; 1080 px gives 648 px. An empty
        // or null title hides the view, and a non-empty one shows it again.
        if (holder.currentNode.secondaryTitle != null && !holder.currentNode.secondaryTitle.equals("")) {
            holder.hero_item_primary_title.setVisibility(View.VISIBLE);
            holder.hero_item_primary_title.setText(holder.currentNode.secondaryTitle);
            holder.hero_item_primary_title.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));
            holder.hero_item_primary_title.setMaxWidth((int)(helper.getScreenDimensions("width") * 0.6));
        } else {
            holder.hero_item_primary_title.setVisibility(View.GONE);
        }

        // The node's title field goes into the view named hero_item_secondary_title, with
        // primaryTextColor as its background. The node's secondaryTitle went into
        // hero_item_primary_title above.
        if (holder.currentNode.title != null && !holder.currentNode.title.equals("")) {
            holder.hero_item_secondary_title.setText(holder.currentNode.title);
            holder.hero_item_secondary_title.setBackgroundColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        } else {
            holder.hero_item_secondary_title.setVisibility(View.GONE);
        }

        // The separator line takes secondaryTextColor, the same key used for separators in every
        // other card.
        holder.hero_cv_item_horizontal_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        // Appends three spaces so an arrow image can take the middle one. For a primaryTitle of
        // "News" (length 4), the string is "News   " and the span covers index 5 to 6, which is
        // the second space.
        SpannableString nodeTitleFinalString = new SpannableString(holder.currentNode.primaryTitle + "   ");

        // ImageSpan draws its drawable at the drawable's bounds, so the bounds are set to the
        // intrinsic size. Setting them after the span is built still takes effect, because the
        // span keeps the same drawable object.
        Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_back_custom);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        nodeTitleFinalString.setSpan(imageSpan, holder.currentNode.primaryTitle.length() + 1, holder.currentNode.primaryTitle.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.hero_item_title.setText(nodeTitleFinalString);
        holder.hero_item_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        // The byline is the author alone, or the author followed by " | " and the created text
        // when that text is non-empty. For example, author "Staff" and created "Today" give "Staff
        // | Today".
        String author = holder.currentNode.author;

        if (holder.currentNode.created != null && !holder.currentNode.created.equals("")) {
            author = holder.currentNode.author + " | " + holder.currentNode.created;
        }

        holder.hero_item_author.setText(author);
        holder.hero_item_author.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        holder.node_hero_cv.setVisibility(View.VISIBLE);
        // The background goes on the inner hero_item container, while visibility is toggled on the
        // outer node_hero_cv card.
        holder.hero_item.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryBackgroundColor"));

        // Fonts are requested by weight strings: "700" for the three title views and "400" for the
        // byline.
        if (helper.isCustomFontsEnabled()) {
            holder.hero_item_secondary_title.setTypeface(helper.getCustomFont("700"));
            holder.hero_item_primary_title.setTypeface(helper.getCustomFont("700"));
            holder.hero_item_title.setTypeface(helper.getCustomFont("700"));
            holder.hero_item_author.setTypeface(helper.getCustomFont("400"));
        }


        // The listener reads holder.currentNode at tap time, so it shares the link of whichever
        // node the holder is bound to at that moment, with the fixed string "message" as the share
        // text.
        holder.hero_item_share_button.setOnClickListener(v -> {
            String shareMessage = "message";
            helper.socialSharing("choose_app", shareMessage, holder.currentNode.link);
        });

    }

    /**
     * Binds article view holder
     *
     * @param holder
     * @param position
     */
    private void bindArticleViewHolder(ViewHolder holder, int position) {

        // Rows with the article, article_video and main_article view types all bind here.
        PvpNode currentItem = holder.currentNode;

        holder.article_title.setText(currentItem.title);
        holder.article_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        // Same byline rule as the hero card: the author, plus " | " and the created text when
        // created is non-empty.
        String author = currentItem.author;

        if (currentItem.created != null && !currentItem.created.equals("")) {
            author = currentItem.author + " | " + currentItem.created;
        }

        holder.article_author.setText(author);
        holder.article_author.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        holder.article_cv_item_horizontal_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        // Same Glide options as the hero thumbnail, but no height is set here, so the article
        // thumbnail keeps its size from the layout.
        Glide.with(context)
                .load(currentItem.imageUrl)
                .apply(
                    new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.placeholder_thumbnail)
                        .error(R.drawable.placeholder_thumbnail)
                )
                .into(holder.article_thumbnail);

        // Is Right To Left layout?
        if (localizationHelper.isRtl() && localizationHelper.isRtlEnabled()) {
            // Right alignment needs both the locale check and the enabled flag to hold.
            holder.article_title.setGravity(Gravity.RIGHT);
            holder.article_author.setGravity(Gravity.RIGHT);
        }

        holder.node_article_cv.setVisibility(View.VISIBLE);

        // The video badge shows when either the view type is article_video or the node's own type
        // is video, so a plain article row can still get the badge from its type.
        if (currentItem.viewType.equals("article_video") || currentItem.type.equals("video")) {
            holder.article_video_rl.setVisibility(View.VISIBLE);
            holder.article_video_rl.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));
        } else {
            holder.article_video_rl.setVisibility(View.GONE);
        }

        if (helper.isCustomFontsEnabled()) {
            holder.article_title.setTypeface(helper.getCustomFont("700"));
            holder.article_author.setTypeface(helper.getCustomFont("400"));
        }
    }

    /**
     * Binds event view holder
     *
     * @param holder
     * @param position
     */
    private void bindEventViewHolder(ViewHolder holder, int position) {
 
        // The event image gets the same 16:9 height rule as the hero thumbnail.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.event_thumbnail.getLayoutParams();
        lp.height = (int) (helper.getScreenDimensions("width") * 0.5625f);
        holder.event_thumbnail.setLayoutParams(lp);

        Glide.with(context)
            .load(holder.currentNode.imageUrl)
            .apply(new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.placeholder_thumbnail)
                .error(R.drawable.placeholder_thumbnail)
            )
            .into(holder.event_thumbnail);

        // The date and registration texts come preformatted from the node. The registration view
        // gets no color here, so it keeps the color from the layout.
        holder.event_title.setText(holder.currentNode.title);
        holder.event_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        holder.event_date.setText(holder.currentNode.eventDateText);
        holder.event_date.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        holder.event_reg.setText(holder.currentNode.registrationText);

        holder.event_cv_item_horizontal_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        holder.node_event_cv.setVisibility(View.VISIBLE);

        if (helper.isCustomFontsEnabled()) {
            holder.event_title.setTypeface(helper.getCustomFont("700"));
            holder.event_reg.setTypeface(helper.getCustomFont("500"));
            holder.event_date.setTypeface(helper.getCustomFont("400"));
        }
    }

    /**
     * Binds user post view holder
     *
     * @param holder
     * @param position
     */
    private void bindUserPostViewHolder(ViewHolder holder, int position) {

        holder.user_post_title.setText(holder.currentNode.title);
        holder.user_post_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        holder.user_post_name.setText(holder.currentNode.author);
        holder.user_post_name.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        holder.node_user_post_cv_item_horizontal_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        // Loads the author's image, not the node image, into the circular thumbnail.
        Glide.with(context)
            .load(holder.currentNode.authorImageUrl)
            .apply(
                new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.placeholder_thumbnail)
                    .error(R.drawable.placeholder_thumbnail)
            )
            .into(holder.user_post_thumbnail);

        holder.node_user_post_cv.setVisibility(View.VISIBLE);

        if (helper.isCustomFontsEnabled()) {
            holder.user_post_name.setTypeface(helper.getCustomFont("700"));
            holder.user_post_title.setTypeface(helper.getCustomFont("400"));
        }
    }

    /**
     * Fills the video card with its title, a 16:9 thumbnail and a duration label. The duration
     * view gets primaryTextColor as its background color rather than as its text color.
     */
    private void bindVideoViewHolder(ViewHolder holder, int position) {
        holder.video_item_title.setText(holder.currentNode.title);
        holder.video_item_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        holder.video_item_duration.setBackgroundColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        holder.video_item_play_image.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        holder.video_item_horizontal_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        RelativeLayout.LayoutParams videoItemThumbnailLayoutParams = (RelativeLayout.LayoutParams)holder.video_item_thumbnail.getLayoutParams();
        videoItemThumbnailLayoutParams.height = (int)(helper.getScreenDimensions("width") * 0.5625f);
        holder.video_item_thumbnail.setLayoutParams(videoItemThumbnailLayoutParams);


        Glide.with(context)
            .load(holder.currentNode.imageUrl)
            .apply(
                new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.placeholder_thumbnail)
                    .error(R.drawable.placeholder_thumbnail)
            )
            .into(holder.video_item_thumbnail);

        String duration;

        // Without an entry the label falls back to "00:00". Otherwise the helper formats
        // entry.duration into the label text.
        if (holder.currentNode.entry != null) {
            duration = helper.convertDurationToTimeString(holder.currentNode.entry.duration);
        } else {
            duration = "00:00";
        }

        holder.video_item_duration.setText(duration);

        if (helper.isCustomFontsEnabled()) {
            holder.video_item_title.setTypeface(helper.getCustomFont("700"));
            holder.video_item_duration.setTypeface(helper.getCustomFont("500"));
        }

        holder.node_video_cv.setVisibility(View.VISIBLE);

    }

    /**
     * Binds mini view holder
     *
     * @param holder
     * @param position
     */
    private void bindMiniViewHolder(ViewHolder holder, int position) {

        // When firstNodeCategory is false, the two-up layout shows this node and its linkedNode
        // side by side, so linkedNode must be non-null in that branch. When it is true, a single
        // full-width item is shown.
        PvpNode node = holder.currentNode;
        if (!node.firstNodeCategory) {

            holder.mini_item_title_1.setText(node.title);
            holder.mini_item_title_1.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

            // Same byline rule as the hero card, applied to the node here and to linkedNode below.
            String smallNodeInMiniNodeAuthor = node.author;

            if (node.created != null && !node.created.equals("")) {
                smallNodeInMiniNodeAuthor = node.author + " | " + node.created;
            }

            holder.mini_item_author_1.setText(smallNodeInMiniNodeAuthor);
            holder.mini_item_author_1.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

            holder.mini_item_read_more_1.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));


            holder.mini_item_title_2.setText(node.linkedNode.title);
            holder.mini_item_title_2.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

            String smallNodeInMiniNodeAuthor2 = node.linkedNode.author;

            if (node.linkedNode.created != null && !node.linkedNode.created.equals("")) {
                smallNodeInMiniNodeAuthor2 = node.linkedNode.author + " | " + node.linkedNode.created;
            }

            holder.mini_item_author_2.setText(smallNodeInMiniNodeAuthor2);
            holder.mini_item_author_2.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

            holder.mini_item_read_more_2.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

            // Each half gets the screen width minus 45 dp, split in two, at a 16:9 ratio. For
            // example, with a 1080 px screen and a 45 dp conversion of 135 px, the width is 945 /
            // 2 = 472 px by integer division, and the height is 472 × 0.5625 = 265.5, truncated to
            // 265 px.
            int mini2ItemChildrenThumbnailWidth = (helper.getScreenDimensions("width") - helper.convertDpToPixel(45)) / 2;
            int mini2ItemChildrenThumbnailHeight = (int) (mini2ItemChildrenThumbnailWidth * 0.5625f);

            Glide.with(context)
                .load(node.imageUrl)
                .apply(
                    new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.placeholder_thumbnail)
                        .error(R.drawable.placeholder_thumbnail)
                )
                .into(holder.mini_item_thumbnail_1);

            // Both thumbnails get the same computed size so the two halves line up. The casts
            // require their parents to be RelativeLayouts.
            RelativeLayout.LayoutParams miniItemThumbnailLayoutParams1 = (RelativeLayout.LayoutParams)holder.mini_item_thumbnail_1.getLayoutParams();
            miniItemThumbnailLayoutParams1.height = mini2ItemChildrenThumbnailHeight;
            miniItemThumbnailLayoutParams1.width = mini2ItemChildrenThumbnailWidth;
            holder.mini_item_thumbnail_1.setLayoutParams(miniItemThumbnailLayoutParams1);


            Glide.with(context)
                .load(node.linkedNode.imageUrl)
                .apply(new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.placeholder_thumbnail)
                    .error(R.drawable.placeholder_thumbnail)
                )
                .into(holder.mini_item_thumbnail_2);

            RelativeLayout.LayoutParams miniItemThumbnailLayoutParams2 = (RelativeLayout.LayoutParams)holder.mini_item_thumbnail_2.getLayoutParams();
            miniItemThumbnailLayoutParams2.height = mini2ItemChildrenThumbnailHeight;
            miniItemThumbnailLayoutParams2.width = mini2ItemChildrenThumbnailWidth;
            holder.mini_item_thumbnail_2.setLayoutParams(miniItemThumbnailLayoutParams2);

            // Shows the two-up container and hides the single item, so a holder recycled from the
            // other mode does not show both.
            holder.mini_2_items_ll.setVisibility(View.VISIBLE);
            holder.mini_item.setVisibility(View.GONE);

            // Each half opens its own node: the first by this node's nid, the second by
            // linkedNode's nid. Both are read from holder.currentNode at tap time, so they follow
            // the node bound last.
            holder.mini_item_1.setOnClickListener(v -> {
                ((BambooGalleryActivity) context).loadingSingleNode(holder.currentNode.nid);
            });

            holder.mini_item_2.setOnClickListener(v -> {
                ((BambooGalleryActivity) context).loadingSingleNode(holder.currentNode.linkedNode.nid);
            });

        } else {

            holder.mini_item_title.setText(node.title);
            holder.mini_item_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

            String smallNodeInMiniNodeAuthor = node.author;

            if (node.created != null && !node.created.equals("")) {
                smallNodeInMiniNodeAuthor = node.author + " | " + node.created;
            }

            holder.mini_item_author.setText(smallNodeInMiniNodeAuthor);
            holder.mini_item_author.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

            holder.mini_item_read_more.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));


            // Single mode uses the full-width 16:9 height, as the hero card does.
            RelativeLayout.LayoutParams miniItemThumbnailLayoutParams = (RelativeLayout.LayoutParams)holder.mini_item_thumbnail.getLayoutParams();
            miniItemThumbnailLayoutParams.height = (int)(helper.getScreenDimensions("width") * 0.5625f);
            holder.mini_item_thumbnail.setLayoutParams(miniItemThumbnailLayoutParams);

            Glide.with(context)
                .load(node.imageUrl)
                .apply(
                    new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.placeholder_thumbnail)
                        .error(R.drawable.placeholder_thumbnail)
                )
                .into(holder.mini_item_thumbnail);

            // Read more is hidden in single mode. Its color was set above, so the color stays
            // ready if a later bind shows it again.
            holder.mini_item_read_more.setVisibility(View.GONE);
            holder.mini_item.setVisibility(View.VISIBLE);
            holder.mini_2_items_ll.setVisibility(View.GONE);

        }

        // When the node has an entry, its thumbnailUrl with a fixed path suffix appended is loaded
        // into the video card's thumbnail view.
        if (node.entry != null) {
            Glide.with(context)
                .load(node.entry.thumbnailUrl + "/height/720/width/1280/type/4")
                .apply(
                    new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.placeholder_thumbnail)
                        .error(R.drawable.placeholder_thumbnail)
                )
                .into(holder.video_item_thumbnail);
        }

        // Fonts are set on the views of both modes, because every row holds both sets regardless
        // of which one is visible.
        if (helper.isCustomFontsEnabled()) {
            holder.mini_item_title.setTypeface(helper.getCustomFont("700"));
            holder.mini_item_read_more.setTypeface(helper.getCustomFont("700"));
            holder.mini_item_title_1.setTypeface(helper.getCustomFont("700"));
            holder.mini_item_read_more_1.setTypeface(helper.getCustomFont("400"));
            holder.mini_item_title_2.setTypeface(helper.getCustomFont("700"));
            holder.mini_item_read_more_2.setTypeface(helper.getCustomFont("400"));
        }

        holder.mini_item_horizontal_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        holder.node_mini_cv.setVisibility(View.VISIBLE);

    }

    /**
     * Binds category view holder
     * @param holder
     * @param position
     */
    private void bindCategoryViewHolder(ViewHolder holder, int position) {

        // For the first category node, the card's layout params are replaced with new ones that
        // match the parent's width, wrap the height and have zero margins, which drops any margins
        // set in the layout.
        if (holder.currentNode.firstNodeCategory) {
            LinearLayout.LayoutParams categoryNodeCardViewContainerLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            categoryNodeCardViewContainerLayoutParams.setMargins(0,0, 0,0);

            holder.node_category_cv.setLayoutParams(categoryNodeCardViewContainerLayoutParams);
        }

        // The more-link label is shown here when the node has a link title. The mode branches and
        // the reverse-colors and search checks below can hide it again, so the last write decides
        // what the user sees.
        if (holder.currentNode.link_title != null && !holder.currentNode.link_title.equals("")) {
            holder.category_more_name.setText(holder.currentNode.link_title);
            holder.category_more_name.setTextColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));
            holder.category_more_name.setVisibility(View.VISIBLE);
        }

        // The arrow shows only when the node has a non-empty link, the same value the row click
        // passes to loadingNodeCategory.
        if (holder.currentNode.link != null && !holder.currentNode.link.equals("")) {
            holder.category_show_more_icon.setVisibility(View.VISIBLE);
        } else {
            holder.category_show_more_icon.setVisibility(View.GONE);
        }


        // Prefers the layout name configured for the category type, and falls back to the node's
        // title when that name is null or empty.
        String categoryName = helper.getLayoutName(holder.currentNode.categoryType);

        if (categoryName == null || categoryName.equals("")) {
            categoryName = holder.currentNode.title;
        }

        String categoryIcon = helper.getLayoutIcon(holder.currentNode.categoryType);
        String categoryNameIcon = helper.getLayoutNameIcon(holder.currentNode.categoryType);
        // Heights are configured in dp and converted to pixels before they are applied.
        int heightOfCategory = helper.getCategoryLayoutHeight(holder.currentNode.categoryType);

        // These two heights are set on every bind. The block below repeats them and, only when the
        // height differs from the default, also gives the icon-only image the same height.
        holder.node_category_cv_container_ll.getLayoutParams().height = helper.convertDpToPixel(heightOfCategory);
        holder.show_more_ll.getLayoutParams().height = helper.convertDpToPixel(heightOfCategory);

        if (heightOfCategory != helper.getDefaultCategoryLayoutHeight()) {
            holder.node_category_cv_container_ll.getLayoutParams().height = helper.convertDpToPixel(heightOfCategory);
            holder.category_icon_no_name.getLayoutParams().height = helper.convertDpToPixel(heightOfCategory);
            holder.show_more_ll.getLayoutParams().height = helper.convertDpToPixel(heightOfCategory);
        }

        // Three display modes are checked in order: an image that replaces the name when
        // categoryNameIcon is non-empty, an icon plus the name when categoryIcon is non-null, and
        // otherwise the name alone. Each branch hides the other two containers.
        if (categoryNameIcon != null && !categoryNameIcon.equals("")) {

            holder.category_icon_and_name.setVisibility(View.GONE);
            holder.category_name_no_icon_rl.setVisibility(View.GONE);
            holder.category_icon_no_name_rl.setVisibility(View.VISIBLE);
            // This load has no placeholder or error image, unlike the node thumbnails.
            Glide.with(context)
                .load(categoryNameIcon)
                .apply(
                    new RequestOptions()
                        .fitCenter()
                )
                .into(holder.category_icon_no_name);
            holder.category_more_name.setVisibility(View.GONE);

        } else if (categoryIcon != null) {

            holder.category_icon_and_name.setVisibility(View.VISIBLE);
            holder.category_name_no_icon_rl.setVisibility(View.GONE);
            holder.category_icon_no_name_rl.setVisibility(View.GONE);

            holder.category_name.setText(categoryName);

            holder.category_name.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

            holder.category_icon.setVisibility(View.VISIBLE);

            int imageResourceId;
            Resources res = context.getResources();
            // Resolves the icon name to a drawable id in the app's own package. For example, a
            // categoryIcon of "ic_news" must match a drawable resource named ic_news.
            imageResourceId = res.getIdentifier(categoryIcon, "drawable", context.getPackageName());

            holder.category_icon.setImageResource(imageResourceId);

            holder.category_more_name.setVisibility(View.GONE);

        } else {

            holder.category_icon_and_name.setVisibility(View.GONE);
            holder.category_icon_no_name_rl.setVisibility(View.GONE);
            holder.category_name_no_icon_rl.setVisibility(View.VISIBLE);

            holder.category_name_no_icon.setText(categoryName);

            holder.category_name_no_icon.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

            // In the text-only mode, the more-link label follows the link title again, instead of
            // being hidden as in the other two modes.
            holder.category_more_name.setVisibility(holder.currentNode.link_title != null && !holder.currentNode.link_title.equals("") ? View.VISIBLE : View.GONE);

        }

        // The card takes primaryHighlightColor here. The reverse-colors check below may replace
        // it.
        holder.node_category_cv.setBackgroundColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));

        holder.node_category_cv_item_horizontal_separator.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));
        holder.node_category_cv_item_horizontal_separator_2.setBackgroundColor(pvpColors.getParsingColorFromConfig("secondaryTextColor"));

        holder.node_category_cv.setVisibility(View.VISIBLE);

        // Runs after the mode branches so its colors and hidden links override theirs. The card
        // takes primaryTextColor, both name views take backgroundColor, and both more links are
        // hidden.
        if (helper.isReverseColorsLayout(holder.currentNode.categoryType)) {
            holder.node_category_cv.setBackgroundColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            holder.category_name.setTextColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
            holder.category_name_no_icon.setTextColor(pvpColors.getParsingColorFromConfig("backgroundColor"));

            holder.category_show_more_icon.setVisibility(View.GONE);
            holder.category_more_name.setVisibility(View.GONE);
        }

        // Search rows drop the more links and let the name fill the full width across several
        // lines. The container height is switched to wrap content, replacing the fixed height set
        // above. categoryType must be non-null, because equals is called on it.
        if (holder.currentNode.categoryType.equals("search")) {
            holder.category_more_name.setVisibility(View.GONE);
            holder.category_show_more_icon.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.category_name_no_icon.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.category_name_no_icon.setLayoutParams(params);

            RelativeLayout.LayoutParams nodeCategoryCVContainerLayoutParams = (RelativeLayout.LayoutParams)holder.node_category_cv_container_ll.getLayoutParams();

            holder.category_name_no_icon.setSingleLine(false);

            nodeCategoryCVContainerLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            holder.node_category_cv_container_ll.setLayoutParams(nodeCategoryCVContainerLayoutParams);
        }

        if (helper.isCustomFontsEnabled()) {
            holder.category_name.setTypeface(helper.getCustomFont("700"));
            holder.category_name_no_icon.setTypeface(helper.getCustomFont("700"));
            holder.category_more_name.setTypeface(helper.getCustomFont("600"));
        }
    }

    /**
     * This is the method in which the binding is called for every row type
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final BambooNodeRecyclerViewAdapter.ViewHolder holder, final int position) {

        // Copies the nid and the viewType into the holder, so the row click handler, which runs
        // later, reads the values of the node bound last.
        holder.currentNode = items.get(position);
        holder.nid = holder.currentNode.nid;
        holder.type = holder.currentNode.viewType;

        // All eight cards are hidden first, because a recycled holder may still be showing the
        // card of its previous node.
        holder.node_hero_cv.setVisibility(View.GONE);
        holder.node_article_cv.setVisibility(View.GONE);
        holder.node_event_cv.setVisibility(View.GONE);
        holder.node_user_post_cv.setVisibility(View.GONE);
        holder.node_category_cv.setVisibility(View.GONE);

        holder.node_video_cv.setVisibility(View.GONE);
        holder.node_marquee_row_cv.setVisibility(View.GONE);
        holder.node_mini_cv.setVisibility(View.GONE);

       // Resets the wrapper background on every bind, so a recycled row starts transparent.
       holder.node_wrapper_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        // Every card is hidden above; only the one matching the view type is filled and shown

        switch (holder.currentNode.viewType) {
            // Cases match exact strings. Any other viewType matches no case, so the row stays
            // empty with all its cards hidden.
            case "hero":
                bindHeroViewHolder(holder, position);
                break;

            case "article":
            case "article_video":
            case "main_article":
                bindArticleViewHolder(holder, position);
                break;

            case "event":
                // Event rows store eventLink as the holder link, which the click handler opens as
                // a URL.
                holder.link = holder.currentNode.eventLink;
                bindEventViewHolder(holder, position);
                break;

            case "user_post":
                bindUserPostViewHolder(holder, position);
                break;

            case "category":
                // The link is always copied; the category name is copied only when it is non-null.
                holder.link = holder.currentNode.link;
                if (holder.currentNode.categoryName != null) {
                    holder.categoryName = holder.currentNode.categoryName;
                }
                bindCategoryViewHolder(holder, position);
                break;

            case "video":
                bindVideoViewHolder(holder, position);
                break;

            case "mini":
                bindMiniViewHolder(holder, position);
                break;

            case "marquee":
                bindMarqueeViewHolder(holder, position);
                break;
        }

        // Only the row at position 0 requests focus, so the first item takes focus whenever it is
        // bound.
        if (position == 0) {
            holder.node_wrapper_layout.requestFocus();
        }

        // A new listener replaces the old one on every bind. It branches on holder.type at tap
        // time: category rows open their category link, event rows open their URL, and every type
        // without its own branch opens the node by nid.
        holder.node_wrapper_layout.setOnClickListener(view -> {
            if (holder.type.equals("category")) {
               ((BambooGalleryActivity)context).loadingNodeCategory(holder.link);
            } else if (holder.type.equals("marquee")) {
                // Marquee rows do nothing on click
            } else if (holder.type.equals("event")) {
                    // If one of the nodes is event type its link will be used
                    ((BambooGalleryActivity)context).openUrl(holder.link);
            } else {
               ((BambooGalleryActivity)context).loadingSingleNode(holder.nid);
            }
        });
    }

    /**
     * Must be called before the RecyclerView creates its first holder. Changing it later affects
     * only holders created after the change, because existing holders keep their inflated views.
     */
    public void setInflatedLayout(int inflatedLayout) {
        this.inflatedLayout = inflatedLayout;
    }

    @Override
    public int getItemCount() {
        // An unset list counts as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Updates items
     * @param newItems
     * @param isLast
     */
    public void updateContent(ArrayList<PvpNode> newItems, boolean isLast) {
        // When isLast is true, the list is replaced by newItems alone. When it is false, newItems
        // are appended after the current items, so items must already be set. For example, 10
        // items plus 5 new ones give 15 items with isLast false and 5 with isLast true. A fresh
        // list is built each time, so the caller's list is copied rather than adopted.
        List<PvpNode> allItems = new ArrayList<>();

        if (!isLast) {
            allItems.addAll(this.items);
        }

        allItems.addAll(newItems);
        this.items = allItems;
        // Rebinds every row, not only the appended ones.
        notifyDataSetChanged();
    }

    /**
     * Caches the views of every card for one row. Each row's layout holds all the cards, so each
     * holder looks them all up once at creation, and binding only fills them and toggles
     * visibility.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Bind-time state: the node, plus the nid, type, link and category name that
         * onBindViewHolder copies from it for the click handlers to read later.
         */
        PvpNode currentNode;
        String categoryName;
        /**
         * Set only for event and category rows. Other rows keep whatever a previous bind left
         * here, which their click branch does not read.
         */
        String link;
        int nid;
        String type;

        LinearLayout node_wrapper_layout;

        CardView node_hero_cv;

        CardView node_video_cv;

        CardView node_marquee_row_cv;

        RelativeLayout node_marquee_row_cv_container;

        TextView marquee_row_text;

        RelativeLayout hero_item;
        RelativeLayout hero_item_thumbnail_rl;
        ImageView hero_item_thumbnail;
        TextView hero_item_primary_title;
        TextView hero_item_secondary_title;
        RelativeLayout hero_item_title_and_author;
        TextView hero_item_title;
        TextView hero_item_author;
        View hero_cv_item_horizontal_separator;
        ImageView hero_item_share_button;

        RelativeLayout video_item;
        RelativeLayout video_item_thumbnail_rl;
        ImageView video_item_thumbnail;
        AppCompatImageView video_item_play_image;
        TextView video_item_duration;
        TextView video_item_title;
        View video_item_horizontal_separator;

        CardView node_article_cv;
        RelativeLayout article_cv_main_container;
        TextView article_title;
        TextView article_author;
        ImageView article_thumbnail;
        RelativeLayout article_video_rl;
        View article_cv_item_horizontal_separator;

        CardView node_event_cv;
        RelativeLayout event_cv_main_container;
        ImageView event_thumbnail;
        TextView event_title;
        TextView event_date;
        TextView event_reg;
        View event_cv_item_horizontal_separator;

        CardView node_user_post_cv;
        RelativeLayout node_user_post_cv_container;
        TextView user_post_name;
        TextView user_post_title;
        CircleImageView user_post_thumbnail;
        View node_user_post_cv_item_horizontal_separator;

        CardView node_category_cv;
        RelativeLayout node_category_cv_container;
        TextView category_name;
        TextView category_more_name;
        TextView category_name_no_icon;
        View node_category_cv_item_horizontal_separator;
        View node_category_cv_item_horizontal_separator_2;
        ImageView category_icon;
        RelativeLayout category_icon_and_name;
        RelativeLayout category_name_no_icon_rl;
        ImageView category_show_more_icon;
        RelativeLayout category_icon_no_name_rl;
        RelativeLayout node_category_cv_container_ll;
        RelativeLayout show_more_ll;
        RelativeLayout category_show_more_icon_rl;
        ImageView category_icon_no_name;

        CardView node_mini_cv;
        RelativeLayout mini_item;
        RelativeLayout mini_item_thumbnail_rl;
        ImageView mini_item_thumbnail;
        TextView mini_item_title;
        TextView mini_item_author;
        TextView mini_item_read_more;

        LinearLayout mini_2_items_ll;

        RelativeLayout mini_item_1;
        RelativeLayout mini_item_thumbnail_rl_1;
        ImageView mini_item_thumbnail_1;
        TextView mini_item_title_1;
        TextView mini_item_author_1;
        TextView mini_item_read_more_1;

        RelativeLayout mini_item_2;
        RelativeLayout mini_item_thumbnail_rl_2;
        ImageView mini_item_thumbnail_2;
        TextView mini_item_title_2;
        TextView mini_item_author_2;
        TextView mini_item_read_more_2;

        View mini_item_horizontal_separator;

        void initMarqueeCardView(View itemView) {
            node_marquee_row_cv = (CardView) itemView.findViewById(R.id.node_marquee_row_cv);
            node_marquee_row_cv_container = (RelativeLayout) itemView.findViewById(R.id.node_marquee_row_cv_container);
            marquee_row_text = (TextView) itemView.findViewById(R.id.marquee_row_text);
        }

        /**
         * The hero thumbnail's parent must be a RelativeLayout, because bindHeroViewHolder casts
         * its layout params to RelativeLayout params.
         */
        void initHeroCardView(View itemView) {
            node_hero_cv = (CardView) itemView.findViewById(R.id.node_hero_cv);
            hero_item = (RelativeLayout) itemView.findViewById(R.id.hero_item);
            hero_item_thumbnail_rl = (RelativeLayout) itemView.findViewById(R.id.hero_item_thumbnail_rl);
            hero_item_thumbnail = (ImageView) itemView.findViewById(R.id.hero_item_thumbnail);
            hero_item_primary_title = (TextView) itemView.findViewById(R.id.hero_item_primary_title);
            hero_item_secondary_title = (TextView) itemView.findViewById(R.id.hero_item_secondary_title);
            hero_item_title_and_author = (RelativeLayout) itemView.findViewById(R.id.hero_item_title_and_author);
            hero_item_title = (TextView) itemView.findViewById(R.id.hero_item_title);
            hero_item_author = (TextView) itemView.findViewById(R.id.hero_item_author);
            hero_cv_item_horizontal_separator = itemView.findViewById(R.id.hero_cv_item_horizontal_separator);
            hero_item_share_button = (ImageView) itemView.findViewById(R.id.hero_item_share_button);
        }

        void initArticleCardView(View itemView) {
            node_article_cv = (CardView) itemView.findViewById(R.id.node_article_cv);
            article_cv_main_container = (RelativeLayout) itemView.findViewById(R.id.article_cv_main_container);
            article_video_rl = (RelativeLayout) itemView.findViewById(R.id.article_video_rl);
            article_title = (TextView) itemView.findViewById(R.id.article_title);
            article_author = (TextView) itemView.findViewById(R.id.article_author);
            article_thumbnail = (ImageView) itemView.findViewById(R.id.article_thumbnail);
            article_cv_item_horizontal_separator = itemView.findViewById(R.id.article_cv_item_horizontal_separator);
        }

        /**
         * The video thumbnail's parent must be a RelativeLayout for the same reason. The mini
         * binding can also load an entry thumbnail into this view.
         */
        void initVideoCardView(View itemView) {
            node_video_cv = (CardView) itemView.findViewById(R.id.node_video_cv);
            video_item = (RelativeLayout) itemView.findViewById(R.id.video_item);
            video_item_thumbnail_rl = (RelativeLayout) itemView.findViewById(R.id.video_item_thumbnail_rl);
            video_item_thumbnail = (ImageView) itemView.findViewById(R.id.video_item_thumbnail);
            video_item_play_image = (AppCompatImageView) itemView.findViewById(R.id.video_item_play_image);
            video_item_duration = (TextView) itemView.findViewById(R.id.video_item_duration);
            video_item_title = (TextView) itemView.findViewById(R.id.video_item_title);
            video_item_horizontal_separator = itemView.findViewById(R.id.video_item_horizontal_separator);
        }

        /**
         * The event thumbnail's parent must be a RelativeLayout, because bindEventViewHolder casts
         * its layout params.
         */
        void initEventCardView(View itemView) {
            node_event_cv = (CardView) itemView.findViewById(R.id.node_event_cv);
            event_cv_main_container = (RelativeLayout) itemView.findViewById(R.id.event_cv_main_container);
            event_thumbnail = (ImageView) itemView.findViewById(R.id.event_thumbnail);
            event_title = (TextView) itemView.findViewById(R.id.event_title);
            event_date = (TextView) itemView.findViewById(R.id.event_date);
            event_reg = (TextView) itemView.findViewById(R.id.event_reg);
            event_cv_item_horizontal_separator = itemView.findViewById(R.id.event_cv_item_horizontal_separator);
        }

        void initUserPostCardView(View itemView) {
            node_user_post_cv = (CardView) itemView.findViewById(R.id.node_user_post_cv);
            node_user_post_cv_container = (RelativeLayout) itemView.findViewById(R.id.node_user_post_cv_container);
            user_post_name = (TextView) itemView.findViewById(R.id.user_post_name);
            user_post_title = (TextView) itemView.findViewById(R.id.user_post_title);
            user_post_thumbnail = (CircleImageView) itemView.findViewById(R.id.user_post_thumbnail);
            node_user_post_cv_item_horizontal_separator = itemView.findViewById(R.id.node_user_post_cv_item_horizontal_separator);
        }

        /**
         * node_category_cv_container_ll is looked up as a RelativeLayout, and search rows cast its
         * params to RelativeLayout params, so its parent must be a RelativeLayout as well.
         */
        void initCategoryCardView(View itemView) {
            node_category_cv = (CardView) itemView.findViewById(R.id.node_category_cv);
            node_category_cv_container = (RelativeLayout) itemView.findViewById(R.id.node_category_cv_container);
            category_name = (TextView) itemView.findViewById(R.id.category_name);
            category_more_name = (TextView) itemView.findViewById(R.id.category_more_name);
            category_name_no_icon = (TextView) itemView.findViewById(R.id.category_name_no_icon);
            node_category_cv_item_horizontal_separator = itemView.findViewById(R.id.node_category_cv_item_horizontal_separator);
            node_category_cv_item_horizontal_separator_2 = itemView.findViewById(R.id.node_category_cv_item_horizontal_separator_2);
            category_icon = (ImageView) itemView.findViewById(R.id.category_icon);
            category_icon_and_name = (RelativeLayout) itemView.findViewById(R.id.category_icon_and_name);
            category_name_no_icon_rl = (RelativeLayout) itemView.findViewById(R.id.category_name_no_icon_rl);
            category_show_more_icon = (ImageView) itemView.findViewById(R.id.category_show_more_icon);
            category_icon_no_name_rl = (RelativeLayout) itemView.findViewById(R.id.category_icon_no_name_rl);
            node_category_cv_container_ll = (RelativeLayout) itemView.findViewById(R.id.node_category_cv_container_ll);
            show_more_ll = (RelativeLayout) itemView.findViewById(R.id.show_more_ll);
            category_show_more_icon_rl = (RelativeLayout) itemView.findViewById(R.id.category_show_more_icon_rl);
            category_icon_no_name = (ImageView) itemView.findViewById(R.id.category_icon_no_name);
        }

        /**
         * Looks up the single-item views and both halves of the two-up layout together, because
         * bindMiniViewHolder switches between the two on every bind.
         */
        void initMiniCardView(View itemView) {
            node_mini_cv = (CardView) itemView.findViewById(R.id.node_mini_cv);
            mini_item = (RelativeLayout) itemView.findViewById(R.id.mini_item);
            mini_item_thumbnail_rl = (RelativeLayout) itemView.findViewById(R.id.mini_item_thumbnail_rl);
            mini_item_thumbnail = (ImageView) itemView.findViewById(R.id.mini_item_thumbnail);
            mini_item_title = (TextView) itemView.findViewById(R.id.mini_item_title);
            mini_item_author = (TextView) itemView.findViewById(R.id.mini_item_author);
            mini_item_read_more = (TextView) itemView.findViewById(R.id.mini_item_read_more);
            mini_2_items_ll = (LinearLayout) itemView.findViewById(R.id.mini_2_items_ll);
            mini_item_1 = (RelativeLayout) itemView.findViewById(R.id.mini_item_1);
            mini_item_thumbnail_rl_1 = (RelativeLayout) itemView.findViewById(R.id.mini_item_thumbnail_rl_1);
            mini_item_thumbnail_1 = (ImageView) itemView.findViewById(R.id.mini_item_thumbnail_1);
            mini_item_title_1 = (TextView) itemView.findViewById(R.id.mini_item_title_1);
            mini_item_author_1 = (TextView) itemView.findViewById(R.id.mini_item_author_1);
            mini_item_read_more_1 = (TextView) itemView.findViewById(R.id.mini_item_read_more_1);
            mini_item_2 = (RelativeLayout) itemView.findViewById(R.id.mini_item_2);
            mini_item_thumbnail_rl_2 = (RelativeLayout) itemView.findViewById(R.id.mini_item_thumbnail_rl_2);
            mini_item_thumbnail_2 = (ImageView) itemView.findViewById(R.id.mini_item_thumbnail_2);
            mini_item_title_2 = (TextView) itemView.findViewById(R.id.mini_item_title_2);
            mini_item_author_2 = (TextView) itemView.findViewById(R.id.mini_item_author_2);
            mini_item_read_more_2 = (TextView) itemView.findViewById(R.id.mini_item_read_more_2);
            mini_item_horizontal_separator = itemView.findViewById(R.id.mini_item_horizontal_separator);
        }

        /**
         * Looks up the wrapper first and then each card group. Every id must exist in the layout
         * from setInflatedLayout: findViewById returns null for a missing id, and the bind method
         * for that card then fails on its first use of the view.
         */
        ViewHolder(View itemView) {
            super(itemView);

            node_wrapper_layout = (LinearLayout) itemView.findViewById(R.id.node_wrapper_layout);

            initMarqueeCardView(itemView);
            initHeroCardView(itemView);
            initArticleCardView(itemView);
            initEventCardView(itemView);
            initUserPostCardView(itemView);
            initCategoryCardView(itemView);
            initVideoCardView(itemView);
            initMiniCardView(itemView);
        }
    }
}
