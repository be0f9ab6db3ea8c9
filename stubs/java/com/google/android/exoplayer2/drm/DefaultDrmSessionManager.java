// Stand-in for ExoPlayer 2.8's DefaultDrmSessionManager (the served 2.14/2.19 lack the 2.8 API): opens no DRM session, so its listener is never called.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    /** DRM session events; every method has an empty default. */
    public interface EventListener {
        default void onDrmKeysLoaded() {
        }

        default void onDrmSessionManagerError(Exception e) {
        }

        default void onDrmKeysRestored() {
        }

        default void onDrmKeysRemoved() {
        }
    }

    /**
     * Every argument is ignored.
     */
    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, MediaDrmCallback callback,
                                    HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
                                    EventListener eventListener) {
    }
}
