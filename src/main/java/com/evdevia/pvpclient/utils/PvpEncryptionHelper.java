package com.evdevia.pvpclient.utils;

import android.content.Context;

import com.evdevia.pvpclient.models.SharedPreferences_;

import java.util.HashMap;

/**
 * Purchase encryption and stream URL tokenization. This build holds no key material and no
 * cipher (the purchasesSharedSecret preference is never written), so purchases are posted as
 * plain JSON and URLs are played as given.
 */
public class PvpEncryptionHelper {

    public interface TokenizeUrlCallback {
        void tokenizeUrlCallback(String url);
    }

    SharedPreferences_ sharedPreferences;
    PvpNetworkStatusHelper pvpNetworkStatusHelper;
    Context context;

    void init() {
    }

    /**
     * Whether purchases are to be sent encrypted: only when a shared secret is stored.
     */
    public boolean encryptPurchases() {
        // With no secret stored, purchases go as plain JSON; callers that check this first never
        // reach encrypt()'s exception.
        return !sharedPreferences.purchasesSharedSecret().get().isEmpty();
    }

    /**
     * No cipher exists in this build, so this refuses rather than sending plain text labelled
     * as encrypted.
     */
    public String encrypt(HashMap data) {
        throw new UnsupportedOperationException("no purchase encryption in this build");
    }

    /**
     * Tokenization has nothing to add here: the URL goes back unchanged, on the caller's thread.
     */
    public void tokenizeUrl(String url, TokenizeUrlCallback callback) {
        // A null callback drops the URL without an error.
        if (callback != null) {
            callback.tokenizeUrlCallback(url);
        }
    }
}
