/*
 * Drives the whole app under Robolectric through AppDriver against the stub server. Each test
 * switches on offline mode and required login in the server config, signs in, opens one entry, and
 * then downloads, plays or deletes it. Results are checked three ways: on screen through view ids
 * and visible text, on disk in the Sabra folder of external storage, and in the database through
 * FetchAllDownloadedVideosUseCase. The private helpers read views, accept the latest dialog and
 * query the server with the signed-in user's token.
 */
package com.evdevia.bamboomobileui.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdevia.bamboobilling.iab_utils.IabHelper;
import com.evdevia.bamboomobileui.AppTestCase;
import com.evdevia.bamboomobileui.db.entity.DownloadedEntry;
import com.evdevia.bamboomobileui.usecases.FetchAllDownloadedVideosUseCase;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** D1-D3: download an entry from its page, list and play downloads, delete a download. */
public class DownloadJobsTest extends AppTestCase {
    /**
     * Files here are named by video id, as the checks on 0_ocean02.mp4 and 0_ocean02.png show.
     */
    private final File sabra = new File(Environment.getExternalStorageDirectory(), "Sabra");

    /** Starts the app with downloads on, signs in from the start screen and opens "Ocean Deep" (0_ocean02) from the slider. */
    private void signInAndOpenOceanDeep(String email, String password) {
        app.server.config().with("mobile").put("offlineMode", true).put("loginRequired", true);
        new SharedPreferences_(RuntimeEnvironment.getApplication()).pvpInstanceId().put("inst1");
        // Granted before launch, so writing to external storage meets no permission prompt during
        // the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.launch();
        app.click("btnSkipOnboarding");
        app.text("email_edit_text", email);
        app.text("password_edit_text", password);
        app.click("login_button");
        // tap finds the title wherever it shows, scrolling lists or opening the drawer if needed,
        // so this does not depend on the slider's position.
        app.tap("Ocean Deep");
        assertEquals("Ocean Deep", text("entry_title"));
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private boolean shown(String id) {
        // view looks in an open dialog first and then in the activity; a null result counts as not
        // shown.
        return app.view(id) != null && app.view(id).getVisibility() == View.VISIBLE;
    }

    /** Answers the latest dialog with its positive button ("Yes"). */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only queues the app's work. Settling runs the looper and the background
        // threads, so the dialog's effect has happened before the next check.
        app.settle();
    }

    /** What the server answers the signed-in user for this path. */
    private int serverStatus(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + path).openConnection();
        // Any double quotes are dropped from the stored token and a semicolon is appended before
        // it is sent as the X-Bamboo-Token header.
        c.setRequestProperty("X-Bamboo-Token", new SharedPreferences_(app.current()).token().get().replace("\"", "") + ";");
        // getResponseCode sends the request; only the status is used, and the body is never read.
        return c.getResponseCode();
    }

    private List<DownloadedEntry> rows() {
        // Reads rows through the app's own use case, with the current activity as context, so the
        // checks see what the app stored and not just the files.
        return new FetchAllDownloadedVideosUseCase(app.current()).fetchAllVideos();
    }

    @Test
    public void downloadAnEntryAfterBuyingTheOfflinePack() throws Exception {
        signInAndOpenOceanDeep("user@example.com", "secret1");

        // not owned: the offline-pack offer comes instead of a download; leaving it downloads nothing
        app.click("download_btn");
        confirm();
        // For a user without the offline pack, confirming leads to this subscription screen
        // instead of a download.
        assertEquals("BambooPaidSubscriptionActivity_", app.current().getClass().getSimpleName());
        assertEquals("offline_pack", text("subscription_item_title"));
        app.current().onBackPressed();
        app.settle();
        assertEquals(app.describe(), "Ocean Deep", text("entry_title"));
        assertTrue(shown("download_btn"));
        // Leaving the offer must not start a download, so no video file exists yet.
        assertFalse(new File(sabra, "0_ocean02.mp4").exists());

        // bought (the store answers paid, the app records it on the server): the download runs
        app.click("download_btn");
        confirm();
        // Makes billing answer that offline_pack is paid, so the Purchase tap below completes as a
        // purchase.
        IabHelper.setPaidForTests("offline_pack");
        app.tap("Purchase");
        // A 200 here means the server now records the offline pack for this user.
        assertEquals(200, serverStatus("/api/user/0/purchase/pkg_offline?format=json&type=2"));
        assertEquals("Ocean Deep", text("entry_title"));
        assertEquals("100%", text("download_progress"));
        assertTrue(shown("delete_btn"));
        assertTrue(new File(sabra, "0_ocean02.mp4").length() > 0);
        assertTrue(new File(sabra, "0_ocean02.png").length() > 0);
        List<DownloadedEntry> rows = rows();
        assertEquals(1, rows.size());
        assertEquals("0_ocean02", rows.get(0).getVideoId());
        assertEquals("Ocean Deep", rows.get(0).getName());
        // The stored path must equal the file actually written, since playback and deletion go by
        // this row.
        assertEquals(new File(sabra, "0_ocean02.mp4").getPath(), rows.get(0).getVideoLocalPath());
    }

    @Test
    public void listDownloadsAndPlayOne() {
        // Unlike the first test's user, this one gets the download straight after confirming, with
        // no offline-pack offer in between.
        signInAndOpenOceanDeep("admin@example.com", "admin123");
        app.click("download_btn");
        confirm();

        app.tap("Downloads");
        assertTrue(app.describe(), app.describe().contains("BambooOfflineListFragment_"));
        app.tap("Ocean Deep");
        assertTrue(app.describe(), app.describe().contains("BambooOfflinePlayerFragment_"));
        assertEquals("Ocean Deep", text("entry_title"));
        Player player = ((SimpleExoPlayerView) app.view("video_view")).getPlayer();
        // Ready with play-when-ready set means the local file loaded and playback is running.
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());

        // the system recreates the screen, the player with it, as after the process was killed in the background
        app.recreate();
        // After recreation, the gallery activity is current rather than the offline player.
        assertEquals("BambooGalleryActivity_", app.current().getClass().getSimpleName());
    }

    @Test
    public void deleteADownloadAfterConfirming() throws Exception {
        signInAndOpenOceanDeep("admin@example.com", "admin123");
        app.click("download_btn");
        confirm();
        // Checks that deletion removes only the exact video and thumbnail files, not every file
        // whose name starts with the id.
        File other = new File(sabra, "0_ocean02_trailer.mp4"); // another file whose name holds this id
        assertTrue(other.createNewFile());

        // from the entry page
        app.click("delete_btn");
        // The title tells the delete confirmation apart from the download one.
        assertEquals("Delete download", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        confirm();
        assertFalse(new File(sabra, "0_ocean02.mp4").exists());
        assertFalse(new File(sabra, "0_ocean02.png").exists());
        assertTrue(other.exists());
        assertEquals(0, rows().size());
        assertTrue(shown("download_btn"));
        assertFalse(shown("delete_btn"));

        // from the offline player
        app.click("download_btn");
        // Downloads again so the offline player has a file to delete.
        confirm();
        app.tap("Downloads");
        app.tap("Ocean Deep");
        app.click("delete");
        confirm();
        assertFalse(new File(sabra, "0_ocean02.mp4").exists());
        assertEquals(0, rows().size());
        // Once the download is deleted, the player's delete control is hidden or gone.
        assertFalse(shown("delete"));
    }
}
