// Stand-in for fr.bmartel youtubetv's VideoQuality (not served): the requested playback quality.
package fr.bmartel.youtubetv.model;

public enum VideoQuality {
    HD_1080
}
