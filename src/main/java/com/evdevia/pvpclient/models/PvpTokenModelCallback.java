package com.evdevia.pvpclient.models;

/**
 * Login result. On success the session token and the current user are stored. The failure
 * carries the server's message ("" when there is none); no flags are passed by the token model.
 */
public interface PvpTokenModelCallback {
    void tokenRequestSuccess();

    /**
     * Implementations must accept a zero-length flags array.
     */
    void tokenRequestFail(String message, boolean... flags);
}
