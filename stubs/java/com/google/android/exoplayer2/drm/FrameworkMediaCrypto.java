// Stand-in for ExoPlayer 2.8's FrameworkMediaCrypto (the served 2.14/2.19 lack the 2.8 API): a type tag; nothing is decrypted.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
    private FrameworkMediaCrypto() {
    }
}
