/*
 * Drives the purchase flows end to end from app launch, with a test server behind the app and a
 * billing helper that can be told to report products as paid. Most tests first buy while the
 * billing helper reports nothing paid, then again after `IabHelper.setPaidForTests` makes it
 * report the named products paid. Each step checks the screen stack through `app.describe()`
 * (activity names, then fragment names). `purchasesOnServer` reads the server's own purchase
 * record with a separate HTTP login, so the checks also cover what reached the server, not only
 * what the UI shows.
 */
package com.evdevia.bamboomobileui.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdevia.bamboobilling.iab_utils.IabHelper;
import com.evdevia.bamboomobileui.AppDriver;
import com.evdevia.bamboomobileui.AppTestCase;
import com.evdevia.pvpclient.models.SharedPreferences_;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchase jobs P1-P6, each from the app's start against stubs/server and the billing stand-in. */
public class PurchaseJobsTest extends AppTestCase {

    /**
     * The instance id and mobile config are set before `app.launch()` because launching loads the
     * config, and the id is the `inst1` that `purchasesOnServer` sends later. Onboarding is
     * skipped before the login fields are filled.
     */
    private void signIn(boolean paidRequired) {
        new SharedPreferences_(RuntimeEnvironment.getApplication()).pvpInstanceId().put("inst1");
        app.server.config().with("mobile").put("paidSubscriptionRequired", paidRequired).put("loginRequired", true);
        app.launch();
        app.click("btnSkipOnboarding");
        app.text("email_edit_text", "user@example.com");
        app.text("password_edit_text", "secret1");
        app.click("login_button");
    }

    /**
     * A view counts only if it exists and `isShown()` is true, so a view that is present but
     * hidden in its hierarchy reads as false.
     */
    private boolean shown(String idName) {
        View v = app.view(idName);
        return v != null && v.isShown();
    }

    private View find(String text) {
        return AppDriver.withText(app.current().getWindow().getDecorView(), text, false);
    }

