// Stand-in for the Kidoz SDK's SDKEventListener (not served): the result of KidozSDK.initialize.
package com.kidoz.sdk.api.interfaces;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitError(String error);
}
