/*
 * Runs the account jobs end to end against the stub server: each test edits the server config or
 * the shared preferences, starts the app past onboarding and drives it by view id names. Helpers
 * build on each other: start sets a device id and an instance id and launches; toLogin also
 * requires login and checks the login screen is up; signIn fills and submits it;
 * signInFromSettings signs in through the Settings page and comes back to it. Results are read
 * from the screen description, the latest toast and dialog that Robolectric records, the same
 * shared preferences the app writes, and direct HTTP calls to the stub server.
 */
package com.evdevia.bamboomobileui.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdevia.bamboomobileui.AppTestCase;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.adapter.BambooCategoryTreeListAdapter;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpUser;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs U1-U12: sign in, register, reset password, web pages, skip, settings, language, switch, log out. */
public class AccountJobsTest extends AppTestCase {

    /**
     * Wraps the application's shared preferences, the same ones the app writes, so tests can read
     * login state, token, instance and language, and can also set them.
     */
    private final SharedPreferences_ prefs = new SharedPreferences_(RuntimeEnvironment.getApplication());

    private ObjectNode mobile() {
        // Jackson's with returns the config's "mobile" object, creating it when absent; the tests
        // change it before starting the app.
        return app.server.config().with("mobile");
    }

    /** Adds nav menu items (settings, logout...) to the server's menu. */
    private void menu(String... types) {
        // Each type becomes a menu entry whose label is the type itself; the cast expects
        // navMenuAndroid to already exist as an array.
        for (String t : types) ((ArrayNode) mobile().get("navMenuAndroid")).addObject().put("type", t).put("label", t);
    }

    /** Taps the drawer's menu item of that type. */
    private void open(String type) {
        ListView list = (ListView) app.view("main_activity_drawer_listview");
        BambooCategoryTreeListAdapter adapter = (BambooCategoryTreeListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.equals(adapter.getNavItem(i).get("type"))) {
                // Clicks the matching row and settles so the fragment or dialog it opens is in
                // place before the test goes on.
                list.performItemClick(null, i, i);
                app.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + type);
    }

    /** Starts the app past onboarding on a device with an id; pvpInstanceId inst1 spares the first login's splash restart. */
    private void start() {
        // The Android id becomes the device account's id, which u2u9 checks as "device-42".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        prefs.pvpInstanceId().put("inst1");
        app.launch();
        app.click("btnSkipOnboarding");
    }

    private void toLogin() {
        mobile().put("loginRequired", true);
        start();
        // The screen description is the failure message, so a wrong screen shows up in the report.
        assertTrue(app.describe(), app.describe().startsWith("BambooPaidSubscriptionActivity_ BambooLoginFragment_"));
    }

    private void signIn(String user, String password) {
        app.text("email_edit_text", user);
        app.text("password_edit_text", password);
        app.click("login_button");
    }

