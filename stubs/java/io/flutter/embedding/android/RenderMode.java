// Stand-in for the Flutter embedding's RenderMode (no Flutter engine here): how a FlutterFragment would draw.
package io.flutter.embedding.android;

public enum RenderMode {
    texture
}
