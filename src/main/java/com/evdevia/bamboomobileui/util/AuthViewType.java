/*
 * Lists the kinds of authentication screen, each paired with an int code; toInt and parse convert
 * between the enum and that code.
 */
package com.evdevia.bamboomobileui.util;

public enum AuthViewType {
    NONE(0),
    SUBSCRIPTION (1),
    PAY_PER_VIEW(2),
    LOGIN(3),
    SIGN_UP(4),
    OFFLINE_PACKAGE(5),
    LOGIN_FAILED(6);

    private int type;

    AuthViewType(int type) {
        this.type = type;
    }

    public int toInt() {
        return this.type;
    }

    /**
     * Looks up by array position, which matches each code because the codes run 0 to 6 in
     * declaration order; any value outside that range gives null.
     */
    public static AuthViewType parse(int type) {
        if (type < 0 || type >= AuthViewType.values().length)
            return null;
        else
            return AuthViewType.values()[type];
    }

}