    private void fillRegistration(String email) {
        app.text("first_name", "Nina");
        app.text("last_name", "New");
        app.text("email_edit_text", email);
        app.text("password", "newpass1");
        app.text("confirm_password", "newpass1");
        app.click("subscribe_button");
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private boolean shown(String id) {
        return app.view(id).getVisibility() == View.VISIBLE;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the URL last loaded by the web view inside the most recent dialog, which is how web
     * popups are checked.
     */
    private String webPage() {
        Dialog d = ShadowDialog.getLatestDialog();
        WebView web = d.findViewById(R.id.bamboo_popup_web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Calls the stub server directly: "status body". */
    private String call(String method, String path, String json, String token) throws Exception {
        // Builds the request on the stub server's base URL; the token is sent in X-Bamboo-Token
        // followed by a semicolon.
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-Bamboo-Token", token + ";");
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        // Error statuses are read from the error stream, because HttpURLConnection's input stream
        // throws for them; the result is the status, a space, and the body.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void u1SignInWithEmailAndPassword() {
        toLogin();
        // Submitting an empty form gives the app's incorrect-credentials toast; the reset makes
        // sure the next check reads the server's answer, not that old toast.
        app.click("login_button");
        assertEquals(string(R.string.login_incorrect_credentials), toast());
        ShadowToast.reset();
        signIn("user@example.com", "wrong");
        assertTrue(toast(), toast().contains("email or password"));
        assertEquals("BambooPaidSubscriptionActivity_ BambooLoginFragment_", app.describe());
        // A rejected sign-in leaves no password stored and keeps the login screen.
        assertEquals("", prefs.loggedInUserPass().get());
        signIn("user@example.com", "secret1");
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
        assertTrue(prefs.isLoggedIn().get());
    }

    @Test
    public void u2RegisterFromTheLoginScreen() {
        toLogin();
        app.click("sign_up_button");
        assertEquals("BambooPaidSubscriptionActivity_ BambooRegistrationFragment_", app.describe());
        fillRegistration("nina@example.com");
        assertEquals(string(R.string.registration_successful_toast), toast());
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
        assertEquals("nina@example.com", prefs.loggedInUserId().get());
    }

    @Test
    public void u2u9DeviceOnlyAccountSignsUpFromSettings() {
        mobile().put("loginWithUdid", true);
        start();
        open("settings");
        assertTrue(shown("anonymous_ll"));
        // With loginWithUdid, the current user before registering is the device account, keyed by
        // the Android id.
        PvpUser device = PvpHelper_.getInstance_(app.current()).getCurrentUser();
        assertEquals("device-42", device.id);
        app.click("anonymous_signup");
        fillRegistration("dev@example.com");
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
        assertTrue(prefs.isLoggedIn().get());
        // the device account itself became the registered one
        PvpUser user = PvpHelper_.getInstance_(app.current()).getCurrentUser();
        assertEquals("dev@example.com", user.id);
        // The same server record id before and after shows that registration upgraded the device
        // account instead of creating a new one.
        assertEquals(device._id.getMongoId(), user._id.getMongoId());
    }

    @Test
    public void registrationStillSubmitsAfterItsViewIsRebuilt() {
        app.server.config().with("user").put("requirePhone", true);
        toLogin();
        app.click("sign_up_button");
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager();
        androidx.fragment.app.Fragment form = fm.findFragmentById(R.id.auth_fragment_container);
        // Detaching and reattaching the form fragment rebuilds its view; the phone field required
        // by requirePhone is then filled and the form must still submit.
        fm.beginTransaction().detach(form).commitNow();
        fm.beginTransaction().attach(form).commitNow();
        app.text("phone_edit_text", "5551234");
        fillRegistration("phone@example.com");
        assertEquals(string(R.string.registration_successful_toast), toast());
    }

    @Test
    public void u3ResetPasswordOnItsScreen() {
        toLogin();
        app.click("forgot_password_button");
        assertEquals("BambooForgotPasswordActivity_", app.describe());
        app.text("email_edit_text", "nobody@example.com");
        app.click("submit_button");
        // An unknown email gets the failure toast; a known one sends the user back to the login
        // screen.
        assertEquals(string(R.string.forgot_password_failed_toast), toast());
        app.text("email_edit_text", "user@example.com");
        app.click("submit_button");
        assertEquals("BambooPaidSubscriptionActivity_ BambooLoginFragment_", app.describe());
    }

    @Test
    public void u3u4WebPopupsFromTheLoginScreen() {
        mobile().put("forgotPasswordUrl", app.server.baseUrl() + "/pages/faq#reset");
        // A modal first-time web page is configured, so reaching the login screen opens it in a
        // dialog first.
        mobile().putObject("firstTimePage").put("type", "webview").put("displayMode", "modal").put("value", app.server.baseUrl() + "/pages/about");
        toLogin();
        assertEquals(app.server.baseUrl() + "/pages/about", webPage());
        ShadowDialog.getLatestDialog().dismiss();
        app.click("forgot_password_button");
        assertEquals(app.server.baseUrl() + "/pages/faq#reset", webPage());
        ShadowDialog.getLatestDialog().dismiss();
        app.click("faq_button");
        assertEquals(app.server.baseUrl() + "/pages/faq", webPage());
        ShadowDialog.getLatestDialog().dismiss();
        Spanned row = (Spanned) ((TextView) app.view("privacy_and_terms_row")).getText();
        // Each clickable span in the privacy and terms row is clicked, and its label decides the
        // page expected, Terms or privacy; exactly two spans are required.
        for (ClickableSpan link : row.getSpans(0, row.length(), ClickableSpan.class)) {
            String label = row.subSequence(row.getSpanStart(link), row.getSpanEnd(link)).toString();
            link.onClick(app.view("privacy_and_terms_row"));
            app.settle();
            assertEquals(label, app.server.baseUrl() + (label.equals("Terms") ? "/pages/terms" : "/pages/privacy"), webPage());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(2, row.getSpans(0, row.length(), ClickableSpan.class).length);
    }

    @Test
    public void u4InAppWebPage() {
        start();
        open("webview");
        assertEquals("BambooGalleryActivity_ BambooWebviewFragment_", app.describe());
        String url = shadowOf((WebView) app.view("web_view")).getLastLoadedUrl();
        // The in-app page is the configured about page with extra query parameters, one of them
        // contentOnly=1.
        assertTrue(url, url.startsWith(app.server.baseUrl() + "/pages/about?") && url.contains("contentOnly=1"));
    }

    @Test
    public void u5SkipSignIn() {
        toLogin();
        assertTrue(shown("skip_button"));
        app.click("skip_button");
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
        // Skipping reaches the gallery without signing in.
        assertEquals(false, prefs.isLoggedIn().get());
    }

    /** Signs in from Settings as a signed-out user (U9) and comes back to Settings. */
    private void signInFromSettings() {
        start();
        open("settings");
        app.click("anonymous_login");
        signIn("user@example.com", "secret1");
        open("settings");
    }

    @Test
    public void u6u9SignInFromSettingsThenEditAccountDetails() throws Exception {
        signInFromSettings();
        assertEquals("user@example.com", text("email_text"));
        assertEquals("Vera", text("first_name"));
        assertEquals(View.GONE, app.view("switch_account").getVisibility()); // viewers get no account switch
        app.click("edit_details_button");
        for (String id : new String[] {"first_name_edit", "last_name_edit", "email_edit_text", "cancel_button", "submit_button"}) {
            assertTrue(id, app.view(id).isShown());
        }
        app.text("first_name_edit", "");
        // An empty first name marks the field with the red border and leaves the progress view
        // hidden.
        app.click("submit_button");
        assertEquals(R.drawable.red_border, shadowOf(app.view("first_name_edit").getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, app.view("settings_progress_view").getVisibility());
        app.text("first_name_edit", "Vanessa");
        app.text("last_name_edit", "Stone");
        app.click("submit_button");
        assertEquals(string(R.string.registration_details_updated_toast), toast());
        assertEquals("Vanessa", text("first_name"));
        assertEquals("Stone", text("last_name"));
        // The server's own record confirms the new names were saved, not only shown on the screen.
        String me = call("GET", "/api/user/me?format=json", null, prefs.token().get());
        assertTrue(me, me.contains("\"firstName\":\"Vanessa\"") && me.contains("\"lastName\":\"Stone\""));
    }

    @Test
    public void u8MembershipRowsBehindThePurchaseEncryptionGate() {
        signInFromSettings();
        // the rows need purchase encryption, and this build stores no shared secret for it
        for (String row : new String[] {"restore_purchase_section", "cancel_membership_section", "how_to_cancel_membership_section"}) {
            assertEquals(row, View.GONE, app.view(row).getVisibility());
        }
        // With a shared secret stored, reopening Settings brings the membership rows back.
        prefs.purchasesSharedSecret().put("secret-of-this-test");
        open("settings");
        app.tap(string(R.string.cancel_membership));
        // Intents that left the app are recorded in order: first the cancel link from config, then
        // the how-to-cancel page.
        assertEquals(mobile().get("androidCancelMembershipLink").asText(), app.leftTheApp.get(0).getDataString());
        app.tap(string(R.string.how_to_cancel_membership));
        assertEquals(app.server.baseUrl() + "/pages/cancel", app.leftTheApp.get(1).getDataString());
        app.tap(string(R.string.restore));
        // the unpaid billing stand-in has nothing to restore; the restore's answer hides the spinner
        assertEquals(View.GONE, app.view("settings_progress_view").getVisibility());
    }

    @Test
    public void u7ChangeTheAppLanguage() {
        signInFromSettings(); // the language row is shown to signed-in users only
        assertEquals("English", text("tv_change_language_text"));
        try {
            app.click("tv_change_language_text");
            // List item 1 is French, which is stored as "fr" and sends the app back to the gallery
            // in the new language.
            dialog().getListView().performItemClick(null, 1, 1);
            app.settle();
            assertEquals("fr", prefs.currentLanguage().get());
            assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
            open("settings");
            assertEquals("Français", text("tv_change_language_text"));
            assertEquals("Langue", text("tv_language_sectionheader_title"));
        } finally {
            // The default locale is reset to US whatever the result, so later tests still get
            // English strings.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void u10AdminSwitchesInstance() {
        start();
        open("settings");
        app.click("anonymous_login");
        signIn("admin@example.com", "admin123");
        open("settings");
        // An admin sees the current instance's name and can pick another.
        assertEquals("Evdevia TV", text("current_account_text"));
        app.click("edit_details_button");
        app.click("cancel_button");
        assertTrue(!shown("switch_account_submit")); // nothing picked yet: its button would fail
        app.click("current_account_text");
        app.tap("Evdevia Kids");
        assertEquals("Evdevia Kids", text("current_account_text"));
        app.click("switch_account_submit_btn");
        // Submitting the pick stores the new instance id and reloads the gallery; Settings then
        // shows the new instance.
        assertEquals("inst2", prefs.pvpInstanceId().get());
        assertEquals("BambooGalleryActivity_ BambooVodFragment_", app.describe());
        open("settings");
        assertEquals("Evdevia Kids", text("current_account_text"));
    }

    @Test
    public void u11LogOut() throws Exception {
        menu("logout");
        start();
        open("settings");
        app.click("anonymous_login");
        signIn("user@example.com", "secret1");
        // The token is kept before logging out so the server can be asked about it afterwards.
        String token = prefs.token().get();
        open("logout");
        // Logging out needs the confirm dialog's positive button.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals(false, prefs.isLoggedIn().get());
        // After logout the server answers 401 to the old token, and Settings shows the signed-out
        // section again.
        assertTrue(call("GET", "/api/user/me?format=json", null, token).startsWith("401"));
        open("settings");
        assertTrue(shown("anonymous_ll"));
    }

    @Test
    public void u12InformationalSettingsRows() throws Exception {
        start();
        open("settings");
        android.content.pm.PackageInfo info = app.current().getPackageManager().getPackageInfo(app.current().getPackageName(), 0);
        // The version row joins the package's version name and version code with a dash.
        assertEquals("Version: " + info.versionName + "-" + info.versionCode, text("fragment_settings_version_text"));
        assertTrue(shown("fragment_settings_poweredby"));
        assertEquals(string(R.string.poweredby), text("fragment_settings_poweredby_title"));
        assertEquals(string(R.string.action_settings), app.current().getTitle().toString());
    }
}
