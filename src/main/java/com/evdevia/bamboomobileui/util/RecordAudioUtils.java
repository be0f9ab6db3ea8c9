package com.evdevia.bamboomobileui.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * Records the microphone to one file in the app cache and plays it back for review. Every
 * instance uses the same file, so the upload dialog plays what the gallery recorded. Needs the
 * RECORD_AUDIO permission.
 */
public class RecordAudioUtils {
    private static final String TAG = RecordAudioUtils.class.getSimpleName();
    private static final String FILE_NAME = "recorded_audio.3gp";

    private final String filePath;
    private MediaRecorder recorder;

    public RecordAudioUtils(Context context) {
        // External cache is null when shared storage is unavailable. The internal cache is then
        // used.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        filePath = new File(dir, FILE_NAME).getAbsolutePath();
    }

    public void startRecording() {
        // Any running recorder is finished first, so only one recorder ever writes the shared
        // file.
        stopRecording();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder requires this order: source, then format, then file and encoder, then
            // prepare.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOutputFile(filePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecording failed", e);
            // After a failure recorder is null, so stopRecording() does nothing.
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured; the file is then unusable.
            Log.e(TAG, "stopRecording failed", e);
        }
        // Released even when stop() threw, so the native recorder is never leaked.
        recorder.release();
        recorder = null;
    }

    /**
     * A prepared player over the last recording; the caller starts and releases it.
     */
    public MediaPlayer playRecoding() {
        // On failure the player is returned unprepared. The caller still owns it and must release
        // it.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
        } catch (Exception e) {
            Log.e(TAG, "playRecoding failed", e);
        }
        return player;
    }
}
