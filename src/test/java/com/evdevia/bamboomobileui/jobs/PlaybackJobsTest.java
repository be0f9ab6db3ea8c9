/*
 * Tests for the playback jobs V1-V9. Each starts the app, reaches a player through the drawer, a
 * tile, the guide, the notification or a direct intent, and asserts the stream URL the player
 * built, its playing state and the on-screen texts. Most use the shared stub server. Some edit a
 * copy of its data in a server of their own, which ownServer points the app at before launch, and
 * stopOwnServer shuts it after the test. Helpers choose drawer items by position, press player
 * controls that may be faded out, read the BambooPlayer view and fetch an HTTP status.
 */
package com.evdevia.bamboomobileui.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.AppDriver;
import com.evdevia.bamboomobileui.AppTestCase;
import com.evdevia.bamboomobileui.services.BambooAppStateListenerService;
import com.evdevia.bamboomobileui.services.PlaybackService;
import com.evdevia.bamboomobileui.util.radio.PlayingRadioFactory;
import com.evdevia.bamboomobileui.view.activity.BambooPlayerActivity;
import com.evdevia.bamboomobileui.view.activity.BambooPlayerActivity_;
import com.evdevia.bamboomobileui.view.epg.adapter.GenericProgramsAdapter;
import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;
import com.evdevia.bambooplayer.BambooPlayer;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.bmartel.youtubetv.YoutubeTvView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Playback jobs V1-V9: each goes from the app's start to the player the user sees. */
public class PlaybackJobsTest extends AppTestCase {

    /**
     * The position is a drawer index; the tests use 1 for on-demand entries, 2 for live events and
     * 3 for channels.
     */
    private void openGalleryItem(int navPosition) {
        app.launch();
        app.click("btnSkipOnboarding");
        nav(navPosition);
    }

    private void nav(int navPosition) {
        ListView drawer = (ListView) app.view("main_activity_drawer_listview");
        // getChildAt returns only children that are laid out, so the view passed can be null for
        // an off-screen position.
        drawer.performItemClick(drawer.getChildAt(navPosition), navPosition, navPosition);
        app.settle();
    }

