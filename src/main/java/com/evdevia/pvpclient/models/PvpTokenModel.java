package com.evdevia.pvpclient.models;

import android.content.Intent;
import android.provider.Settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evdevia.pvpclient.objects.PvpLogin;
import com.evdevia.pvpclient.objects.PvpUser;

import java.util.HashMap;
import java.util.UUID;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Session handling. The server sets the token as a "token" cookie, which the request interceptor
 * stores in the token preference. This model keeps isLoggedIn and currentUser in step with it
 * and sends the "userLoginChanged" broadcast when the logged-in user changes.
 */
public class PvpTokenModel extends PvpBaseModel {

    public static final String BROADCAST_LOGIN_CHANGED = "userLoginChanged";

    /**
     * Also stores the device id that analytics events and the UDID login use.
     */
    @Override
    void init() {
        super.init();
        // Called here so the device id is stored before any analytics event or UDID login reads
        // it.
        deviceId();
    }

    /**
     * True after a login with credentials; a device (UDID) session counts as anonymous.
     */
    public boolean isLoggedIn() {
        return sharedPreferences.isLoggedIn().get();
    }

    /**
     * Logs in with credentials. The user comes from the login answer (or /user/me) and becomes the
     * current user. A rejected login (4xx) drops the local session; a network or server error
     * leaves it as it is. The callback may be null.
     */
    public void getToken(PvpLogin login, PvpTokenModelCallback callback) {
        // Read before the request, because success replaces both the flag and the current user.
        boolean wasLoggedIn = isLoggedIn();
        String previousUserId = pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : null;
        try {
            PvpUser user = sessionUser(restService.post("user/login", login));
            pvpHelper.setCurrentUser(user);
            sharedPreferences.isLoggedIn().put(true);
            // A null user id always counts as a change. Example: logged in as A, a login as B
            // clears purchases and broadcasts; a new login as A does neither.
            if (!wasLoggedIn || user.id == null || !user.id.equals(previousUserId)) {
                clearPurchases();
                notifyLoginChanged();
            }
            if (callback != null) {
                callback.tokenRequestSuccess();
            }
        } catch (HttpStatusCodeException e) {
            // Only a 4xx drops the session; 5xx and network errors leave token, user and flag
            // untouched.
            if (e.getStatusCode().series() == HttpStatus.Series.CLIENT_ERROR) {
                clearSession(wasLoggedIn);
            }
            if (callback != null) {
                callback.tokenRequestFail(errorMessage(e));
            }
        } catch (Exception e) {
            if (callback != null) {
                // Non-HTTP failures have no server message, so "" is passed.
                callback.tokenRequestFail("");
            }
        }
    }

    /**
     * Opens a device session for the device id (the server creates the password-less device user
     * on first use). The device user becomes the current user; isLoggedIn stays false.
     */
    public void loginUserByUDID(PvpTokenModelCallback callback) {
        try {
            HashMap<String, String> body = new HashMap<>();
            body.put("id", deviceId());
            // isLoggedIn is not set and no broadcast is sent, so a device session stays anonymous.
            pvpHelper.setCurrentUser(sessionUser(restService.post("user/udid", body)));
            if (callback != null) {
                callback.tokenRequestSuccess();
            }
        } catch (HttpStatusCodeException e) {
            if (callback != null) {
                callback.tokenRequestFail(errorMessage(e));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.tokenRequestFail("");
            }
        }
    }

    /**
     * Turns the session's device user into the registered user given (id and email, password,
     * names). Answers like PvpUserModel.registerUser: userRequestSuccess with the new user.
     */
    public void convertUserByUDIDToPVPUser(PvpUser user, PvpUserModelCallback callback) {
        try {
            JsonNode json = restService.put("user/udid", user);
            PvpUser converted = PvpUser.parseOneFromJsonNode(json.get("data"));
            // An answer without a user is reported as a failure, not as success with null.
            if (converted == null) {
                throw new IllegalStateException("no user in answer");
            }
            pvpHelper.setCurrentUser(converted);
            if (callback != null) {
                callback.userRequestSuccess(converted);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userRequestFail();
            }
        }
    }

