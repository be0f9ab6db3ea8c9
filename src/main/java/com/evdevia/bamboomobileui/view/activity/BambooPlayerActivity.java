/*
 * Plays a video whose URI arrives in the launching intent's "video_id" extra in a VideoView, shows
 * a spinner until the player is prepared, and lets the MENU key slide a channel overlay fragment
 * in and out. Setup runs through initActivity, which expects the views and the pvpColors,
 * pvpHelper and channelModel fields to be filled in already; this class's own onCreate does
 * neither. When the intent also carries a serialized "channel", startVideo asks channelModel for
 * its schedule with this activity as callback, and channelScheduleRequestSuccess passes only the
 * entries not yet over to the overlay.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.fragment.BambooPlayerOverlayFragment;
import com.evdevia.pvpclient.models.PvpChannelModel;
import com.evdevia.pvpclient.models.PvpChannelModelCallback;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;

import java.util.ArrayList;

public class BambooPlayerActivity extends AppCompatActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, PvpChannelModelCallback {
	
	public final static String VIDEO_ID = "video_id";
	private int position = 0;
	private int retryCounter = 0;
	private boolean isOverlayShowing = false;
	/**
	 * Reused across schedule callbacks: cleared and refilled each time, and the same list object
	 * is handed to the overlay fragment.
	 */
	private ArrayList<PvpChannelScheduleItem> scheduleItems = new ArrayList<>();
	
	// views
	VideoView videoView;
	/**
	 * These view fields are package-visible and stay null until a subclass assigns them, so every
	 * method that touches them needs that done first.
	 */
	RelativeLayout activity_player_main_layout;
	ProgressBar player_progress_bar;
	FrameLayout player_overlay_container;
	PvpColors pvpColors;
	PvpHelper pvpHelper;
	PvpChannelModel channelModel;
	
	private PvpChannel channel = null;
	private BambooPlayerOverlayFragment playerOverlayFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Only the base call here, so view binding and the call to initActivity must be driven
		// from outside this method.
		super.onCreate(savedInstanceState);
	}
	
	void initActivity()
	{
		activity_player_main_layout.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
		player_progress_bar.getIndeterminateDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"), PorterDuff.Mode.MULTIPLY);
		// The spinner is shown before startVideo so it stays visible until the prepared listener
		// hides it.
		showProgress();
		startVideo();
		// The overlay fragment is created after startVideo has already issued the schedule
		// request, so the callbacks that use it rely on that request answering after this line.
		playerOverlayFragment = BambooPlayerOverlayFragment.newInstance(this);
		if (!pvpHelper.isTvScreen())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	void displayOverlayFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.trans_slide_in_up,
				R.anim.trans_slide_out_down,
				R.anim.trans_slide_in_up,
				R.anim.trans_slide_out_down);
		ft.replace(R.id.player_overlay_container, playerOverlayFragment);
		try
		{
			// commit throws once the activity state has been saved, and the fallback then commits
			// anyway, accepting that the transaction may be lost on restore.
			ft.commit();
		} catch (Exception e)
		{
			try
			{
				ft.commitAllowingStateLoss();
			}
			catch (Exception e1)
			{

			}
		}
		player_overlay_container.requestFocus();
		isOverlayShowing = true;
	}

	void removeOverlayFragment()
	{
		// The container is animated out first and the fragment is removed only when the animation
		// ends, so isOverlayShowing stays true during the slide and a MENU press in that window
		// starts another slide-out.
		Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.trans_slide_out_down);
		slideDown.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		slideDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				FragmentManager fm = getSupportFragmentManager();

				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(playerOverlayFragment);
				ft.commit();
				isOverlayShowing = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		player_overlay_container.startAnimation(slideDown);
	}

	public void startVideo()
	{
		try
		{
			Intent intentIntent = getIntent();
			String videoId =  intentIntent.getExtras().getString(VIDEO_ID);

			if ((android.os.Build.VERSION.SDK_INT < 21)){
				if (videoId.contains("https")){
					videoId = videoId.replace("https://", "http://");
				}
			}

			Uri video = Uri.parse(videoId);
			videoView.setVideoURI(video);
			channel = (PvpChannel)intentIntent.getSerializableExtra("channel");
			if (channel != null)
			{
				channelModel.getScheduleForChannel(channel, this);
			}

		}
		catch (Exception e)
		{
			// Any failure above, such as missing extras or a null video_id, is only logged, and
			// the listeners below are still attached.
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		videoView.requestFocus();
		// Playback starts only once the player reports it is prepared, which is also when the
		// spinner goes away.
		videoView.setOnPreparedListener(player -> {
			hideProgress();
			videoView.start();
		});
		videoView.setOnErrorListener(this);
		if (android.os.Build.VERSION.SDK_INT >= 17)
			videoView.setOnInfoListener(this);
	}
	 
	public void toggleBars(boolean showBars)
	{
		// true sets FLAG_FORCE_NOT_FULLSCREEN and false sets FLAG_FULLSCREEN; each call sets just
		// its one flag.
		if (showBars)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		else
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	void showProgress()
	{
		player_progress_bar.setVisibility(View.VISIBLE);
	}
	
	void hideProgress()
	{
		player_progress_bar.setVisibility(View.GONE);
	}
	
	boolean isProgressShowing()
	{
		return (player_progress_bar.getVisibility() == View.VISIBLE);
	}


	@Override
	public void channelRequestSuccess(PvpChannel channel) {

	}

	@Override
	public void channelRequestSuccess(ArrayList<PvpChannel> channels) {

	}

	@Override
	public void channelRequestFail() {

	}

	@Override
	public  void channelEpgRequestSuccess(ArrayList<PvpChannel> channels, int totalChannels)
	{
		playerOverlayFragment.setChannels(channels);
	}
	
	@Override
	public void channelScheduleRequestSuccess(PvpChannel channel)
	{
		scheduleItems.clear();
		// Current time in seconds corrected by the server offset: 10,000,500 ms gives 10,000 s,
		// and an offset of 20 gives 9,980, so an item ending at 9,990 is kept, and an item with
		// end 3,600 and schedule start 7,200 is kept because 10,800 exceeds 9,980.
		long serverTime = (System.currentTimeMillis())/1000 - pvpHelper.getServerTimeOffset();
		for (PvpChannelScheduleItem t : channel.getScheduleItems())
		{
			if (t.endTime > serverTime)
			{
				scheduleItems.add(t);
			}
			// short end times are treated as offsets from the schedule start
			else if (t.endTime <= 86400 && t.endTime + t.scheduleStartTime > serverTime)
			{
				scheduleItems.add(t);
			}
		}
		playerOverlayFragment.setScheduleItems(scheduleItems);
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		return true;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			// Only key releases count, and the MENU toggle works only when a channel arrived with
			// the intent; every other event goes to the default dispatch.
			if (channel != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{
				if (isOverlayShowing)
				{
					removeOverlayFragment();
				}
				else
				{
					displayOverlayFragment();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
