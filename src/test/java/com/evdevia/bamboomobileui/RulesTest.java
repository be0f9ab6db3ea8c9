/*
 * Checks the app's and the player's own classes directly, one test per area: downloads, EPG time
 * and pixel maths, the EPG view, the exchange animation, the DVR bar and audio recording. Each
 * test builds its inputs in code, calls the class under test and asserts on what comes back. They
 * share the Robolectric application context, and they idle the main looper so that posted or
 * delayed work runs before anything is checked. Some tests change global state that later code can
 * see: the PvpHelper config, the framework clock and the ShadowMediaPlayer media info provider.
 */
package com.evdevia.bamboomobileui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.evdevia.bambooplayer.BambooPlaybackControlsView;
import com.evdevia.bambooplayer.BambooPlayerDvrControls;
import com.evdevia.bamboomobileui.db.entity.DownloadedEntry;
import com.evdevia.bamboomobileui.usecases.DeleteVideoFileUseCase;
import com.evdevia.bamboomobileui.usecases.FetchAllDownloadedVideosUseCase;
import com.evdevia.bamboomobileui.usecases.IsFileExistUseCase;
import com.evdevia.bamboomobileui.usecases.SaveEntryToDatabaseUseCase;
import com.evdevia.bamboomobileui.util.CurveExchangeTransformer;
import com.evdevia.bamboomobileui.util.ExchangeCoordinates;
import com.evdevia.bamboomobileui.util.ExchangeSizes;
import com.evdevia.bamboomobileui.util.RecordAudioUtils;
import com.evdevia.bamboomobileui.view.epg.BambooDataService;
import com.evdevia.bamboomobileui.view.epg.model.EPGChannel;
import com.evdevia.bamboomobileui.view.epg.model.EPGData;
import com.evdevia.bamboomobileui.view.epg.model.EPGDataImpl;
import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;
import com.evdevia.bamboomobileui.view.epg.model.TimelineModel;
import com.evdevia.bamboomobileui.view.epg.utils.EPGUtil;
import com.evdevia.bamboomobileui.view.epg.utils.Utils;
import com.evdevia.bamboomobileui.view.epg.view.EPGView;
import com.evdevia.bamboomobileui.view.epg.view.EPGView_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpConfig;
import com.evdevia.pvpclient.objects.PvpEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Rules of the UI's and the player's own classes that the jobs rest on: downloads, EPG maths, exchange animation, DVR bar, recording. */
public class RulesTest extends AppTestCase {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds a minimal entry with fixed values (duration 120, media type 1, thumbnail URL made
     * from the id) so the download test can check that each of them comes back from the database.
     */
    private static PvpEntry entry(String id, String name) {
        PvpEntry e = new PvpEntry();
        e.id = id;
        e.name = name;
        e.duration = 120;
        e.mediaType = 1;
        e.thumbnailUrl = "http://t/" + id;
        return e;
    }

    @Test
    public void aDownloadIsSavedListedAndDeletedWithItsFiles() throws Exception {
        new SaveEntryToDatabaseUseCase(ctx).save("/v/0_a.mp4", "/v/0_a.jpg", entry("0_a", "Alpha"));
        // Saves the second entry with a null thumbnail path, which shows that a download with no
        // local thumbnail is still stored and listed.
        new SaveEntryToDatabaseUseCase(ctx).save("/v/0_b.mp4", null, entry("0_b", "Beta"));
        List<DownloadedEntry> rows = new FetchAllDownloadedVideosUseCase(ctx).fetchAllVideos();
        assertEquals(2, rows.size());
        // The fetch order is not assumed; the row is picked by its video id.
        DownloadedEntry a = rows.get(0).getVideoId().equals("0_a") ? rows.get(0) : rows.get(1);
        assertEquals(Arrays.asList("Alpha", 120L, 1, "http://t/0_a", "/v/0_a.mp4", "/v/0_a.jpg"),
                Arrays.asList(a.getName(), a.getDuration(), a.getMediaType(), a.getThumbnailUrl(), a.getVideoLocalPath(), a.getThumbnailLocalPath()));

        // Creates real files, named by video id plus extension, in the external storage folder
        // that the delete and exists use cases work on; 0_a gets both a video and a thumbnail.
        File dir = new File(Environment.getExternalStorageDirectory(), "Sabra");
        dir.mkdirs();
        for (String name : new String[]{"0_a.mp4", "0_a.jpg", "0_b.mp4"}) assertTrue(new File(dir, name).createNewFile());
        AtomicInteger deleted = new AtomicInteger();
        new DeleteVideoFileUseCase(ctx, deleted::incrementAndGet).delete("0_a");
        // Two seconds of fake time let any work the delete posts to the main looper run, including
        // the callback that bumps the counter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Asserts at least one callback rather than an exact count.
        assertTrue(deleted.get() > 0);
        // Existence is looked up by video id alone; 0_b's file must survive the deletion of 0_a.
        assertFalse(new IsFileExistUseCase().isFileExist("0_a"));
        assertTrue(new IsFileExistUseCase().isFileExist("0_b"));
        rows = new FetchAllDownloadedVideosUseCase(ctx).fetchAllVideos();
        assertEquals(1, rows.size());
        assertEquals("0_b", rows.get(0).getVideoId());
    }

