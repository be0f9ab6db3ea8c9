/*
 * Shows downloaded entries in a RecyclerView, one row per entry with a thumbnail and a name. A tap
 * on a row goes to a listener the caller supplies. The constructor keeps the caller's list by
 * reference, so after changing that list the caller must use RecyclerView's notify methods. Each
 * holder takes its label colours and font from config once, when it is created. bind then loads
 * the thumbnail from its local path and replaces the click handler.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.db.entity.DownloadedEntry;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;

import java.util.List;

public class BambooOfflineRecyclerAdapter extends RecyclerView. Adapter<BambooOfflineRecyclerAdapter.OfflineViewHolder> {

    private Context context;
    private List<DownloadedEntry> fetchedAllVideos;
    private PvpColors pvpColors;
    private Listener listener;

    /**
     * pvpColors is looked up once here and shared by every holder, because setupViews runs inside
     * each holder's constructor.
     */
    public BambooOfflineRecyclerAdapter(Context context,
            List<DownloadedEntry> fetchedVideos, Listener listener) {
        this.context = context;
        this.fetchedAllVideos = fetchedVideos;
        this.listener = listener;
        this.pvpColors = PvpColors_.getInstance_(context);
    }

    public class OfflineViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView entryName;

        public OfflineViewHolder(View view) {
            super(view);
            setupViews(view);
        }

        private void setupViews(View view)
        {
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            entryName = (TextView) view.findViewById(R.id.entry_name);
            // The background uses the configured backgroundColor with a transparency value of 100,
            // and the text uses primaryTextColor. These depend only on config, not on the entry,
            // so they are set per holder rather than on every bind.
            entryName.setBackgroundColor(pvpColors.getParsingColorTransparencyFromConfig("backgroundColor", 100));
            entryName.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            setCustomFontsIfNeed(entryName);
        }

        public void bind(DownloadedEntry entry)
        {
            // fitCenter scales the local thumbnail to fit inside the ImageView while keeping its
            // aspect ratio.
            Glide.with(context).load(entry.getThumbnailLocalPath()).apply(new RequestOptions().fitCenter()).into(thumbnail);
            entryName.setText(entry.getName());
            // The click listener is replaced on every bind, so a recycled row reports the entry it
            // shows now, not the one it was first bound to.
            itemView.setOnClickListener(l ->
                listener.onOfflineVideoClicked(entry)
            );
        }
        /**
         * The font registered under "400" is applied only when custom fonts are enabled; otherwise
         * the typeface from the layout stays.
         */
        private void setCustomFontsIfNeed(TextView view)
        {
            PvpHelper pvpHelper = PvpHelper_.getInstance_(context);
            if (pvpHelper.isCustomFontsEnabled())
            {
                view.setTypeface(pvpHelper.getCustomFont("400"));
            }
        }
    }

    @Override
    public OfflineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bamboo_offline_item, parent, false);
        return new OfflineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfflineViewHolder holder, int position) {
        DownloadedEntry video = fetchedAllVideos.get(position);
        holder.bind(video);
    }

    @Override
    public int getItemCount() {
        return fetchedAllVideos.size();
    }
    /**
     * Implemented by the owner of the list to receive the entry that was tapped.
     */
    public interface Listener
    {
        void onOfflineVideoClicked(DownloadedEntry entry);
    }
}
