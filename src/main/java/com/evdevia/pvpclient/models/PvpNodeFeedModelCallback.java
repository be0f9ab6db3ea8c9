/*
 * Receives the parsed node feed on success, or a no-argument call when the request fails.
 */
package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpNodeFeed;

public interface PvpNodeFeedModelCallback {
    void nodeFeedRequestSuccess(PvpNodeFeed pvpNodeFeed);

    void nodeFeedRequestFail();
}
