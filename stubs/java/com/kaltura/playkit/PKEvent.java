// Stand-in for Kaltura PlayKit's PKEvent (PlayKit is not served): an event with its type, and the listener that receives events.
package com.kaltura.playkit;

public interface PKEvent {
    Enum eventType();

    interface Listener {
        void onEvent(PKEvent event);
    }
}
