/*
 * Shows one entry as a list row: bind writes the entry name, applies the custom font when enabled,
 * and loads a thumbnail sized to the view through Glide. The helper and child view fields are set
 * by BambooEntryListItemView_, which must have built and inflated the view first.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.objects.PvpEntry;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.activity_bamboo_gallery_entry_list_item)
public class BambooEntryListItemView extends RelativeLayout {

    /**
     * Kept for the Glide.with call in bind.
     */
    private Context context;

    @Bean
    public PvpHelper pvpHelper;

    @ViewById
    TextView loading_text_title;

    @ViewById
    ImageView main_activity_entry_list_item_image;

    @ViewById
    TextView main_activity_entry_list_item_name;


    public BambooEntryListItemView(Context context) {
        super(context);
        this.context = context;
    }

    private void setCustomFontsIfNeed() {
        if (pvpHelper.isCustomFontsEnabled()) {
            // Both the loading title and the name get the weight "400" font.
            loading_text_title.setTypeface(pvpHelper.getCustomFont("400"));
            main_activity_entry_list_item_name.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }

    public void bind(PvpEntry entry) {
        main_activity_entry_list_item_name.setText(entry.name);
        setCustomFontsIfNeed();
        // The thumbnail URL appends the view's current height and width; a row 200 pixels high and
        // 300 wide gives thumbnailUrl + "/height/200/width/300/type/4". fitCenter scales the image
        // to fit inside the image view.
        Glide
                .with(context)
                .load( entry.thumbnailUrl + "/height/" + getHeight() + "/width/" + getWidth() + "/type/4" )
                .apply(new RequestOptions()
                        .fitCenter()
                )
                .into(main_activity_entry_list_item_image);
    }

}