    /**
     * Each row is built fresh from the adapter (a null convertView) only to read its label, then
     * clicked at its position. `settle()` lets the navigation finish before returning, and a label
     * that matches no row fails the test.
     */
    private void openNav(String label) {
        ListView list = (ListView) app.view("main_activity_drawer_listview");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.withText(row, label, false) != null) {
                list.performItemClick(row, i, i);
                app.settle();
                return;
            }
        }
        throw new AssertionError("no nav item " + label);
    }

    /** What the server holds for user@example.com, read over its own API. */
    private String purchasesOnServer() throws Exception {
        // This logs in with the same credentials and instance id as `signIn`, over a connection of
        // its own, so it does not touch the app's session.
        HttpURLConnection login = (HttpURLConnection) new URL(app.server.baseUrl() + "/api/user/login?format=json&iid=inst1").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        login.getOutputStream().write("{\"id\":\"user@example.com\",\"password\":\"secret1\",\"accountId\":\"inst1\"}".getBytes());
        // Reading the header sends the request. The regex keeps only the cookie value, e.g.
        // `token=abc; Path=/` becomes `abc`.
        String token = login.getHeaderField("Set-Cookie").replaceAll("token=([^;]*).*", "$1");
        HttpURLConnection get = (HttpURLConnection) new URL(app.server.baseUrl() + "/api/user/0/purchase?format=json&iid=inst1").openConnection();
        // The trailing semicolon matches how the app's REST client sends the token, e.g.
        // `abc123;`.
        get.setRequestProperty("X-Bamboo-Token", token + ";");
        return new String(get.getInputStream().readAllBytes());
    }

    @Test
    public void p1PickAPlanAndBuyIt() throws Exception {
        signIn(true);
        assertEquals("BambooPaidSubscriptionActivity_ BambooPurchaseFragment_", app.describe());
        app.tap("Purchase");
        assertEquals("BambooPaidSubscriptionActivity_ BambooPurchaseFragment_", app.describe());
        // While nothing is paid, tapping Purchase keeps the offer open and the server's purchase
        // list stays empty.
        assertTrue(purchasesOnServer().contains("\"data\":[]"));

        IabHelper.setPaidForTests("sub_monthly", "sub_yearly");
        app.tap("Purchase");
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
        // The plan bought may be monthly or yearly, so either `pkg_premium` or `pkg_premium_year`
        // is accepted, as long as a `status` of 1 follows it.
        assertTrue(purchasesOnServer().matches(".*\"objectId\":\"pkg_premium(_year)?\".*\"status\":1.*"));
    }

    @Test
    public void p2BuyASingleTitleFromItsEntryPage() throws Exception {
        signIn(false);
        // Without a subscription requirement, the gallery opens and the entry leads to the offer.
        // An unpaid purchase returns to the gallery without the play page.
        app.tap("Championship Final");
        assertEquals("BambooPaidSubscriptionActivity_ BambooPurchaseFragment_", app.describe());
        app.tap("Purchase");
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());

        IabHelper.setPaidForTests("ppv_5");
        app.tap("Championship Final");
        app.tap("Purchase");
        assertEquals("BambooGalleryActivity_ BambooPlayPageActivity_ BambooVodFragment_", app.describe());
        assertTrue(purchasesOnServer().contains("\"objectId\":\"0_ppv05\""));
    }

    @Test
    public void p2BuyTheOfflinePackageFromAnEntryPage() throws Exception {
        // The storage permission and `offlineMode` are set before sign-in, so the download button
        // is available and the file can be written.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.server.config().with("mobile").put("offlineMode", true);
        signIn(false);
        app.tap("Ocean Deep");
        // The download asks for confirmation first, and the positive button of that dialog leads
        // to the offer.
        app.click("download_btn");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("BambooPaidSubscriptionActivity_ BambooPurchaseFragment_", app.describe());
        app.tap("Purchase");
        assertEquals("BambooGalleryActivity_ BambooPlayPageActivity_ BambooVodFragment_", app.describe());
        File dir = new File(Environment.getExternalStorageDirectory(), "Sabra");
        // After an unpaid purchase, no file has been downloaded.
        assertFalse(new File(dir, "0_ocean02.mp4").exists());

        IabHelper.setPaidForTests("offline_pack");
        app.click("download_btn");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        app.tap("Purchase");
        assertEquals("BambooGalleryActivity_ BambooPlayPageActivity_ BambooVodFragment_", app.describe());
        assertTrue(new File(dir, "0_ocean02.mp4").exists());
        assertTrue(purchasesOnServer().contains("\"objectId\":\"pkg_offline\""));
    }

    @Test
    public void p3RestorePurchasesGrantsOnlyWhatTheServerRecorded() {
        signIn(true);
        app.tap("Restore purchases");
        // With no purchase recorded on the server, restore fails and the Purchase button stays on
        // screen.
        assertEquals(app.current().getString(com.evdevia.bamboomobileui.R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(find("Purchase"));

        // The toast record is cleared so the next assertion reads the toast from the second
        // restore, not the first.
        ShadowToast.reset();
        IabHelper.setPaidForTests("sub_monthly");
        app.tap("Restore purchases");
        // Restore still fails even though the billing helper now reports `sub_monthly` paid, and
        // the offer stays open.
        assertEquals(app.current().getString(com.evdevia.bamboomobileui.R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("BambooPaidSubscriptionActivity_ BambooPurchaseFragment_", app.describe());
    }

    @Test
    public void p4LeaveTheSubscriptionOffer() {
        signIn(true);
        // Cancelling the required offer returns to login, with the email field empty and the
        // logged-in flag off.
        app.tap("Cancel");
        assertTrue(shown("login_button"));
        assertNull(find("Purchase"));
        assertEquals("", ((TextView) app.view("email_edit_text")).getText().toString());
        assertFalse(new SharedPreferences_(RuntimeEnvironment.getApplication()).isLoggedIn().get());
    }

    @Test
    public void p5OpenALockedCategory() {
        signIn(false);
        // A locked category opens the paid-required fragment, and its subscription button leads to
        // the offer.
        openNav("Premium");
        assertEquals("BambooGalleryActivity_ BambooPaidRequiredFragment_", app.describe());
        assertNotNull(find("This content needs a subscription."));
        app.click("in_app_subscription");
        assertEquals("BambooPaidSubscriptionActivity_ BambooPurchaseFragment_", app.describe());
        app.current().onBackPressed();
        app.settle();
        // After backing out of the offer without buying, the category is still locked and lists
        // none of its titles.
        openNav("Premium");
        assertEquals("BambooGalleryActivity_ BambooPaidRequiredFragment_", app.describe());
        assertNull(find("Premium Story"));
    }

    @Test
    public void p6MyPurchasesListsWhatWasBought() {
        signIn(false);
        openNav("My purchases");
        // The list starts without the title. It shows it only after the title is bought while the
        // billing helper reports `ppv_5` paid.
        assertNull(find("Championship Final"));
        IabHelper.setPaidForTests("ppv_5");
        openNav("Home");
        app.tap("Championship Final");
        app.tap("Purchase");
        openNav("My purchases");
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
        assertNotNull(find("Championship Final"));
    }

    /** A store that answers paid lets nobody in by itself: only a purchase the server recorded does. */
    @Test
    public void paywallHoldsWhileUnpaid() {
        signIn(true);
        assertEquals("BambooPaidSubscriptionActivity_ BambooPurchaseFragment_", app.describe());
        IabHelper.setPaidForTests("sub_monthly", "sub_yearly");
        // Relaunching after the billing helper reports both plans paid still opens the offer,
        // because the server has recorded no purchase.
        app.launch();
        assertEquals("BambooPaidSubscriptionActivity_ BambooPurchaseFragment_", app.describe());
    }
}
