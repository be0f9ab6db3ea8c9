// Stand-in for Kaltura PlayKit's PlayerState (PlayKit is not served): the player states the app reads.
package com.kaltura.playkit;

public enum PlayerState {
    IDLE, BUFFERING, READY
}
