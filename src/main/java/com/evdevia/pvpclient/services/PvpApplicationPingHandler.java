package com.evdevia.pvpclient.services;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpUserModel;

/**
 * Base of the generated application ping handler. Nothing in the app obtains the handler, and no
 * ping endpoint exists, so it only holds its injected collaborators.
 */
public class PvpApplicationPingHandler {

    /**
     * Package-private, so the generated subclass in this package can assign them.
     */
    PvpHelper pvpHelper;
    PvpTokenModel pvpTokenModel;
    PvpUserModel pvpUserModel;
    Context context;

    /**
     * Called after injection; it does nothing.
     */
    void afterInject() {
    }
}
