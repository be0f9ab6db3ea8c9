/*
 * Each callback becomes one debug line under the tag EventLogger, prefixed with the milliseconds
 * since this logger was built. Failures (player errors, load errors, DRM errors and audio
 * underruns) go to the error log instead, with the exception attached when there is one. The only
 * state kept between callbacks is the start time, so the events of every source this instance is
 * registered on are stamped on one shared clock.
 */
package com.evdevia.bambooplayer;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

/**
 * Logs the ExoPlayer events BambooPlayer hands it: player, audio renderer, metadata, media source
 * and DRM events.
 */
public class EventLogger implements Player.EventListener, AudioRendererEventListener, MetadataOutput,
        AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener, DefaultDrmSessionManager.EventListener {
    private static final String TAG = "EventLogger";

    private final DefaultTrackSelector trackSelector;
    /**
     * elapsedRealtime counts from boot and does not jump when the wall clock is changed, so the
     * offsets in the log stay comparable.
     */
    private final long startTimeMs = android.os.SystemClock.elapsedRealtime();

    public EventLogger(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    /**
     * Static helper for other classes' debug output under their own tag; unlike log() it adds no
     * time offset.
     */
    public static void printDebug(String tag, String message) {
        Log.d(tag, message);
    }

    private void log(String message) {
        // An event 1500 ms after construction is logged as "[1500ms] " followed by the message.
        Log.d(TAG, "[" + (android.os.SystemClock.elapsedRealtime() - startTimeMs) + "ms] " + message);
    }

    // Player.EventListener

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // A null timeline is logged as zero windows instead of being dereferenced.
        log("timelineChanged windows=" + (timeline == null ? 0 : timeline.getWindowCount()) + " reason=" + reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        log("tracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        log("loading " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The numeric playback state is turned into a readable name by stateName.
        log("state playWhenReady=" + playWhenReady + " state=" + stateName(playbackState));
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        log("repeatMode " + repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        log("shuffleModeEnabled " + shuffleModeEnabled);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Uses Log.e with the throwable so the stack trace is printed, not only the message.
        Log.e(TAG, "playerFailed", error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        log("positionDiscontinuity reason=" + reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Speed and pitch are multipliers, 1.0 meaning normal playback.
        log("playbackParameters speed=" + playbackParameters.speed + " pitch=" + playbackParameters.pitch);
    }

    @Override
    public void onSeekProcessed() {
        log("seekProcessed");
    }

    // AudioRendererEventListener

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        log("audioEnabled");
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        log("audioSessionId " + audioSessionId);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        log("audioDecoderInitialized " + decoderName);
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        log("audioFormatChanged " + format);
    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // The underrun is logged as an error with the buffer size in bytes, its length in
        // milliseconds and the time since audio was last fed.
        Log.e(TAG, "audioSinkUnderrun " + bufferSize + ", " + bufferSizeMs + ", " + elapsedSinceLastFeedMs);
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        log("audioDisabled");
    }

    // MetadataOutput

    @Override
    public void onMetadata(Metadata metadata) {
        // One line per metadata entry; a Metadata with no entries logs nothing.
        for (int i = 0; i < metadata.length(); i++) {
            log("metadata " + metadata.get(i));
        }
    }

    // AdaptiveMediaSourceEventListener and ExtractorMediaSource.EventListener

    @Override
    public void onLoadError(IOException error, boolean wasCanceled) {
        // This two-argument form also records whether the load was cancelled.
        Log.e(TAG, "loadError canceled=" + wasCanceled, error);
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, long mediaTimeMs) {
        log("downstreamFormatChanged type=" + trackType + " " + trackFormat + " at " + mediaTimeMs);
    }

    /**
     * One-argument form, as ExtractorMediaSource.EventListener declares it.
     */
    @Override
    public void onLoadError(IOException error) {
        Log.e(TAG, "loadError", error);
    }

    // DefaultDrmSessionManager.EventListener

    @Override
    public void onDrmKeysLoaded() {
        // DRM key events carry no data, so only their name is logged.
        log("drmKeysLoaded");
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        Log.e(TAG, "drmSessionManagerError", e);
    }

    @Override
    public void onDrmKeysRestored() {
        log("drmKeysRestored");
    }

    @Override
    public void onDrmKeysRemoved() {
        log("drmKeysRemoved");
    }

    /**
     * Maps the four Player.STATE_* constants to names; any other value gives "?" instead of
     * failing.
     */
    private static String stateName(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "BUFFERING";
            case Player.STATE_ENDED:
                return "ENDED";
            case Player.STATE_IDLE:
                return "IDLE";
            case Player.STATE_READY:
                return "READY";
            default:
                return "?";
        }
    }
}
