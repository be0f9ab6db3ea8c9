// Stand-in for Kaltura PlayKit's AdCuePoints (PlayKit is not served): the ad cue points of an entry (the stand-in plays no ads, so there are none).
package com.kaltura.playkit.plugins.ads;

public class AdCuePoints {
}