    /**
     * Forgets the user on this device at once (state, saved credentials, purchases) and then ends
     * the server session in logoutSession().
     */
    public void logout() {
        // Read before forgetUser so logoutSession can tell whether a later login replaced the
        // token.
        String token = sharedPreferences.token().get();
        boolean wasLoggedIn = isLoggedIn();
        forgetUser();
        if (wasLoggedIn) {
            notifyLoginChanged();
        }
        // Runs after the local state is already cleared, so the user is gone even if the server
        // call fails.
        logoutSession(token);
    }

    /**
     * Ends the server session; the token is dropped afterwards unless a new login replaced it.
     */
    public void logoutSession(String token) {
        try {
            restService.delete("user/logout");
        } catch (Exception ignored) {
        } finally {
            // If a login during logout stored a new token, it is kept. The token must not be null
            // here.
            if (token.equals(sharedPreferences.token().get())) {
                sharedPreferences.token().put("");
            }
        }
    }

    /**
     * Local only: drops the session token, the user, the saved credentials and the purchases.
     */
    public void cleanUser() {
        boolean wasLoggedIn = isLoggedIn();
        forgetUser();
        // Unlike logout, the token is dropped at once and the server is not told.
        sharedPreferences.token().put("");
        if (wasLoggedIn) {
            notifyLoginChanged();
        }
    }

    /**
     * Tells the server the app session closed. The callback always runs, with false on failure.
     */
    public void logSessionStatus(PvpSessionLogCallback callback) {
        Boolean logged = false;
        try {
            HashMap<String, String> body = new HashMap<>();
            body.put("status", "closed");
            JsonNode json = restService.post("user/session", body);
            // A missing data or logged field throws and is caught, leaving false; a non-boolean
            // value also gives false.
            logged = json.get("data").get("logged").asBoolean(false);
        } catch (Exception ignored) {
        }
        if (callback != null) {
            callback.OnSessionLogged(logged);
        }
    }

    /**
     * The user of a login answer; when the answer has none, the session's user from /user/me.
     */
    private PvpUser sessionUser(JsonNode json) {
        PvpUser user = json != null ? PvpUser.parseOneFromJsonNode(json.get("data")) : null;
        if (user == null) {
            // This second request's failure reaches the caller's catch like a failed login.
            user = PvpUser.parseOneFromJsonNode(restService.get("user/me", sharedPreferences.pvpInstanceId().get()).get("data"));
        }
        if (user == null) {
            throw new IllegalStateException("no user in login answer");
        }
        return user;
    }

    private void forgetUser() {
        // The three values are written in one edit and applied together.
        sharedPreferences.edit()
                .isLoggedIn().put(false)
                .loggedInUserId().put("")
                .loggedInUserPass().put("")
                .apply();
        pvpHelper.setCurrentUser(null);
        clearPurchases();
    }

    private void clearSession(boolean wasLoggedIn) {
        // Unlike forgetUser, the saved credentials are kept.
        sharedPreferences.isLoggedIn().put(false);
        sharedPreferences.token().put("");
        pvpHelper.setCurrentUser(null);
        clearPurchases();
        if (wasLoggedIn) {
            notifyLoginChanged();
        }
    }

    private void clearPurchases() {
        sharedPreferences.userPurchases().put("");
        pvpHelper.entryPurchasedEntries.clear();
        pvpHelper.packagePurchaseEntries.clear();
    }

    private void notifyLoginChanged() {
        // The broadcast carries no extras; receivers read the new state from the model.
        context.sendBroadcast(new Intent(BROADCAST_LOGIN_CHANGED));
    }

    /**
     * ANDROID_ID, kept in the userDeviceId preference; a device without one gets a random id that
     * is kept there instead.
     */
    private String deviceId() {
        String deviceId = sharedPreferences.userDeviceId().get();
        // An empty preference means no id yet; once stored, the same id is returned on every later
        // call.
        if (deviceId.isEmpty()) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
            }
            sharedPreferences.userDeviceId().put(deviceId);
        }
        return deviceId;
    }

    /**
     * error.message of an error answer {"error":{"code":N,"message":"..."}}, or "".
     */
    static String errorMessage(HttpStatusCodeException e) {
        try {
            // A body that is not JSON or lacks error.message gives "".
            return new ObjectMapper().readTree(e.getResponseBodyAsString()).get("error").get("message").asText("");
        } catch (Exception ignored) {
            return "";
        }
    }
}
