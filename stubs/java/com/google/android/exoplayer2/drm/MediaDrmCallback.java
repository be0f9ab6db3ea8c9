// Stand-in for ExoPlayer 2.8's MediaDrmCallback (the served 2.14/2.19 lack the 2.8 API): a marker for a license source.
package com.google.android.exoplayer2.drm;

public interface MediaDrmCallback {
}
