// Stand-in for fr.bmartel youtubetv's YoutubeTvView (not served): a plain FrameLayout holding a YouTube player engine that loads and decodes nothing.
// playVideo() reports ready, then BUFFERING and PLAYING; playPause() toggles PLAYING and PAUSED; the played time follows
// SystemClock.elapsedRealtime() up to a nominal duration, then ENDED; seekTo() moves it. Listener calls are posted to the main looper.
package fr.bmartel.youtubetv;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.bmartel.youtubetv.listener.IPlayerListener;
import fr.bmartel.youtubetv.model.VideoInfo;
import fr.bmartel.youtubetv.model.VideoQuality;
import fr.bmartel.youtubetv.model.VideoState;

public class YoutubeTvView extends FrameLayout {
    /** Length given to every video, in seconds, since no media is read. */
    public static final long NOMINAL_DURATION_S = 10 * 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = this::checkEnd;
    private VideoInfo videoInfo;
    private VideoState state = VideoState.UNSTARTED;
    private long playedMs;
    private long anchorRealtimeMs;
    private VideoQuality quality;
    private MediaSession mediaSession;
    private boolean closed;

    public YoutubeTvView(Context context) {
        super(context);
    }

    public YoutubeTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoutubeTvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlaybackQuality(VideoQuality quality) {
        // The quality is only stored and changes nothing here, whereas the library passes it on to
        // the YouTube player.
        this.quality = quality;
    }

    public void addPlayerListener(IPlayerListener listener) {
        listeners.add(listener);
    }

    public void playVideo(String videoId) {
        if (closed) return;
        handler.removeCallbacks(endCheck);
        videoInfo = new VideoInfo(videoId);
        playedMs = 0;
        final VideoInfo info = videoInfo;
        handler.post(() -> {
            if (closed) return;
            for (IPlayerListener l : listeners) l.onPlayerReady(info);
        });
        setState(VideoState.BUFFERING);
        setState(VideoState.PLAYING);
    }

    public void playPause() {
        if (closed || videoInfo == null) return;
        if (state == VideoState.PLAYING) {
            setState(VideoState.PAUSED);
        } else {
            if (state == VideoState.ENDED) playedMs = 0;
            setState(VideoState.PLAYING);
        }
    }

    public void seekTo(int seconds) {
        seekTo(seconds, true);
    }

    public void seekTo(int seconds, boolean allowSeekAhead) {
        if (closed || videoInfo == null) return;
        // allowSeekAhead is ignored here; in the YouTube player API it decides whether a seek may
        // request data that is not yet buffered.
        playedMs = Math.max(0, Math.min(seconds * 1000L, NOMINAL_DURATION_S * 1000));
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        notifyState();
        scheduleEnd();
    }

    /** Stops playback without a state report. */
    public void stopVideo() {
        handler.removeCallbacks(endCheck);
        playedMs = currentMs();
        state = VideoState.UNSTARTED;
    }

    public void closePlayer() {
        stopVideo();
        closed = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    /** Made on first use. */
    public MediaSession getMediaSession() {
        if (mediaSession == null) mediaSession = new MediaSession(getContext(), "YoutubeTvView");
        return mediaSession;
    }

    private long currentMs() {
        long played = playedMs;
        if (state == VideoState.PLAYING) played += SystemClock.elapsedRealtime() - anchorRealtimeMs;
        return Math.min(played, NOMINAL_DURATION_S * 1000);
    }

    private void setState(VideoState newState) {
        playedMs = currentMs();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        state = newState;
        notifyState();
        scheduleEnd();
    }

    private void notifyState() {
        final VideoState st = state;
        final long playedSeconds = currentMs() / 1000;
        final VideoInfo info = videoInfo;
        handler.post(() -> {
            if (closed) return;
            // The loaded fraction and speed are always 1, whereas a real player reports the share
            // actually loaded and the current playback rate.
            for (IPlayerListener l : listeners) l.onPlayerStateChange(st, playedSeconds, 1f, 1f, info);
        });
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (!closed && state == VideoState.PLAYING) {
            handler.postDelayed(endCheck, Math.max(0, NOMINAL_DURATION_S * 1000 - currentMs()));
        }
    }

    private void checkEnd() {
        if (closed || state != VideoState.PLAYING) return;
        if (currentMs() >= NOMINAL_DURATION_S * 1000) setState(VideoState.ENDED);
        else scheduleEnd();
    }
}
