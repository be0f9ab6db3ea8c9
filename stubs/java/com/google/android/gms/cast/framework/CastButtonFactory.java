// Stand-in for the Cast framework's CastButtonFactory (the served framework needs Google Play services and a Cast device).
// The button stays as the layout made it: no device can be discovered here.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}
