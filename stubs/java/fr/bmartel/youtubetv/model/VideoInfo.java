// Stand-in for fr.bmartel youtubetv's VideoInfo (not served): the video being played.
package fr.bmartel.youtubetv.model;

public class VideoInfo {
    private final String videoId;

    public VideoInfo(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
