/*
 * Covers two jobs outside browsing and playback. In the first, a bottom-menu "record" item asks
 * for audio and storage permissions, starts a recording and, on a second tap, stops it and shows
 * an upload dialog. In that dialog the clip plays with a seek bar and a play/pause icon. In the
 * second, a menu item hosts a Flutter fragment: the test checks the MethodChannel calls the host
 * sends to Dart, answers two calls as Dart would, and sees the host report its disposal on
 * leaving. dialog() finds the visible DialogFragment of the current activity, and dialogView
 * resolves an id name inside that dialog's window.
 */
package com.evdevia.bamboomobileui.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdevia.bamboomobileui.AppTestCase;
import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** O1 record audio and review it before upload; O2 the embedded Flutter screen. */
public class OtherJobsTest extends AppTestCase {

    @Test
    public void recordAudioThenReviewItInTheUploadDialog() throws Exception {
        // "record" always binds the second slot, and only when no "audio" item exists.
        app.server.config().with("mobile").set("bottomNavMenu", new ObjectMapper().readTree(
                "[{\"type\":\"gallery\",\"label\":\"Home\"},{\"type\":\"record\",\"label\":\"Record\"}]"));
        app.launch();
        app.click("btnSkipOnboarding");
        Activity gallery = app.current();
        // The record item shows up as the second bottom-menu slot.
        assertEquals(View.VISIBLE, app.view("bottom_nav_menu_2").getVisibility());

        app.click("bottom_nav_menu_2");
        // The permission request is read from the gallery activity captured before the click.
        ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        app.settle(Duration.ofSeconds(5)); // the user accepted the prompt: recording
        // While recording no dialog is shown; the second tap on the same slot stops the recording.
        assertEquals(null, dialog());
        app.click("bottom_nav_menu_2");
        DialogFragment dialog = dialog();
        assertNotNull("stopping the recording opens the upload dialog", dialog);

        // The shadow recorder writes no file: the clip it would have made is a 5 s one.
        File clip = new File(gallery.getExternalCacheDir(), "recorded_audio.3gp");
        // Registers a 5000 ms duration for the clip's path, so the shadow player knows its length
        // when play is clicked; it must come before that click.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ImageView play = (ImageView) dialogView(dialog, "play_btn");
        app.click("play_btn"); // 3 s into the clip
        SeekBar bar = (SeekBar) dialogView(dialog, "visualizer_view");
        // The seek bar's maximum is the clip length in milliseconds.
        assertEquals("the bar spans the clip", 5000, bar.getMax());
        assertEquals("playing shows pause", R.drawable.record_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Three more seconds pass the 5000 ms end, which puts the play icon back.
        app.settle(Duration.ofSeconds(3));
        assertEquals("the end of the clip shows play again", R.drawable.record_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        app.click("upload_button"); // its handler is empty: nothing happens
        assertTrue(dialog.isVisible());
        app.click("cancel_button");
        // Cancel dismisses the dialog and removes its fragment.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void flutterScreenOpensFromTheMenuAndAnswersDart() throws Exception {
        // loginWithUdid is set so the config sent to Dart can be checked for it.
        app.server.config().with("mobile").put("loginWithUdid", true);
        app.launch();
        app.click("btnSkipOnboarding");
        app.tap("Scores");
        assertTrue(app.describe(), app.describe().endsWith("BambooFlutterViewFragment_"));
        Fragment host = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.vod_fragment);
        assertTrue(host.getChildFragmentManager().findFragmentByTag("flutter_bamboo_fragment").isVisible());

        // The Flutter engine is taken from the engine cache under its key. The channel on its
        // messenger records each call the host invokes.
        MethodChannel channel = FlutterEngineCache.getInstance().get("BambooUIFlutterCache")
                .getDartExecutor().getBinaryMessenger().getChannel("channel_evdevia");
        List<MethodCall> sent = channel.getInvokedCalls();
        // The first call hands Dart the config and the second navigates to /games_scores.
        assertEquals("method_call_set_config", sent.get(0).method);
        assertTrue(sent.get(0).arguments.toString().contains("\"loginWithUdid\":true"));
        assertEquals("method_call_navigate", sent.get(1).method);
        assertEquals("/games_scores", sent.get(1).arguments);

        List<Object> answers = new ArrayList<>();
        // Each call is delivered as if from Dart, and whichever callback fires adds one element,
        // so answers.get(i) belongs to the i-th method.
        for (String method : new String[]{"method_call_get_config", "method_call_get_usertoken"}) {
            channel.deliverMethodCall(new MethodCall(method, null), new MethodChannel.Result() {
                public void success(Object r) { answers.add(r); }
                public void error(String code, String message, Object details) { answers.add("error"); }
                public void notImplemented() { answers.add("notImplemented"); }
            });
        }
        // get_config answers with the same config that set_config sent.
        assertEquals(sent.get(0).arguments, answers.get(0));
        String token = new SharedPreferences_(RuntimeEnvironment.getApplication()).token().get();
        // The stored token must be non-empty for the equality below to mean anything.
        assertFalse(token.isEmpty());
        assertEquals(token, answers.get(1));

        ((ListView) app.view("main_activity_drawer_listview")).performItemClick(null, 0, 0); // leaving the screen tells Dart the host is gone
        app.settle();
        assertFalse(app.describe().contains("BambooFlutterViewFragment_"));
        // The recorded calls are read again after leaving; disposal must be the last one.
        sent = channel.getInvokedCalls();
        assertEquals("method_call_host_disposed", sent.get(sent.size() - 1).method);
    }

    private DialogFragment dialog() {
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && f.isVisible()) return (DialogFragment) f;
        return null;
    }

    private static View dialogView(DialogFragment d, String id) {
        // getIdentifier turns the id name into a resource id in the app's package; an unknown name
        // gives 0, and then no view is found.
        return d.getDialog().findViewById(d.getResources().getIdentifier(id, "id", d.requireContext().getPackageName()));
    }
}
