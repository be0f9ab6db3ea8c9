// Stand-in for fr.bmartel youtubetv's VideoState (not served): the YouTube player states.
package fr.bmartel.youtubetv.model;

public enum VideoState {
    UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
}
