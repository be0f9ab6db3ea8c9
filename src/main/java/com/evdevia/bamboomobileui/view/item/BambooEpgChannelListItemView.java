/*
 * Shows a channel's logo in an EPG channel column. bind stores the channel, loads its entry
 * thumbnail sized to the image view, and installs a focus listener that colors the row red while
 * it holds focus. The child views are set by BambooEpgChannelListItemView_ after inflation.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.objects.PvpChannel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.bamboo_epg_channel_list_item)
public class BambooEpgChannelListItemView extends RelativeLayout {

    private Context context;
    @ViewById
    ImageView full_epg_item_channel_image;

    @ViewById
    View full_epg_item_separator;

    /**
     * The last channel passed to bind.
     */
    PvpChannel channel;

    public BambooEpgChannelListItemView(Context context) {
        super(context);
        this.context = context;
    }

    public void bind(PvpChannel channel){
        this.channel = channel;
        // The size comes from the image view, not the row; an image view 60 high and 80 wide gives
        // ".../height/60/width/80/type/4".
        Glide
                .with(context)
                .load( channel.entry.thumbnailUrl + "/height/" + full_epg_item_channel_image.getHeight() + "/width/" + full_epg_item_channel_image.getWidth() + "/type/4" )
                .apply(new RequestOptions()
                        .fitCenter()
                )
                .into(full_epg_item_channel_image);
        // Each bind installs a new listener, replacing the previous one; losing focus restores a
        // transparent background.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                   setBackgroundColor(Color.RED);
                } else {
                    setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });

    }
}
