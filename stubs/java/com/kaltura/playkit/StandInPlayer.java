// Stand-in for Kaltura PlayKit's player engine (PlayKit is not served): a plain player engine that decodes nothing.
// prepare() goes IDLE -> BUFFERING -> READY (STATE_CHANGED events, then TRACKS_AVAILABLE); play() and pause() send PLAY and PAUSE;
// while READY and playing the position follows SystemClock.elapsedRealtime() up to a nominal duration, where ENDED is sent;
// seekTo() sends SEEKED. A source that is a missing local file sends ERROR and goes back to IDLE.
// Events are posted to the main looper; no ad events are sent (no ads play).
package com.kaltura.playkit;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class StandInPlayer implements Player {
    /** Length given to every prepared entry, since no media is read. */
    static final long NOMINAL_DURATION_MS = 10 * 60 * 1000L;

    private static final class Registration {
        final Enum type;
        final PKEvent.Listener listener;

        Registration(Enum type, PKEvent.Listener listener) {
            this.type = type;
            this.listener = listener;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final FrameLayout view;

    private PlayerState state = PlayerState.IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long anchorRealtimeMs;
    private boolean destroyed;
    private int generation;
    private final Runnable endCheck = this::checkEnd;

    StandInPlayer(Context context) {
        view = new FrameLayout(context);
    }

    @Override
    public void addListener(Object groupId, Enum type, PKEvent.Listener listener) {
        // The group id is dropped here; in PlayKit it tags listeners so that they can be removed
        // together.
        registrations.add(new Registration(type, listener));
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void prepare(PKMediaConfig mediaConfig) {
        if (destroyed) return;
        handler.removeCallbacks(endCheck);
        final int gen = ++generation;
        durationMs = C.TIME_UNSET;
        positionMs = Math.max(0, mediaConfig.getStartPosition() * 1000);
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        setState(PlayerState.BUFFERING);
        final String url = firstUrl(mediaConfig.getMediaEntry());
        handler.post(() -> {
            if (destroyed || gen != generation) return;
            if (url == null || isMissingFile(url)) {
                send(new PlayerEvent(PlayerEvent.Type.ERROR));
                setState(PlayerState.IDLE);
                return;
            }
            durationMs = NOMINAL_DURATION_MS;
            positionMs = Math.min(positionMs, durationMs);
            send(new PlayerEvent.TracksAvailable());
            setState(PlayerState.READY);
        });
    }

    @Override
    public void play() {
        if (destroyed || playWhenReady) return;
        foldPosition();
        if (durationMs != C.TIME_UNSET && positionMs >= durationMs) positionMs = 0;
        playWhenReady = true;
        send(new PlayerEvent(PlayerEvent.Type.PLAY));
        scheduleEnd();
    }

    @Override
    public void pause() {
        if (destroyed || !playWhenReady) return;
        foldPosition();
        playWhenReady = false;
        send(new PlayerEvent(PlayerEvent.Type.PAUSE));
        scheduleEnd();
    }

    @Override
    public void seekTo(long positionMs) {
        if (destroyed) return;
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) target = Math.min(target, durationMs);
        this.positionMs = target;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        send(new PlayerEvent(PlayerEvent.Type.SEEKED));
        scheduleEnd();
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        registrations.clear();
        playWhenReady = false;
        state = PlayerState.IDLE;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && state == PlayerState.READY;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) position += SystemClock.elapsedRealtime() - anchorRealtimeMs;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getBufferedPosition() {
        // Once READY, the whole nominal length counts as buffered, and 0 before that, whereas a
        // real engine reports how far the media has loaded.
        return durationMs == C.TIME_UNSET ? 0 : durationMs;
    }

    private void setState(PlayerState newState) {
        if (state == newState) return;
        foldPosition();
        PlayerState oldState = state;
        state = newState;
        send(new PlayerEvent.StateChanged(newState, oldState));
        scheduleEnd();
    }

    private void foldPosition() {
        positionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (!destroyed && isPlaying() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void checkEnd() {
        if (destroyed || !isPlaying()) return;
        if (getCurrentPosition() >= durationMs) {
            positionMs = durationMs;
            anchorRealtimeMs = SystemClock.elapsedRealtime();
            playWhenReady = false;
            send(new PlayerEvent(PlayerEvent.Type.ENDED));
        } else {
            scheduleEnd();
        }
    }

    private void send(PKEvent event) {
        handler.post(() -> {
            if (destroyed) return;
            for (Registration r : registrations) {
                if (r.type == event.eventType()) r.listener.onEvent(event);
            }
        });
    }

    private static String firstUrl(PKMediaEntry entry) {
        if (entry == null || entry.getSources() == null || entry.getSources().isEmpty()) return null;
        return entry.getSources().get(0).getUrl();
    }

    private static boolean isMissingFile(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Only local files are checked: any other scheme counts as playable because nothing is
        // fetched, so an unreachable remote URL never sends ERROR.
        if (scheme != null && !"file".equals(scheme)) return false;
        return uri.getPath() == null || !new File(uri.getPath()).exists();
    }
}
