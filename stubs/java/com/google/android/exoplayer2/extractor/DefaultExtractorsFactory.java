// Stand-in for ExoPlayer 2.8's DefaultExtractorsFactory (the served 2.14/2.19 lack the 2.8 API): a plain ExtractorsFactory.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
