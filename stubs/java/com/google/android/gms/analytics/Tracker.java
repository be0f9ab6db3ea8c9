// Stand-in for Google Analytics' Tracker (play-services-analytics; the served versions cannot run here): send() drops the hit.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
