// Stand-in for ExoPlayer 2.8's BehindLiveWindowException (the served 2.14/2.19 lack the 2.8 API): the playback position fell out of a live window.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
    public BehindLiveWindowException() {
    }
}
