// Stand-in for ExoPlayer 2.8's MetadataOutput (the served 2.14/2.19 lack the 2.8 API): receives timed metadata (the stand-in player has none).
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