    private static String texts(View v) {
        // Unlike the browse test's helper, this one includes hidden views and quotes each text; it
        // is used only in failure messages.
        if (v instanceof TextView) return " '" + ((TextView) v).getText() + "'";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** A player control: a tap on faded-out controls only shows them, so a second tap is made then. */
    private void press(String id) {
        // Alpha 0 means the controls have faded. The first click only reveals them, and the wait
        // of 600 ms passes before the click that acts.
        if (app.view("kaltura_player_controls").getAlpha() == 0) {
            app.view(id).performClick();
            app.settle(java.time.Duration.ofMillis(600));
        }
        app.view(id).performClick();
        // Half a second after the acting click lets the player apply it before the caller reads
        // the URL or offset.
        app.settle(java.time.Duration.ofMillis(500));
    }

    private BambooPlayer player() {
        return (BambooPlayer) app.view("bamboo_player");
    }

    private int status(String url) throws Exception {
        // Opens a real connection to the stub and returns its response code; disconnect runs in
        // finally even if reading the code throws.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void v1VodEntryPlaysTheBuiltStreamWithPlayPauseAndSeek() throws Exception {
        openGalleryItem(1);
        app.tap("Studio Session");
        BambooPlayer player = player();
        // The on-demand URL is built from the entry id and the instance id inst1; the stub serving
        // it with 200 shows the URL is a real one.
        String url = app.server.baseUrl() + "/api/entry/0_yt08/flavors/playlist.m3u8?iid=inst1";
        assertEquals(url, player.video.toString());
        assertEquals(200, status(url));
        assertTrue(player.kalturaPlayer.isPlaying());
        assertEquals("10:00", ((TextView) app.view("time")).getText().toString());

        app.click("pause");
        assertFalse(player.kalturaPlayer.isPlaying());
        assertEquals(View.VISIBLE, app.view("play").getVisibility());
        app.click("play");
        assertTrue(player.kalturaPlayer.isPlaying());

        // 50 on the progress bar of this 10:00 entry should land at or past 5 × 60 × 1000 = 300000
        // ms, shown as "05:..".
        app.seek("mediacontroller_progress", 50);
        assertTrue(player.kalturaPlayer.getCurrentPosition() >= 5 * 60 * 1000);
        assertTrue(((TextView) app.view("time_current")).getText().toString().startsWith("05:"));
    }

    /** A stub server of its own, on a copy of stubs/server/data changed by the test, which the app is pointed at. */
    private StubServer own;

    private void ownServer(java.util.function.Consumer<ObjectNode> catalog) throws Exception {
        // Only the three data files are copied into a fresh temporary folder, and only
        // catalog.json is rewritten after the test's edit.
        Path dir = Files.createTempDirectory("data");
        for (String f : new String[] {"config.json", "catalog.json", "users.json"}) Files.copy(Paths.get("stubs/server/data", f), dir.resolve(f));
        ObjectMapper m = new ObjectMapper();
        ObjectNode c = (ObjectNode) m.readTree(dir.resolve("catalog.json").toFile());
        catalog.accept(c);
        m.writeValue(dir.resolve("catalog.json").toFile(), c);
        own = StubServer.start(0, dir);
        // The base URL preference must be set before app.launch(), so each caller launches after
        // this returns.
        new SharedPreferences_(RuntimeEnvironment.getApplication()).pvpServerBaseUrl().put(own.baseUrl());
    }

    @After
    public void stopOwnServer() {
        // The shared server stays to AppTestCase; only a server started here is stopped.
        if (own != null) own.stop();
    }

    private static ObjectNode entry(ObjectNode catalog, String id) {
        // Returns the live catalogue node itself or null; callers deepCopy it before changing it.
        for (JsonNode e : catalog.get("entries")) if (e.get("id").asText().equals(id)) return (ObjectNode) e;
        return null;
    }

    @Test
    public void v2LiveEventCountsDownPlaysWhileLiveAndShowsTheEndedDialog() throws Exception {
        // Morning Briefing is a copy of 0_live10 whose start and end are both set before now, so
        // opening it finds an event that has already ended.
        ownServer(c -> ((ArrayNode) c.get("entries")).add(entry(c, "0_live10").deepCopy()
                .put("id", "0_live12").put("name", "Morning Briefing").put("startDate", "now-7200").put("endDate", "now-600")));
        openGalleryItem(2);
        app.tap("Live Concert");
        BambooPlayer player = player();
        // The event that is on now shows no countdown and plays its live URL at once.
        assertEquals(View.GONE, app.view("bamboo_player_countdown_container").getVisibility());
        assertEquals(own.baseUrl() + "/live/0_live10/playlist.m3u8", player.video.toString());
        assertTrue(player.kalturaPlayer.isPlaying());
        assertEquals("Live", ((TextView) app.view("live_indicator_text")).getText().toString());

        app.back();
        nav(0);
        app.tap("Evening Debate");
        assertEquals(View.VISIBLE, app.view("bamboo_player_countdown_container").getVisibility());
        String left = ((TextView) app.view("bamboo_player_countdown_text")).getText().toString();
        // Either prefix passes, so a second boundary passing between loading the page and reading
        // the text does not fail the check.
        assertTrue(left, left.startsWith("00:01:59:") || left.startsWith("00:02:00:"));
        // A future event creates no player until it starts.
        assertTrue(player().kalturaPlayer == null);

        app.back();
        app.tap("Morning Briefing");
        AlertDialog ended = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ended.isShowing());
        assertEquals("Stream ended", shadowOf(ended).getTitle().toString());
    }

    @Test
    public void v3LiveChannelPlaysItsStreamAndShowsTheProgrammeOnAir() {
        openGalleryItem(3);
        app.tap("Evdevia News");
        BambooPlayer player = player();
        assertEquals(app.server.baseUrl() + "/live/ch1_abr/playlist.m3u8", player.video.toString());
        assertTrue(player.kalturaPlayer.isPlaying());
        assertEquals("Live", ((TextView) app.view("live_indicator_text")).getText().toString());
        // The programme on air is taken from the player's own schedule at offset 0, then looked
        // for in the programme guide strip.
        String onAir = player.channel.getCurrentItem(0).entry.name;
        assertNotNull(onAir + " not shown", AppDriver.withText(app.view("epg_container"), onAir, false));
    }

