// Stand-in for the Flutter embedding's BinaryMessenger (no Flutter engine here): keeps the MethodChannels opened on it by name, so a test can reach them.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel> channels = new HashMap<>();

    void register(String name, MethodChannel channel) {
        channels.put(name, channel);
    }

    /** The channel last opened under this name on this messenger, or null. */
    public MethodChannel getChannel(String name) {
        return channels.get(name);
    }
}
