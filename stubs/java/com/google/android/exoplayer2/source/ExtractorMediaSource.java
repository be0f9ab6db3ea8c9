// Stand-in for ExoPlayer 2.8's ExtractorMediaSource (the served 2.14/2.19 lack the 2.8 API): a progressive-media URI for the stand-in player.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    /** Load errors of a progressive source (never called by the stand-in). */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    public static final class Factory {
        private ExtractorsFactory extractorsFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /**
         * Allowed after createMediaSource here, where the library fails that state check.
         */
        public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
            this.extractorsFactory = extractorsFactory;
            return this;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, null, extractorsFactory, null, null);
        }
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