    @Test
    @Config(qualifiers = "television")
    public void v3YoutubeScheduleItemPlaysThroughTheYoutubePlayerWithTheProgrammeOnAirInTheOverlay() throws Exception {
        ownServer(c -> {
            // Adds a channel copied from the first one, with a new id, entry and number, type 1
            // and a rotation holding 0_yt08 for 60 minutes, so the item on air is Studio Session.
            ObjectNode yt = ((ObjectNode) c.get("channels").get(0)).deepCopy().put("name", "Evdevia Music").put("type", 1);
            yt.with("_id").put("$id", "ch3");
            yt.with("entry").put("id", "0_ch3live").put("name", "Evdevia Music");
            yt.with("info").put("ChannelNumber", "3");
            yt.putArray("rotation").addObject().put("entry", "0_yt08").put("minutes", 60);
            ((ArrayNode) c.get("channels")).add(yt);
        });
        app.launch();
        nav(3);
        app.tap("Evdevia Music");
        BambooPlayer player = player();
        YoutubeTvView youtube = null;
        ViewGroup wrapper = (ViewGroup) app.view("wrapper_bamboo_player");
        // The YouTube view is found among the wrapper's children; if it is missing, the next line
        // fails with a null pointer.
        for (int i = 0; i < wrapper.getChildCount(); i++) if (wrapper.getChildAt(i) instanceof YoutubeTvView) youtube = (YoutubeTvView) wrapper.getChildAt(i);
        assertEquals(View.VISIBLE, youtube.getVisibility());
        assertTrue(player.kalturaPlayer == null);
        assertTrue(player.isPlaying());
        // A MENU key press, down then up, opens the overlay on a television.
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        app.settle();
        PvpChannelScheduleItem onAir = player.channel.getCurrentItem(0);
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy"), time = new SimpleDateFormat("HH:mm");
        // Builds "day | start - end" from the schedule times in seconds times 1000. A 60-minute
        // item from 14:00 reads "<day> | 14:00 - 15:00".
        String when = day.format(new Date(onAir.getStartTimeFromSchedule() * 1000L)) + " | " + time.format(new Date(onAir.getStartTimeFromSchedule() * 1000L))
                + " - " + time.format(new Date(onAir.getEndTimeFromSchedule() * 1000L));
        assertNotNull(AppDriver.withText(app.view("player_overlay_container"), "Studio Session", false));
        assertNotNull(when + " not in" + texts(app.view("player_overlay_container")), AppDriver.withText(app.view("player_overlay_container"), when, false));
    }

    @Test
    public void v4EpgGridShowsTheSchedulesAndPlaysAPastProgrammeAsCatchUpOnEachChannel() throws Exception {
        // programmes of 20 minutes, so that a whole past one shows in the guide's first slot at any hour
        ownServer(c -> {
            // Each of the first two channels gets six 20-minute programmes named Show A1 to A6 and
            // Show B1 to B6.
            for (int ch = 0; ch < 2; ch++) {
                ArrayNode rotation = ((ObjectNode) c.get("channels").get(ch)).putArray("rotation");
                for (int i = 1; i <= 6; i++) rotation.addObject().put("name", "Show " + (char) ('A' + ch) + i).put("minutes", 20);
            }
        });
        app.launch();
        app.click("btnSkipOnboarding");
        app.tap("TV guide");
        assertNotNull(AppDriver.withText(app.view("channels_recycler_view"), "Evdevia Sport", false));
        // Sport first, so News must not keep Sport's stream
        for (String channel : new String[] {"ch2", "ch1"}) {
            RecyclerView rows = (RecyclerView) app.view("epg_recycler_view");
            assertEquals(2, rows.getAdapter().getItemCount());
            // Row 0 holds ch1 and row 1 holds ch2; the first child of each row view is its
            // programme list.
            RecyclerView row = (RecyclerView) ((ViewGroup) rows.getChildAt(channel.equals("ch1") ? 0 : 1)).getChildAt(0);
            List<EPGEvent> events = ((GenericProgramsAdapter) row.getAdapter()).getArrayList();
            assertEquals(channel, events.get(0).getChannel().pvpChannel.getId());
            EPGEvent past = null;
            // Keeps the last ended programme whose title is visible in the row, so the tap below
            // finds it.
            for (EPGEvent e : events) if (e.getEnd() <= System.currentTimeMillis() && AppDriver.withText(row, e.getTitle(), true) != null) past = e;
            app.tap(past.getTitle());

            BambooPlayer player = player();
            // The offset is in seconds behind live. It should be within 60 of now minus the
            // programme's start, and it also names the catch-up playlist.
            long behind = player.getCurrentOffsetPosition();
            assertTrue(Math.abs(behind - (System.currentTimeMillis() - past.getStart()) / 1000) < 60);
            assertEquals(own.baseUrl() + "/live/" + channel + "_dvr/playlist-" + behind + ".m3u8", player.video.toString());
            assertTrue(player.isPlaying());
            // Back, then the guide again, so the second channel starts from a fresh guide.
            app.back();
            app.tap("TV guide");
        }
    }

