// Stand-in for ExoPlayer 2.8's SimpleExoPlayer (the served 2.14/2.19 lack the 2.8 API): a plain player engine that decodes nothing.
// prepare() goes BUFFERING then READY (an empty source stays IDLE; a local file that is missing fails with a source error);
// while READY and playWhenReady the position follows SystemClock.elapsedRealtime() up to a nominal duration, then ENDED.
// A seek goes BUFFERING then READY again. All listener calls are posted to the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    /** Length given to every prepared source, since no media is read. */
    public static final long NOMINAL_DURATION_MS = 10 * 60 * 1000L;
    private static final int NOMINAL_WIDTH = 1280;
    private static final int NOMINAL_HEIGHT = 720;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private AudioRendererEventListener audioDebugListener;
    private VideoRendererEventListener videoDebugListener;
    private MetadataOutput metadataOutput;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long anchorRealtimeMs;
    private boolean renderersEnabled;
    private boolean released;
    private int generation;
    private final Runnable endCheck = this::checkEnd;

    /**
     * The context is ignored here, whereas ExoPlayer builds its renderers from it.
     */
    SimpleExoPlayer(Context context) {
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void setMetadataOutput(MetadataOutput output) {
        metadataOutput = output;
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) return;
        handler.removeCallbacks(endCheck);
        final int gen = ++generation;
        durationMs = C.TIME_UNSET;
        positionMs = resetPosition ? 0 : positionMs;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        if (mediaSource == null) {
            setState(STATE_IDLE);
            return;
        }
        setState(STATE_BUFFERING);
        post(() -> onLoadingChanged(true));
        handler.post(() -> {
            if (released || gen != generation) return;
            // Only a file URI, or one with no scheme, can fail here, and only when the file is
            // missing; an unreachable network or content URI still prepares, unlike ExoPlayer,
            // which reports a source error when it can't load the media.
            FileNotFoundException missing = missingFile(mediaSource.getUri());
            if (missing != null) {
                ExoPlaybackException error = ExoPlaybackException.createForSource(missing);
                post(() -> onLoadingChanged(false));
                post(() -> {
                    for (Player.EventListener l : listeners) l.onPlayerError(error);
                });
                setState(STATE_IDLE);
                return;
            }
            // Every source gets this same fixed length here, whereas ExoPlayer reports the
            // duration read from the media.
            durationMs = NOMINAL_DURATION_MS;
            positionMs = Math.min(positionMs, durationMs);
            Timeline timeline = new Timeline(1);
            post(() -> {
                for (Player.EventListener l : listeners) l.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
                for (Player.EventListener l : listeners) l.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
            });
            post(() -> onLoadingChanged(false));
            if (!renderersEnabled) {
                renderersEnabled = true;
                post(() -> {
                    if (audioDebugListener != null) audioDebugListener.onAudioEnabled(new DecoderCounters());
                    // The video size is a fixed 1280x720 and the first-frame surface is null here,
                    // whatever was prepared, while ExoPlayer reports the decoded video's real size
                    // and the surface it rendered to.
                    if (videoDebugListener != null) {
                        videoDebugListener.onVideoEnabled(new DecoderCounters());
                        videoDebugListener.onVideoSizeChanged(NOMINAL_WIDTH, NOMINAL_HEIGHT, 0, 1f);
                        videoDebugListener.onRenderedFirstFrame(null);
                    }
                });
            }
            setState(STATE_READY);
        });
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) return;
        foldPosition();
        this.playWhenReady = playWhenReady;
        notifyState();
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /**
     * The window index is ignored here, whereas ExoPlayer seeks into that window and throws
     * IllegalSeekPositionException for an index outside a non-empty timeline.
     */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (released) return;
        handler.removeCallbacks(endCheck);
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) target = Math.min(target, durationMs);
        this.positionMs = target;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        post(() -> {
            for (Player.EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        });
        if (state == STATE_READY || state == STATE_ENDED) {
            final int gen = ++generation;
            setState(STATE_BUFFERING);
            handler.post(() -> {
                if (released || gen != generation) return;
                setState(STATE_READY);
                post(() -> {
                    for (Player.EventListener l : listeners) l.onSeekProcessed();
                });
            });
        } else {
            post(() -> {
                for (Player.EventListener l : listeners) l.onSeekProcessed();
            });
        }
    }

    @Override
    public void release() {
        if (released) return;
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
        playWhenReady = false;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        // The position runs on the wall clock rather than on rendered media, unlike ExoPlayer's
        // playback clock: a stored 2000 ms with 3000 ms since the anchor gives 5000 ms, capped at
        // the duration.
        if (state == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - anchorRealtimeMs;
        }
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getBufferedPosition() {
        // The whole duration counts as buffered, and the percentage as 100, once preparation
        // finishes, whereas in ExoPlayer both grow as media loads.
        return durationMs == C.TIME_UNSET ? 0 : durationMs;
    }

    @Override
    public int getBufferedPercentage() {
        return durationMs == C.TIME_UNSET || durationMs == 0 ? 0 : 100;
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        return durationMs != C.TIME_UNSET;
    }

    private void setState(int newState) {
        if (state == newState) return;
        foldPosition();
        state = newState;
        notifyState();
        scheduleEnd();
    }

    private void notifyState() {
        final boolean pwr = playWhenReady;
        final int st = state;
        post(() -> {
            for (Player.EventListener l : listeners) l.onPlayerStateChanged(pwr, st);
        });
    }

    private void onLoadingChanged(boolean loading) {
        for (Player.EventListener l : listeners) l.onLoadingChanged(loading);
    }

    private void foldPosition() {
        positionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (!released && state == STATE_READY && playWhenReady && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void checkEnd() {
        if (released || state != STATE_READY || !playWhenReady) return;
        if (getCurrentPosition() >= durationMs) {
            positionMs = durationMs;
            anchorRealtimeMs = SystemClock.elapsedRealtime();
            setState(STATE_ENDED);
        } else {
            scheduleEnd();
        }
    }

    private void post(Runnable notification) {
        handler.post(() -> {
            if (!released) notification.run();
        });
    }

    private static FileNotFoundException missingFile(Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme != null && !"file".equals(scheme)) return null;
        String path = uri.getPath();
        if (path == null || new File(path).exists()) return null;
        return new FileNotFoundException(path);
    }
}
