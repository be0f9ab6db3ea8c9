/*
 * Plays one downloaded video from local files and shows its title, description, duration and
 * category, with a delete action behind a confirmation dialog. afterViews runs after the subclass
 * has bound the views and injected pvpColors, uiUtils, helper and localizationHelper. It then
 * recovers downloadedEntry, configures the host's action bar, starts playback and lays the player
 * out for the current orientation. Orientation changes re-run that layout through setPlayPageView.
 * Pause, resume and destroy control the player, and destroy also hands the action bar back to the
 * activity's drawer toggle.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.db.entity.DownloadedEntry;
import com.evdevia.bamboomobileui.usecases.DeleteVideoFileUseCase;
import com.evdevia.bamboomobileui.usecases.IsFileExistUseCase;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.bambooplayer.BambooPlayer;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.objects.PvpDownloadedEntry;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

import java.util.Locale;

public class BambooOfflinePlayerFragment extends Fragment implements BambooPlayer.BambooPlayerInterface {

    /**
     * View references bound by BambooOfflinePlayerFragment_ and null outside the view's lifetime.
     */
    Toolbar main_toolbar;
    TextView main_toolbar_title;
    BambooPlayer player;
    TextView channel_number_indicator;

    RelativeLayout activity_play_page_layout;
    LinearLayout entry_info;
    TextView entry_title;
    TextView entry_desc;
    TextView entry_duration_title;
    TextView entry_duration;
    TextView entry_category_title;
    TextView entry_category_text;
    PercentRelativeLayout video_view_container;
    PercentRelativeLayout entry_vod_info_container;
    View delete;

    PvpColors pvpColors;
    BambooUiUtils uiUtils;
    PvpHelper helper;
    PvpLocalizationHelper localizationHelper;


    /**
     * Both use cases are created anew on each delete request rather than when the fragment is
     * built.
     */
    private IsFileExistUseCase isFileExistUseCase;
    private DeleteVideoFileUseCase deleteVideoFileUseCase;
    /**
     * Set by newInstance. In a recreated fragment it stays null until afterViews reads it back
     * from the arguments.
     */
    public DownloadedEntry downloadedEntry;

    /**
     * The entry is also kept in the arguments, so it is restored if the system recreates the
     * fragment.
     */
    public static BambooOfflinePlayerFragment newInstance(DownloadedEntry downloadedEntry) {
        // Building the subclass means onCreate injects the dependencies and the views get bound.
        // The entry goes into the field for immediate use and into the arguments under
        // "downloadedEntry", which needs DownloadedEntry to be Serializable.
        BambooOfflinePlayerFragment_ fragment = new BambooOfflinePlayerFragment_();
        fragment.downloadedEntry = downloadedEntry;
        Bundle args = new Bundle();
        args.putSerializable("downloadedEntry", downloadedEntry);
        fragment.setArguments(args);
        return fragment;
    }

    void afterViews() {
        // The field takes precedence, and the arguments are the fallback. Every later step in this
        // method dereferences downloadedEntry, so at least one of the two must hold it.
        if (downloadedEntry == null && getArguments() != null) {
            downloadedEntry = (DownloadedEntry) getArguments().getSerializable("downloadedEntry");
        }
        // This shows the bar immediately. setPlayPageView below posts a second, delayed call that
        // hides or shows it for the current orientation.
        setVisibilityPlayerActionBar(true);
        setCustomFontsIfNeed();
        setupPlayer();
        setupColors();
        fillEntryDetails();
        // Applies the orientation-specific layout right away, because onConfigurationChanged only
        // reports later changes.
        setPlayPageView(getResources().getConfiguration());
        // Dialog texts are string resources passed through localizationHelper. Only the positive
        // button deletes; the negative one dismisses, and cancelable lets Back or an outside tap
        // close the dialog as well.
        delete.setOnClickListener(view -> new AlertDialog.Builder(view.getContext())
                .setTitle(localizationHelper.localizedString(getString(R.string.delete_entry_dialog_title)))
                .setMessage(localizationHelper.localizedString(getString(R.string.delete_entry_dialog_message)))
                .setCancelable(true)
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_yes_btn)),
                        (dialog, which) -> {
                            deleteEntry();
                        })
                .setNegativeButton(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_no_btn)),
                        (dialog, which) -> {
                            dialog.dismiss();
                        }).show());
    }

    private void setCustomFontsIfNeed() {
        if (helper.isCustomFontsEnabled()) {
            main_toolbar_title.setTypeface(helper.getCustomFont("400"));
            channel_number_indicator.setTypeface(helper.getCustomFont("700"));
            entry_title.setTypeface(helper.getCustomFont("400"));
            entry_desc.setTypeface(helper.getCustomFont("400"));
            entry_duration_title.setTypeface(helper.getCustomFont("400"));
            entry_duration.setTypeface(helper.getCustomFont("400"));
            entry_category_title.setTypeface(helper.getCustomFont("400"));
            entry_category_text.setTypeface(helper.getCustomFont("400"));
        }
    }

    private void deleteEntry() {
        isFileExistUseCase = new IsFileExistUseCase();
        // The callback hides the delete button whenever DeleteVideoFileUseCase invokes it.
        deleteVideoFileUseCase = new DeleteVideoFileUseCase(getContext(), () -> {
            delete.setVisibility(View.INVISIBLE);
        });

        // Deletion is attempted only when a file exists for the video id, so an entry without a
        // file leaves the button visible.
        if(isFileExistUseCase.isFileExist(downloadedEntry.getVideoId())){
            deleteVideoFileUseCase.delete(downloadedEntry.getVideoId());
        }
    }

    /**
     * Shows or hides the host's action bar. In both cases it also hides the search view and swaps
     * the drawer icon for an Up arrow. onDestroy restores the drawer icon, and the list fragment
     * restores search. Nothing happens when the host is detached or has no support action bar.
     */
    private void setVisibilityPlayerActionBar(boolean shouldDisplay) {
        BambooGalleryActivity activity = (BambooGalleryActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                if (shouldDisplay) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }

                if (activity.searchView != null) {
                    activity.searchView.setVisibility(View.GONE);
                }

                activity.drawerToggle.setDrawerIndicatorEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void setupPlayer() {
        // Only the thumbnail and video local paths are copied into the player's entry type. This
        // fragment registers as player interface after playback is requested.
        PvpDownloadedEntry entry = new PvpDownloadedEntry();
        entry.setThumbnailLocalPath(downloadedEntry.getThumbnailLocalPath());
        entry.setVideoLocalPath(downloadedEntry.getVideoLocalPath());
        player.playDownloadEntry(entry);
        player.setPlayerInterface(this);

    }

    private void fillEntryDetails() {
        entry_title.setText(downloadedEntry.getName());
        entry_desc.setText(downloadedEntry.getDescription());
        // The duration is taken as seconds and split into hours, minutes and seconds. For example,
        // 3725 gives 1 h, 125 % 60... i.e. 3725 / 3600 = 1, (3725 % 3600) / 60 = 2 and 3725 % 60 =
        // 5, shown as 01:02:05. Hours have no upper bound, so 360000 seconds shows as 100:00:00.
        long seconds = downloadedEntry.getDuration();
        String duration = String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, (seconds % 60));
        entry_duration.setText(duration);

        // Categories are comma-separated paths whose levels are joined by '>'. The first path
        // containing the current category name as a substring supplies its last level. For
        // example, with "Movies>Drama,Shows>Comedy" and current category "Shows", the text shown
        // is "Comedy". If no path matches, the text is left as the layout set it.
        String[] path = downloadedEntry.getCategories().split(",");
        String category = uiUtils.currentCategoryName;
        // Without a current category, both the category title and the category text are hidden.
        if (category == null || category.equals("")) {
            entry_category_text.setVisibility(View.GONE);
            entry_category_title.setVisibility(View.GONE);
        } else {
            for (String s : path) {
                if (s.contains(category)) {
                    String[] cat = s.split(">");
                    entry_category_text.setText(cat[cat.length - 1]);
                    break;
                }
            }
        }
    }

    public void setupColors() {
        activity_play_page_layout.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
        entry_title.setTextColor(pvpColors.getParsingColorFromConfig("playPagePrimaryTextColor"));

        // The hex strings are compared case-insensitively. When the background and primary text
        // colors match, the description uses the highlight color and the two titles use the
        // secondary text color. Otherwise the secondary/primary pair is used.
        if (pvpColors.getColorHexStringFromConfig("backgroundColor")
                .equalsIgnoreCase(pvpColors.getColorHexStringFromConfig("primaryTextColor"))) {
            entry_desc.setTextColor(pvpColors.getParsingColorFromConfig("secondaryHighlightColor"));
            entry_duration_title.setTextColor(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor"));
            entry_category_title.setTextColor(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor"));
        } else {
            entry_desc.setTextColor(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor"));
            entry_duration_title.setTextColor(pvpColors.getParsingColorFromConfig("playPagePrimaryTextColor"));
            entry_category_title.setTextColor(pvpColors.getParsingColorFromConfig("playPagePrimaryTextColor"));
        }
        entry_duration.setTextColor(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor"));
        entry_category_text.setTextColor(pvpColors.getParsingColorFromConfig("playPagePrimaryTextColor"));
        // ARGB black with alpha 0x55, roughly one third opaque, drawn behind the channel
        // indicator.
        channel_number_indicator.setBackgroundColor(Color.parseColor("#55000000"));
    }

    @Override
    public void onPlayerVideoSizeChanged(int width, int height) {

    }

    /**
     * Landscape hides the details and makes the player fill its parent. Portrait shows the details
     * and sizes the player to screen width divided by the layout's percent aspect ratio; for
     * example, 1080 px at ratio 1.5 gives a height of 720 px. Any other orientation value leaves
     * the params as they are but still reapplies them.
     */
    public void setPlayPageView(Configuration configuration) {
        // Display metrics come from the activity's window manager, so a detached fragment stops
        // here.
        if (getActivity() == null) return;

        PercentRelativeLayout.LayoutParams playerLayoutParams = (PercentRelativeLayout.LayoutParams) player.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = playerLayoutParams.getPercentLayoutInfo();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float width = displayMetrics.widthPixels;

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            entry_info.setVisibility(View.GONE);
            // The action bar change runs 300 ms later through a Handler bound to the calling
            // thread's looper, after the layout change below.
            new Handler().postDelayed(() -> setVisibilityPlayerActionBar(false), 300);
            playerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            entry_info.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> setVisibilityPlayerActionBar(true), 300);
            playerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerLayoutParams.height = Math.round(width / percentLayoutInfo.aspectRatio);
        }
        readPlayer(playerLayoutParams);
    }

    void readPlayer(PercentRelativeLayout.LayoutParams playerLayoutParams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // older platforms need the player re-attached for new layout params to apply
            RelativeLayout parent = (RelativeLayout) player.getParent();
            // When the player has no parent, the params are not applied at all. Otherwise it is
            // re-added into video_view_container with the new params.
            if (parent != null) {
                parent.removeView(player);
                player.setLayoutParams(playerLayoutParams);
                video_view_container.addView(player, playerLayoutParams);
            }
        } else {
            player.setLayoutParams(playerLayoutParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The framework calls this only for changes the activity handles itself instead of being
        // recreated; in that case the player is laid out again for the new orientation.
        setPlayPageView(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The remaining steps hand the action bar back: the Up arrow is turned off and the drawer
        // icon enabled, and syncState redraws the toggle for the current drawer state.
        if ((player != null) && player.isPlaying()) player.stop();
        BambooGalleryActivity activity = (BambooGalleryActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                activity.drawerToggle.setDrawerIndicatorEnabled(true);
                activity.drawerToggle.syncState();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing player is paused. onResume then resumes any player that is not playing,
        // including one the user had paused before.
        if ((player != null) && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((player != null) && !player.isPlaying()) {
            player.resume();
        }

    }

    /**
     * The remaining player callbacks are left empty because this screen reacts to none of them.
     */
    @Override
    public void onYoutubePlayerStateChanged(PlayerConstants.PlayerState state) {
    }

    @Override
    public void onPlayerStart() {
    }

    @Override
    public void onPlayerPlayPause(boolean isPlayed) {
    }

    @Override
    public void onPlayerSeeked() {
    }

    @Override
    public void onPlayerError() {
    }

    @Override
    public void onPlayerComplete() {
    }

    @Override
    public void toggleFullscreen(boolean b) {
    }


}
