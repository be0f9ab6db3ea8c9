// Stand-in for ExoPlayer 2.8's Metadata (the served 2.14/2.19 lack the 2.8 API): a list of metadata entries.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }
}