    @Test
    public void epgTimeAndPixelsConvertBothWaysAndFindTheEventUnderATime() {
        // One EPG slot's width in pixels on this device, the unit that every following conversion
        // is measured in.
        float slot = Utils.convertDpToPixel(Utils.SLOT_WIDTH_DP, ctx);
        // A 15-minute span on a 15-minute slot is exactly one slot wide; the TV case uses the TV
        // slot width with a 30-minute slot.
        assertEquals(slot, Utils.epgScale(ctx, 900_000, 900_000, false), 0.01);
        assertEquals(Utils.convertDpToPixel(Utils.SLOT_WIDTH_DP_TV, ctx), Utils.epgScale(ctx, 1_800_000, 1_800_000, true), 0.01);
        // Half a slot in pixels converts back to 450,000 ms, which is half of 900,000; the
        // tolerance is what one pixel is worth in milliseconds.
        assertEquals(450_000, Utils.convertPxToMilliseconds(900_000, Math.round(slot / 2), false, ctx), 900_000 / slot);
        // a row scrolls to the same scale as its cells: the configured slot is in seconds, like EPGView's
        PvpHelper_.getInstance_(ctx).setConfig(PvpConfig.parseFromString("{\"channels\":{\"epgTimeSlot\":1800}}"));
        // With a 1800 s slot, the gap from 1,000,000 to 1,450,000 ms is 450,000 ms, a quarter of
        // 1,800,000 ms, so the offset is slot / 4 pixels.
        assertEquals(slot / 4, Utils.getInitialProgramOffsetPx(1_000_000, 1_450_000, ctx), 0.01);

        ArrayList<EPGEvent> events = new ArrayList<>();
        ArrayList<TimelineModel> cells = new ArrayList<>();
        // Three 10-minute events at 0, 10 and 40 minutes, with a gap from 20 to 40 minutes, and
        // one timeline cell starting at each event's start.
        for (long start : new long[]{0, 600_000, 2_400_000}) {
            events.add(new EPGEvent(null, start, start + 600_000, "p" + start, null));
            TimelineModel cell = new TimelineModel();
            cell.setTime(start);
            cells.add(cell);
        }
        // 900,000 ms falls inside the second event, so index 1; a time equal to an event's start
        // picks that event.
        assertEquals(1, Utils.getInitialPositionInList(900_000, events));
        assertEquals(2, Utils.getInitialPositionInList(2_400_000, events));
        // A time before every event falls back to index 0.
        assertEquals(0, Utils.getInitialPositionInList(-1, events));
        // 2,399,999 ms lies in the gap just before the third cell, so the cell that started at
        // 600,000 ms is chosen.
        assertEquals(1, Utils.getInitialPositionInTimelineList(2_399_999, cells));

        long now = System.currentTimeMillis();
        SystemClock.setCurrentTimeMillis(now); // the framework's clock (DateUtils) starts at 1970 under Robolectric; the app's is real
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(now + 86_400_000L));
        // A time one day ahead reads "Tomorrow" plus its 24-hour HH:mm time; with true, the same
        // kind of label uses a 12-hour clock with AM or PM.
        assertEquals("Tomorrow " + time, EPGUtil.getEPGdayName(now + 86_400_000L, false));
        assertTrue(EPGUtil.getEPGdayName(now, true).matches("Today \\d{1,2}:\\d\\d [AP]M"));
    }

    /**
     * Builds a channel from JSON; n start times give n - 1 schedule items, each ending where the
     * next begins, so channel("ch3", 0, 60) holds one item from 0 to 60 s, with entry ids made
     * from the name plus the index.
     */
    private static PvpChannel channel(String name, long... startsSeconds) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i + 1 < startsSeconds.length; i++) {
            items.append(i == 0 ? "" : ",").append("{\"entry\":{\"id\":\"").append(name).append(i).append("\",\"name\":\"").append(name).append(i)
                    .append("\"},\"alignedStartTime\":").append(startsSeconds[i]).append(",\"alignedEndTime\":").append(startsSeconds[i + 1]).append('}');
        }
        return PvpChannel.parseFromString("{\"_id\":{\"$id\":\"" + name + "\"},\"name\":\"" + name + "\",\"entry\":{\"id\":\"0_" + name
                + "\",\"thumbnailUrl\":\"http://t\"},\"schedules\":[{\"date\":0,\"scheduleItems\":[" + items + "]}]}");
    }

    @Test
    public void theEpgNowLineSitsAtNowAndPagesMergeByChannel() {
        // The current time in seconds, floored to a 900-second (15-minute) boundary.
        long slotStart = System.currentTimeMillis() / 1000 / 900 * 900;
        // ch1 gets two programmes, from an hour before slotStart to 10 minutes after it and from
        // there to two hours after; ch2 gets one programme spanning now.
        List<PvpChannel> channels = new ArrayList<>(Arrays.asList(channel("ch1", slotStart - 3600, slotStart + 600, slotStart + 7200),
                channel("ch2", slotStart - 1800, slotStart + 7200)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EPGView epg = EPGView_.build(host);
        // The EPG window is given in seconds, from one hour before slotStart to three hours after
        // it.
        epg.startOfEpg = slotStart - 3600;
        epg.endOfEpg = slotStart + 3 * 3600;
        // A fixed 1080 x 800 layout gives the view real widths, which the now-line position is
        // measured from.
        host.setContentView(epg, new FrameLayout.LayoutParams(1080, 800));
        shadowOf(Looper.getMainLooper()).idle();
        epg.setPvpChannels(channels, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        float slot = Utils.convertDpToPixel(Utils.SLOT_WIDTH_DP, ctx);
        // the timeline starts one 15-minute cell before the one holding now
        long now = System.currentTimeMillis();
        // The expected x is the channel column's width plus the elapsed time since the start of
        // the cell before now's, in slots; 5 minutes into a cell that is 20 of 15 minutes, so 1.33
        // slots past the column.
        float expected = epg.channels_recycler_view.getWidth() + slot * (now - (now / 900_000 - 1) * 900_000) / 900_000f;
        assertEquals(View.VISIBLE, epg.epg_now_lineView.getVisibility());
        assertEquals(expected, epg.epg_now_lineView.getX(), 2f);

        assertEquals(2, epg.epgData.getChannelCount());
        // Start times are stored in milliseconds, the schedule's seconds times 1000.
        assertEquals(Arrays.asList((slotStart - 3600) * 1000, (slotStart + 600) * 1000),
                Arrays.asList(epg.epgData.getEvent(0, 0).getStart(), epg.epgData.getEvent(0, 1).getStart()));
        // A second data set built from the same channels, apart from the view's, to test merging
        // pages.
        EPGData page = new EPGDataImpl(BambooDataService.getChannelData(channels));
        EPGChannel again = page.getOrCreateChannel(page.getChannel(1));
        // Asking for a channel already present returns that same instance, not a duplicate.
        assertSame(page.getChannel(1), again);
        // A channel from another page is appended as the third channel and linked after the
        // previous last one, in both directions.
        EPGChannel added = page.getOrCreateChannel(new EPGDataImpl(BambooDataService.getChannelData(Arrays.asList(channel("ch3", 0, 60)))).getChannel(0));
        assertEquals(3, page.getChannelCount());
        assertSame(page.getChannel(1), added.getPreviousChannel());
        assertSame(added, page.getChannel(1).getNextChannel());
    }

    @Test
    public void theExchangeAnimationStartsAtEachViewAndEndsSwapped() {
        // Animates from coordinates (0,0) to (300,400), with sizes 1080 x 600 and 200 x 120, and a
        // third argument of 200.
        CurveExchangeTransformer t = new CurveExchangeTransformer(new ExchangeCoordinates(0, 0, 300, 400), new ExchangeSizes(1080, 600, 200, 120), 200);
        Pair<ExchangeCoordinates, ExchangeSizes> start = t.transform(0), end = t.transform(1), mid = t.transform(0.5f);
        // source output = the tapped view (the input target); target output = the video (the input source)
        assertEquals("ExchangeCoordinates{sourceX=300.0, sourceY=400.0, targetX=0.0, targetY=0.0}", start.first.toString());
        assertEquals(Arrays.asList(200f, 120f, 1080f, 600f), Arrays.asList(start.second.getSourceWidth(), start.second.getSourceHeight(), start.second.getTargetWidth(), start.second.getTargetHeight()));
        // At progress 1 the positions have swapped: the source output sits at the input source
        // (0,0) and the target output at (300,400), with the sizes swapped the same way.
        assertEquals(0, end.first.getSourceX(), 0.01);
        assertEquals(0, end.first.getSourceY(), 0.01);
        assertEquals(300, end.first.getTargetX(), 0.01);
        assertEquals(400, end.first.getTargetY(), 0.01);
        assertEquals(1080, end.second.getSourceWidth(), 0.01);
        assertEquals(120, end.second.getTargetHeight(), 0.01);
        // half way the two pass on opposite sides of the line, each curve pixels off it
        float[] expected = {150 - 160, 200 + 120, 150 + 160, 200 - 120};
        float[] actual = {mid.first.getSourceX(), mid.first.getSourceY(), mid.first.getTargetX(), mid.first.getTargetY()};
        for (int i = 0; i < 4; i++) assertEquals(expected[i], actual[i], 0.01);
    }

    /** Stands in for the BambooPlayer the DVR bar sits in. */
    private static class Player extends FrameLayout implements BambooPlaybackControlsView.BambooPlaybackControlsViewInterface {
        /**
         * Records each control callback in the order it is received.
         */
        final List<String> calls = new ArrayList<>();

        Player(Context c) {
            super(c);
        }

        public void playOrPauseVideoDVR() { calls.add("playPause"); }
        public void setDvrForward() { calls.add("forward"); }
        public void setDvrRewind() { calls.add("rewind"); }
        public void toggleFullScreenMode(boolean on) { calls.add("fullScreen"); }
    }

    @Test
    public void theDvrButtonsDriveTheEnclosingPlayerAndTheBarHidesAgain() {
        Player player = new Player(ctx);
        FrameLayout wrapper = new FrameLayout(ctx);
        BambooPlayerDvrControls dvr = new BambooPlayerDvrControls(ctx);
        wrapper.addView(dvr);
        // The bar sits inside an extra layout rather than directly in the player, so its clicks
        // reach the interface-implementing player through more than one parent.
        player.addView(wrapper);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(player); // a detached view never runs its delayed hide
        ArrayList<View> buttons = new ArrayList<>();
        // Buttons are collected by content description in the order rewind, pause, forward, so the
        // click order below matches the expected call list.
        dvr.findViewsWithText(buttons, "Rewind", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        dvr.findViewsWithText(buttons, "Pause", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        dvr.findViewsWithText(buttons, "Forward", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View b : buttons) b.performClick();
        assertEquals(Arrays.asList("rewind", "playPause", "forward"), player.calls);

        // In the DVR_PAUSE state the middle button's content description becomes "Play".
        dvr.setControlsType(BambooPlayerDvrControls.ControlsType.DVR_PAUSE);
        assertEquals("Play", buttons.get(1).getContentDescription());
        dvr.showControls(true);
        assertEquals(View.VISIBLE, dvr.getVisibility());
        // Four seconds of fake time run the bar's delayed hide, so after being shown it ends up
        // GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, dvr.getVisibility());
    }

    @Test
    public void theUploadDialogPlaysWhatTheGalleryRecorded() throws Exception {
        // Every data source given to a media player reports 12 s of media, so the duration check
        // below has a known value.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12_000, 0));
        RecordAudioUtils gallery = new RecordAudioUtils(ctx);
        gallery.startRecording();
        // The recorder is a private field; reflection reads its output path so the played source
        // can be compared with it.
        java.lang.reflect.Field field = RecordAudioUtils.class.getDeclaredField("recorder");
        field.setAccessible(true);
        String recorded = shadowOf((MediaRecorder) field.get(gallery)).getOutputPath();
        gallery.stopRecording();
        // A fresh instance, not the one that recorded, plays the recording, so the file path is
        // not held by the recording instance.
        MediaPlayer player = new RecordAudioUtils(ctx).playRecoding();
        assertEquals(DataSource.toDataSource(recorded), shadowOf(player).getDataSource());
        assertEquals(12_000, player.getDuration());
    }
}
