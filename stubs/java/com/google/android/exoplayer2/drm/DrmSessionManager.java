// Stand-in for ExoPlayer 2.8's DrmSessionManager (the served 2.14/2.19 lack the 2.8 API): a marker for a DRM session source.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
