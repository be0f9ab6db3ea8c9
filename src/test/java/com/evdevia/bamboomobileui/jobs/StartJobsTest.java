package com.evdevia.bamboomobileui.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evdevia.bamboomobileui.AppTestCase;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.view.activity.BambooMainMenuActivity_;
import com.evdevia.bamboomobileui.view.activity.BambooSplashScreenActivity_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartJobsTest extends AppTestCase {

    private final SharedPreferences_ prefs = new SharedPreferences_(RuntimeEnvironment.getApplication());

    private String screen() {
        return app.current().getClass().getSimpleName();
    }

    /** A returning user: onboarding seen, credentials saved by an earlier sign-in. */
    private void savedSession(String id, String pass) {
        prefs.edit().onBoardingVisited().put(true).isLoggedIn().put(true).loggedInUserId().put(id)
                .loggedInUserPass().put(pass).pvpInstanceId().put("inst1").apply();
    }

    /** The names of every activity the app creates from now on. */
    private List<String> created() {
        List<String> names = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { names.add(a.getClass().getSimpleName()); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        return names;
    }

    /** Settles again while a request is still on its way (settle returns once the looper is quiet). */
    private void settleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) app.settle();
    }

    private static boolean showsText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // S1: a saved session is restored, the paid-subscription rule asks the server, and a user
    // without a subscription is sent to the offer instead of the gallery.
    @Test
    public void savedSessionWithoutSubscriptionOpensTheOfferWhenPaidIsRequired() {
        app.server.config().with("mobile").put("paidSubscriptionRequired", true);
        savedSession("user@example.com", "secret1");
        List<String> created = created();
        app.launch();
        assertEquals("BambooPaidSubscriptionActivity_", screen());
        assertEquals(AuthViewType.LOGIN_FAILED.toInt(), app.current().getIntent().getIntExtra("AUTH_VIEW_TYPE_EXTRA", -1));
        assertFalse(created.contains("BambooGalleryActivity_"));
        assertEquals("user@example.com", PvpHelper_.getInstance_(app.current()).getCurrentUser().email);
    }

    // S1: an exempt admin's restored session passes the paid rule without a purchase check.
    @Test
    public void exemptAdminSessionReachesTheGalleryWhenPaidIsRequired() {
        app.server.config().with("mobile").put("paidSubscriptionRequired", true);
        savedSession("admin@example.com", "admin123");
        app.launch();
        assertEquals("BambooGalleryActivity_", screen());
        assertEquals("admin@example.com", PvpHelper_.getInstance_(app.current()).getCurrentUser().email);
    }

    // S1: with the device-id sign-in the server's device user becomes the (anonymous) current user.
    @Test
    public void deviceSignInReachesTheGalleryAsTheDeviceUser() {
        app.server.config().with("mobile").put("loginWithUdid", true);
        prefs.onBoardingVisited().put(true);
        List<String> created = created();
        app.launch();
        assertEquals("BambooGalleryActivity_", screen());
        assertEquals(1, created.stream().filter("BambooGalleryActivity_"::equals).count());
        assertEquals(prefs.userDeviceId().get(), PvpHelper_.getInstance_(app.current()).getCurrentUser().id);
        assertFalse(prefs.isLoggedIn().get());
    }

    // S1: a config that cannot be loaded is retried, then the error dialog is shown and the splash stays.
    @Test
    public void configFailureEndsInTheErrorDialog() {
        app.server.stop();
        app.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(app.current().getString(R.string.splash_server_error_dialog), shadowOf(dialog).getTitle().toString());
        assertEquals("BambooSplashScreenActivity_", screen());
    }

    // S2: the pages follow next/previous, the done button ends them and they are not shown again.
    @Test
    public void onboardingPagesLeadToTheGalleryAndAreNotShownAgain() {
        app.launch();
        assertEquals("BambooOnboardingActivity_", screen());
        ViewPager pager = (ViewPager) app.view("viewpager_onboarding");
        assertEquals(View.GONE, app.view("btn_onboarding_previous").getVisibility());
        app.click("btn_onboarding_next");
        app.click("btn_onboarding_next");
        assertEquals(2, pager.getCurrentItem());
        assertTrue(showsText(currentPage(), "Take it offline"));
        assertEquals(View.GONE, app.view("btn_onboarding_next").getVisibility());
        assertEquals(View.VISIBLE, app.view("btn_onboarding_previous").getVisibility());
        app.click("btn_onboarding_previous");
        assertTrue(showsText(currentPage(), "Live channels"));
        app.click("btn_onboarding_next");
        app.click("onboarding_pulselayout_done");
        assertEquals("BambooGalleryActivity_", screen());
        assertTrue(prefs.onBoardingVisited().get());
    }

    @Test
    public void onboardingWithoutTheButtonsFlagEndsFromItsLastPage() {
        app.server.config().with("mobile").with("onboarding").remove("onboardingButtons");
        app.launch();
        ((ViewPager) app.view("viewpager_onboarding")).setCurrentItem(2); // swipes to the last page
        app.settle();
        app.click("onboarding_pulselayout_done");
        assertEquals("BambooGalleryActivity_", screen());
    }

    @Test
    public void skippingOnboardingOpensTheGallery() {
        app.launch();
        app.click("btnSkipOnboarding");
        assertEquals("BambooGalleryActivity_", screen());
    }

    private View currentPage() {
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no page shown");
    }

    // S3: a minimum version above the app's shows the update prompt, which cannot be passed.
    @Test
    public void minimumVersionAboveTheAppsShowsOneUpdatePrompt() {
        app.server.config().with("mobile").with("minimumVersion").put("android", "9.0");
        savedSession("user@example.com", "secret1");
        List<String> created = created();
        app.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.current().getString(R.string.splash_update_available_open_playstore),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("BambooSplashScreenActivity_", screen());
        assertEquals(1, created.size());
    }

    // S4: a link to an entry (in Movies>Drama) opens the gallery at that entry's page.
    @Test
    public void deepLinkOpensTheGalleryAtTheEntry() {
        prefs.onBoardingVisited().put(true);
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("bamboo://open?type=entry&id=0_city03"))
                .setClass(RuntimeEnvironment.getApplication(), BambooSplashScreenActivity_.class));
        settleUntil(() -> app.describe().contains("BambooPlayPageActivity_"));
        assertEquals("BambooGalleryActivity_", screen());
        assertTrue(app.describe(), app.describe().contains("BambooPlayPageActivity_"));
        assertTrue(showsText(app.current().getWindow().getDecorView(), "City Lights"));
    }

    // S5: the config's blocking image sends the user to the blocked screen, once.
    @Test
    public void blockingImageShowsTheBlockedScreenOnce() {
        app.server.config().with("mobile").put("blockingImage", app.server.baseUrl() + "/thumbs/blocked");
        savedSession("user@example.com", "secret1");
        List<String> created = created();
        app.launch();
        assertEquals("BambooBlockingActivity_", screen());
        assertEquals(View.VISIBLE, app.view("blocking_image_view").getVisibility());
        assertEquals(1, created.stream().filter("BambooBlockingActivity_"::equals).count());
        assertFalse(created.contains("BambooGalleryActivity_"));
    }

    // S6: the hub restores the session; the offer button shows the voucher and Live enters the app.
    @Test
    public void mainMenuShowsTheVoucherAndLiveEntersTheGallery() {
        savedSession("user@example.com", "secret1");
        app.start(new Intent(RuntimeEnvironment.getApplication(), BambooMainMenuActivity_.class));
        assertEquals(View.VISIBLE, app.view("main_menu_logout").getVisibility());
        app.click("main_menu_vod_image");
        settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog voucher = ShadowDialog.getLatestDialog();
        assertTrue(voucher.isShowing());
        String message = dialogText(voucher, android.R.id.message);
        assertTrue(message, message.startsWith("Redeem your offer at " + app.server.baseUrl() + "/iflix/redeem?code="));
        voucher.dismiss();
        app.click("main_menu_live_image");
        assertEquals("BambooGalleryActivity_", screen());
    }

    // S6: logging out from the hub forgets the session, so Live then asks to sign in.
    @Test
    public void mainMenuLogoutSendsLiveToSignIn() {
        savedSession("user@example.com", "secret1");
        app.server.config().with("mobile").remove("loginRequired"); // a config without the key asks for no sign-in
        app.start(new Intent(RuntimeEnvironment.getApplication(), BambooMainMenuActivity_.class));
        app.click("main_menu_logout");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertFalse(prefs.isLoggedIn().get());
        assertEquals("", prefs.loggedInUserPass().get());
        app.click("main_menu_live_image");
        assertEquals("BambooPaidSubscriptionActivity_", screen());
    }

    // S6 on TV: Escape asks to leave, and Yes closes the app's screens.
    @Test
    @Config(qualifiers = "television")
    public void mainMenuExitPromptOnTvClosesTheApp() {
        savedSession("user@example.com", "secret1");
        Activity menu = app.start(new Intent(RuntimeEnvironment.getApplication(), BambooMainMenuActivity_.class));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
        app.settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(menu.isFinishing());
    }

    // S6: the hub retries a failing config, but not once it is closed.
    @Test
    public void mainMenuStopsRetryingTheConfigOnceClosed() throws Exception {
        prefs.pvpServerBaseUrl().put(app.server.baseUrl() + "/nowhere");
        Activity menu = app.start(new Intent(RuntimeEnvironment.getApplication(), BambooMainMenuActivity_.class));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        java.util.function.BooleanSupplier noRetry = () -> pool.getQueue().isEmpty() && pool.getActiveCount() == 0;
        assertFalse("a retry is on its way", noRetry.getAsBoolean());
        app.back();
        assertTrue(menu.isDestroyed());
        settleUntil(noRetry); // a retry already on its way waits 2 s of real time, then fails once more
        assertTrue("no retry is left", noRetry.getAsBoolean());
    }
}
