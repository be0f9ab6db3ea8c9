package com.evdevia.pvpclient.models;

/**
 * Result of a password recovery request.
 */
public interface PvpUserRecoverPasswordModelCallback {
    /**
     * Sent when the request raised no error; the answer body is not read.
     */
    void passwordRecoveryRequestSuccess();

    void passwordRecoveryRequestFail();
}
