// Stand-in for ExoPlayer 2.8's DecoderCounters (the served 2.14/2.19 lack the 2.8 API): decoder statistics; the stand-in decodes nothing, so there are none.
package com.google.android.exoplayer2.decoder;

/**
 * Has no counter fields, unlike the library.
 */
public final class DecoderCounters {
}
