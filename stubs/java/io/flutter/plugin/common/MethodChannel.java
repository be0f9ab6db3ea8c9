// Stand-in for the Flutter embedding's MethodChannel (no Flutter engine here): there is no Dart side. invokeMethod() only records the call;
// deliverMethodCall() (for tests) hands a call to the handler set with setMethodCallHandler, as a Dart caller would.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final List<MethodCall> invokedCalls = new ArrayList<>();
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        messenger.register(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments) {
        invokedCalls.add(new MethodCall(method, arguments));
    }

    /** The calls sent toward Dart so far, oldest first. */
    public List<MethodCall> getInvokedCalls() {
        return Collections.unmodifiableList(new ArrayList<>(invokedCalls));
    }

    /** Delivers a call from the (absent) Dart side to the handler; with no handler the result gets notImplemented(). */
    public void deliverMethodCall(MethodCall call, Result result) {
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(call, result);
    }
}
