/*
 * Lists the downloaded videos, or shows an empty-state message when there are none, and opens the
 * offline player for a tapped item. The view fields and pvpColors/pvpHelper must be set before
 * afterViews runs. BambooOfflineListFragment_ injects and binds them, then calls afterViews each
 * time a view is created. Clicks come back through onOfflineVideoClicked, which replaces the
 * content of R.id.vod_fragment with the player fragment.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.db.entity.DownloadedEntry;
import com.evdevia.bamboomobileui.usecases.FetchAllDownloadedVideosUseCase;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.bamboomobileui.view.adapter.BambooOfflineRecyclerAdapter;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;

import java.util.List;

public class BambooOfflineListFragment extends Fragment implements BambooOfflineRecyclerAdapter.Listener {

    /**
     * Bound from the layout by the subclass and set back to null when the view is destroyed.
     */
    LinearLayout container_view;
    RecyclerView offline_list_recycler_view;
    TextView empty_text;

    PvpColors pvpColors;
    PvpHelper pvpHelper;

    void afterViews(){

        setCustomFontsIfNeed();

        FetchAllDownloadedVideosUseCase fetchAllDownloadedVideosUseCase = new FetchAllDownloadedVideosUseCase(getContext());
        List<DownloadedEntry> myDataset = fetchAllDownloadedVideosUseCase.fetchAllVideos();

        // With no entries the RecyclerView is hidden and empty_text is shown. Otherwise empty_text
        // is left untouched, and this fragment is passed to the adapter as its click listener.
        if(myDataset.size() > 0){
            BambooOfflineRecyclerAdapter adapter = new BambooOfflineRecyclerAdapter(getContext(), myDataset, this);
            offline_list_recycler_view.setAdapter(adapter);
            offline_list_recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        }else{
            empty_text.setVisibility(View.VISIBLE);
            offline_list_recycler_view.setVisibility(View.GONE);
        }
        showListActionBar();
        setupColors();
    }

    private void setCustomFontsIfNeed() {
        if (pvpHelper.isCustomFontsEnabled()) {
            empty_text.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }

    public void setupColors() {
        empty_text.setTextColor(pvpColors.getParsingColorFromConfig("playPagePrimaryTextColor"));
    }

    private void showListActionBar() {
        // Undoes the player fragment's action bar changes: it hides the toolbar title and, if
        // present, shows the search view again. The cast assumes the host is
        // BambooGalleryActivity.
        BambooGalleryActivity activity = (BambooGalleryActivity) getActivity();
        if (activity  != null) {
            activity .main_toolbar_title .setVisibility(View.GONE);

            if (activity .searchView != null) {
                activity .searchView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOfflineVideoClicked(DownloadedEntry downloadedEntry) {
        // load vod fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // newInstance builds the subclass, so the player gets its views and dependencies bound.
        // The back stack entry lets Back return to this list.
        transaction.replace(R.id.vod_fragment,BambooOfflinePlayerFragment_.newInstance(downloadedEntry));
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
