// Stand-in for Kaltura PlayKit's PlayerEvent (PlayKit is not served): the player events the app listens for.
package com.kaltura.playkit;

public class PlayerEvent implements PKEvent {

    public enum Type {
        STATE_CHANGED, TRACKS_AVAILABLE, PLAY, PAUSE, SEEKED, ENDED, ERROR
    }

    public final Type type;

    public PlayerEvent(Type type) {
        this.type = type;
    }

    @Override
    public Enum eventType() {
        return type;
    }

    public static class StateChanged extends PlayerEvent {
        public final PlayerState newState;
        public final PlayerState oldState;

        public StateChanged(PlayerState newState, PlayerState oldState) {
            super(Type.STATE_CHANGED);
            this.newState = newState;
            this.oldState = oldState;
        }
    }

    /** The stand-in player has no tracks to list. */
    public static class TracksAvailable extends PlayerEvent {
        public TracksAvailable() {
            super(Type.TRACKS_AVAILABLE);
        }
    }
}