    @Test
    public void v5DvrRewindsAndForwardsOnAChannelWithDvr() {
        openGalleryItem(3);
        app.tap("Evdevia Sport");
        BambooPlayer player = player();
        // At the live edge the channel plays playlist-live.
        assertEquals(app.server.baseUrl() + "/live/ch2_dvr/playlist-live.m3u8", player.video.toString());
        press("rew");
        press("rew");
        // Two rewinds give an offset of 60, 30 seconds each; each forward removes 30, down to
        // playlist-0.
        assertEquals(app.server.baseUrl() + "/live/ch2_dvr/playlist-60.m3u8", player.video.toString());
        assertEquals(60, player.getCurrentOffsetPosition());
        press("ffwd");
        assertEquals(app.server.baseUrl() + "/live/ch2_dvr/playlist-30.m3u8", player.video.toString());
        press("ffwd");
        assertEquals(app.server.baseUrl() + "/live/ch2_dvr/playlist-0.m3u8", player.video.toString());
        // The indicator is uppercased before the comparison, so its case does not matter.
        assertEquals("LIVE", ((TextView) app.view("live_indicator_text")).getText().toString().toUpperCase());
    }

    @Test
    public void v6CastSessionLoadsThePlayingEntryOnTheRemoteClient() {
        openGalleryItem(1);
        app.tap("Studio Session");
        BambooPlayer player = player();
        assertTrue(player.kalturaPlayer.isPlaying());

        // Once a cast session starts, local playback stops and the remote client loads the same
        // URL and title.
        app.cast();
        SessionManager sessions = CastContext.getSharedInstance(app.current()).getSessionManager();
        assertFalse(player.kalturaPlayer.isPlaying());
        MediaInfo remote = sessions.getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        assertEquals(app.server.baseUrl() + "/api/entry/0_yt08/flavors/playlist.m3u8?iid=inst1", remote.getContentId());
        assertEquals("Studio Session", remote.getMetadata().getString(MediaMetadata.KEY_TITLE));
    }

    @Test
    public void v7RadioPlaysAndPausesFromThePlaybackNotification() throws Exception {
        // Gives the radio stream a 600000 ms duration and a preparation delay of 10, so the shadow
        // player can prepare it when play is pressed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.server.baseUrl() + "/radio/one.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 10));
        app.launch();
        app.click("btnSkipOnboarding");
        app.click("btn_play");
        assertTrue(PlayingRadioFactory.getInstance().isRadioPlaying());

        // Sending the app to the background puts the playback service in the foreground with its
        // notification.
        app.background();
        Service service = app.services.get(PlaybackService.class.getName()).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Radio One", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification carries a single action, which reads Pause while the radio plays.
        assertEquals(1, shown.actions.length);

        app.tap("Pause");
        assertFalse(PlayingRadioFactory.getInstance().isRadioPlaying());
        // After the pause the same action reads Play.
        assertEquals("Play", shadowOf(service).getLastForegroundNotification().actions[0].title.toString());
    }

    @Test
    public void v8StandalonePlayerScreenPlaysTheGivenStream() {
        app.launch();
        app.click("btnSkipOnboarding");
        String url = app.server.baseUrl() + "/api/entry/0_trail01/flavors/playlist.m3u8?iid=inst1";
        // The player activity is opened directly with the full stream URL as its VIDEO_ID extra.
        app.start(new Intent(RuntimeEnvironment.getApplication(), BambooPlayerActivity_.class).putExtra(BambooPlayerActivity.VIDEO_ID, url));
        VideoView video = (VideoView) app.view("video_view");
        assertEquals(url, shadowOf(video).getVideoURIString());
        // The progress bar stays up until the video is prepared. Calling the prepared listener by
        // hand hides it and starts playback.
        assertEquals(View.VISIBLE, app.view("player_progress_bar").getVisibility());
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, app.view("player_progress_bar").getVisibility());
        assertTrue(video.isPlaying());
    }

    @Test
    public void v9GalleryStartsTheAppStateServiceWhichReportsTheReturnToTheForeground() {
        app.launch();
        app.click("btnSkipOnboarding");
        assertTrue(app.describe(), app.services.containsKey(BambooAppStateListenerService.class.getName()));

        List<String> sent = new ArrayList<>();
        // The receiver is registered on the application for this action only, so it collects
        // nothing but foreground notices.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("PvpAppForegroundNotification"));
        app.background();
        app.foreground();
        // Background then foreground gives exactly one broadcast, so going to the background sends
        // none.
        assertEquals(Arrays.asList("PvpAppForegroundNotification"), sent);
    }
}
