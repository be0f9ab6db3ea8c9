// Stand-in for fr.bmartel youtubetv's IPlayerListener (not served): player readiness and state changes.
package fr.bmartel.youtubetv.listener;

import fr.bmartel.youtubetv.model.VideoInfo;
import fr.bmartel.youtubetv.model.VideoState;

public interface IPlayerListener {
    void onPlayerReady(VideoInfo videoInfo);

    void onPlayerStateChange(VideoState playerState, long playedSeconds, float loadedFraction, float speed, VideoInfo videoInfo);
}
