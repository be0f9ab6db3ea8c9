// Stand-in for ExoPlayer 2.8's UnsupportedDrmException (the served 2.14/2.19 lack the 2.8 API): DRM cannot be set up, with a reason code.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
    public static final int REASON_UNSUPPORTED_SCHEME = 1;
    public static final int REASON_INSTANTIATION_ERROR = 2;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
