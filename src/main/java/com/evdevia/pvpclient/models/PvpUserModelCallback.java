package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpUser;

import java.util.List;

/**
 * User requests report one user; the list form is part of the contract but no request sends it.
 */
public interface PvpUserModelCallback {
    void userRequestSuccess(PvpUser user);

    /**
     * No request in PvpUserModel calls this, but implementations must still provide it.
     */
    void userRequestSuccess(List<PvpUser> users);

    void userRequestFail();
}
