// Stand-in for ExoPlayer 2.8's MediaCodecUtil (the served 2.14/2.19 lack the 2.8 API): only its decoder-query error.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    private MediaCodecUtil() {
    }
}
