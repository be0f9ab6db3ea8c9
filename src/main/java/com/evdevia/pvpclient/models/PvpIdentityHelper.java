/*
 * Holds the current user in a static field shared across the process; getCurrentUser returns null
 * until set.
 */
package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpUser;

public class PvpIdentityHelper {

    private static PvpUser currentUser;

    public static void setCurrentUser(PvpUser user) {
        currentUser = user;
    }

    public static PvpUser getCurrentUser() {
        return currentUser;
    }
}
