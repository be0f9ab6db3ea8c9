package com.evdevia.pvpclient.models;

/**
 * Always called once, with false when the session status could not be logged.
 */
public interface PvpSessionLogCallback {
    /**
     * Also false when the answer has no data.logged value.
     */
    void OnSessionLogged(Boolean status);
}
