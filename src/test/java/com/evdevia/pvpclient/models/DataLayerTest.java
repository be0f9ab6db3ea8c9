/*
 * Drives the data-layer models straight against the test server that the app test case provides,
 * calling each model the way the app does and reading which callback method it ended in. The call
 * helper turns any callback interface into a dynamic proxy that records the callback method and
 * its arguments and releases a latch, so each asynchronous request is awaited on the test thread.
 * The models share state through the preferences and the helper singleton, so the order inside a
 * test matters: sign in before the purchase checks, and finalize a purchase before expecting the
 * purchase checks to unlock.
 */
package com.evdevia.pvpclient.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.evdevia.bamboomobileui.AppTestCase;
import com.evdevia.pvpclient.objects.PvpEntryInfo;
import com.evdevia.pvpclient.objects.PvpLogin;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The data-layer rules the jobs rest on, called the way the app calls them, against stubs/server. */
public class DataLayerTest extends AppTestCase {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences_ prefs = new SharedPreferences_(ctx);

    /** Runs a request and answers the callback method it ended in, with its arguments, e.g. "verifyPackagePurchasedSuccess[false]". */
    private <T> String call(Class<T> type, Consumer<T> request) throws Exception {
        // A latch of one waits only for the first callback; a later callback would overwrite the
        // answer but is not waited for.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            // Methods declared on Object (equals, hashCode, toString) are answered here and do not
            // count down the latch, so the model comparing or printing its callback is never taken
            // for a callback result; toString answers "callback".
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? (Object) (proxy == args[0]) : m.getName().equals("hashCode") ? (Object) 0 : "callback";
            // Arrays.deepToString renders the arguments, so a single false becomes "[false]" and
            // gives "verifyPackagePurchasedSuccess[false]", while a callback with no arguments
            // gives its bare name, such as "configRequestSuccess".
            answer.set(m.getName() + (args == null ? "" : Arrays.deepToString(args)));
            done.countDown();
            return null;
        })));
        // The twenty-second bound makes a request that never calls back fail the test instead of
        // hanging it.
        assertTrue("no callback from " + type.getSimpleName(), done.await(20, TimeUnit.SECONDS));
        return answer.get();
    }

    private String config() throws Exception {
        // The config request runs first in tests that need it, because the other models read the
        // loaded config.
        return call(PvpConfigModelCallback.class, cb -> PvpConfigModel_.getInstance_(ctx).getConfig(cb));
    }

    private String login(String password) throws Exception {
        return call(PvpTokenModelCallback.class, cb -> PvpTokenModel_.getInstance_(ctx).getToken(new PvpLogin("user@example.com", password, ""), cb));
    }

    @Test
    public void theConfigFromTheServerSettingIsAppliedAndTheCdnCallsReachTheSameServer() throws Exception {
        ObjectNode mobile = (ObjectNode) app.server.config().get("mobile");
        // useCdnApi is set before the config is fetched, so models created afterwards take the CDN
        // branch.
        mobile.put("useCdnApi", true).put("copyrightText", "(c) test");
        ((ObjectNode) app.server.config().get("branding").get("colors")).put("testBackgroundColor", "blue").put("testTextColor", "#123456");

        // A successful fetch also stores the raw config text in the preferences and makes it
        // readable through the helper, which the next lines check.
        assertEquals("configRequestSuccess", config());
        PvpHelper helper = PvpHelper_.getInstance_(ctx);
        assertEquals("(c) test", helper.getConfig().mobile.get("copyrightText"));
        assertTrue(prefs.pvpServerConfigStr().get().contains("(c) test"));
        assertEquals("the packages come through the CDN template", 3, helper.getAppPackages().size());
        // models made after the config take the CDN branch; it must join the same server
        assertTrue(call(PvpEntryModelCallback.class, cb -> PvpEntryModel_.getInstance_(ctx).getEntry("0_ppv05", cb)).startsWith("entryRequestSuccess["));

        PvpColors colors = PvpColors_.getInstance_(ctx);
        // A six-digit hex value with no alpha parses as opaque, so "#123456" gives 0xFF123456.
        assertEquals(0xFF123456, colors.getParsingColorFromConfig("testTextColor"));
        assertEquals(0x4DFFEDA6, colors.getParsingColorFromConfig("drawerSelectorColor"));
        assertEquals("malformed background -> black", Color.BLACK, colors.getParsingColorFromConfig("testBackgroundColor"));
        assertEquals("missing key -> white", Color.WHITE, colors.getParsingColorFromConfig("noSuchColor"));
        // A transparency of 40 keeps 60 percent opacity: 255 × 0.6 = 153 for the alpha, with the
        // colour channels 0x12, 0x34 and 0x56 unchanged.
        assertEquals(Color.argb(153, 0x12, 0x34, 0x56), colors.getParsingColorTransparencyFromConfig("testTextColor", 40));
    }

    @Test
    public void aServerSettingThatAnswersErrorsFailsTheConfigAndColoursFallBack() throws Exception {
        // The "/nowhere" path on the same server answers errors, so the fetch ends in
        // configRequestFail and the colour lookups below have no config to read.
        prefs.pvpServerBaseUrl().put(app.server.baseUrl() + "/nowhere");
        assertEquals("configRequestFail", config());
        // With no config, the background falls back to black and the text colour to white.
        assertEquals(Color.BLACK, PvpColors_.getInstance_(ctx).getParsingColorFromConfig("backgroundColor"));
        assertEquals(Color.WHITE, PvpColors_.getInstance_(ctx).getParsingColorFromConfig("primaryTextColor"));
    }

    @Test
    public void signInStoresTheSessionAndAWrongPasswordFails() throws Exception {
        // (the JDK's HttpURLConnection drops the body of a 401 to a POST, so the server's message is not asserted)
        assertTrue(login("wrong").startsWith("tokenRequestFail["));
        // A rejected first sign-in leaves the user logged out with an empty token.
        assertFalse(prefs.isLoggedIn().get());
        assertEquals("", prefs.token().get());

        assertEquals("tokenRequestSuccess", login("secret1"));
        assertTrue(prefs.isLoggedIn().get());
        assertFalse(prefs.token().get().isEmpty());
        // A successful sign-in also sets the helper's current user from the server's account.
        assertEquals("user@example.com", PvpHelper_.getInstance_(ctx).getCurrentUser().email);
        // the stored token is the session the server knows
        assertTrue(call(PvpUserModelCallback.class, cb -> PvpUserModel_.getInstance_(ctx).getCurrentUser(cb)).startsWith("userRequestSuccess["));

        // After a good sign-in, a rejected one clears the stored session rather than keeping the
        // earlier token.
        assertTrue(login("wrong").startsWith("tokenRequestFail"));
        assertFalse("a rejected login leaves no session", prefs.isLoggedIn().get());
        assertEquals("", prefs.token().get());
    }

    @Test
    public void thePurchaseCheckSaysLockedUnlessTheServerHoldsAPurchase() throws Exception {
        HashMap<String, String> purchase = new HashMap<>();
        purchase.put("objectId", "pkg_premium");
        purchase.put("type", "2");
        purchase.put("price", "9.99");
        purchase.put("currency", "USD");
        purchase.put("productId", "sub_monthly");
        purchase.put("productType", "2");
        purchase.put("service", "7");
        purchase.put("name", "Premium");
        PvpUserModel_ users = PvpUserModel_.getInstance_(ctx);
        PvpUserPurchaseModel_ purchases = PvpUserPurchaseModel_.getInstance_(ctx);
        PvpEntryInfo premium = new PvpEntryInfo();
        premium.packageId = "pkg_premium";
        // Finalizing a purchase before any sign-in fails.
        assertEquals("anonymous", "userPurchaseFail", call(PvpUserModel.PvpUserPurchaseCallback.class, cb -> users.finalizePurchase(purchase, cb)));

        assertEquals("tokenRequestSuccess", login("secret1"));
        // Signed in with no purchase, the package check answers false, while the entry-based check
        // fails outright instead of answering false.
        assertEquals("verifyPackagePurchasedSuccess[false]", call(PvpUserPurchaseModel.PvpVerifyPackagePurchasedCallback.class, cb -> purchases.verifyPackagePurchased("pkg_premium", cb)));
        assertEquals("verifyPackagePurchasedFail", call(PvpUserPurchaseModel.PvpVerifyPackagePurchasedCallback.class, cb -> purchases.getContentPurchaseInfo("0_prem06", premium, cb)));
        assertEquals("userLoginPurchaseVerifyCallback[false]", call(PvpUserPurchaseModel.PvpUserLoginPurchaseVerifyCallback.class, purchases::verifyLoginPurchase));
        assertEquals("entryPurchaseFail", call(PvpEntryPurchaseCallback.class, cb -> PvpEntryModel_.getInstance_(ctx).verifyPurchaseForEntryId("0_ppv05", cb)));
        assertEquals("userPurchaseCallback", call(PvpUserPurchaseModel.PvpUserPurchasesCallback.class, purchases::getUserPurchase));
        // Fetching the user's purchases alone does not mark the premium item as purchased.
        assertFalse(PvpHelper_.getInstance_(ctx).isItemPurchaseFetched(premium, "0_prem06"));

        // Finalizing the purchase also reloads the stored purchases, so the helper's check flips
        // to true without another fetch from the test.
        assertEquals("userPurchaseSuccess", call(PvpUserModel.PvpUserPurchaseCallback.class, cb -> users.finalizePurchase(purchase, cb)));
        assertTrue("the stored purchases were reloaded", PvpHelper_.getInstance_(ctx).isItemPurchaseFetched(premium, "0_prem06"));
        assertEquals("verifyPackagePurchasedSuccess[true]", call(PvpUserPurchaseModel.PvpVerifyPackagePurchasedCallback.class, cb -> purchases.verifyPackagePurchased("pkg_premium", cb)));
        assertEquals("verifyPackagePurchasedSuccess[true]", call(PvpUserPurchaseModel.PvpVerifyPackagePurchasedCallback.class, cb -> purchases.getContentPurchaseInfo("0_prem06", premium, cb)));
        assertEquals("userLoginPurchaseVerifyCallback[true]", call(PvpUserPurchaseModel.PvpUserLoginPurchaseVerifyCallback.class, purchases::verifyLoginPurchase));
        assertEquals("the pay-per-view title stays locked", "entryPurchaseFail", call(PvpEntryPurchaseCallback.class, cb -> PvpEntryModel_.getInstance_(ctx).verifyPurchaseForEntryId("0_ppv05", cb)));
    }

    @Test
    public void theLiveSearchAnswersOnlyTheLiveEntriesWithTheText() throws Exception {
        PvpLiveEntryModel_ live = PvpLiveEntryModel_.getInstance_(ctx);
        // The search filters by both text and live status; the answer's list starts with the
        // matching live entry's id.
        String found = call(PvpLiveEntryModelCallback.class, cb -> live.getLiveEntries(0, "Concert", cb));
        assertTrue(found, found.startsWith("liveEntryRequestSuccess[[{\"id\":\"0_live10\""));
        assertEquals("the one on air now is not a debate", "liveEntryRequestSuccess[[]]", call(PvpLiveEntryModelCallback.class, cb -> live.getLiveEntries(0, "Debate", cb)));
    }
}
