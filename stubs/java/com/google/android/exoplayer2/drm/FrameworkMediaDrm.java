// Stand-in for ExoPlayer 2.8's FrameworkMediaDrm (the served 2.14/2.19 lack the 2.8 API): opens no android.media.MediaDrm.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm {
    private FrameworkMediaDrm() {
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        if (uuid == null) throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        // Any non-null UUID succeeds, where the library fails for a scheme the device lacks.
        return new FrameworkMediaDrm();
    }
}
