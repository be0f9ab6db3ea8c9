/*
 * Shows a Flutter screen inside a child FlutterFragment that runs on a cached engine, and talks to
 * the Dart side over one method channel. getInstance stores the route in the arguments and builds
 * the child; onCreate reads the route back. afterViews, run once the view is bound, adds the
 * child, and 10 ms later opens the channel, which answers config and token requests, pushes the
 * config, and another 10 ms later asks Dart to navigate to the route. Resume, hide, permission
 * results and destruction are forwarded to the child, and destruction also tells Dart the host is
 * gone.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BambooFlutterViewFragment extends Fragment {

    public final static String TAG_FLUTTER_FRAGMENT = "flutter_bamboo_fragment";
    /**
     * withCachedEngine looks the engine up in FlutterEngineCache under this key, so an engine must
     * be stored there before the child attaches.
     */
    public final static String FLUTTER_ENGINE_CACHE_TAG = "BambooUIFlutterCache";
    /**
     * Channel and method names are matched by string against the Dart side.
     */
    public static final String FLUTTER_BAMBOO_DEFAULT_CHANNEL = "channel_evdevia";
    public static final String ROUTE_HOME_PAGE = "/home";
    public static final String SCREEN_ROUTE = "route_id";
    public static final String ROUTE_GAME_SCORES = "/games_scores";
    public static final String METHOD_CALL_GET_CONFIG = "method_call_get_config";
    public static final String METHOD_CALL_SET_CONFIG = "method_call_set_config";
    public static final String METHOD_CALL_GET_USERTOKEN = "method_call_get_usertoken";
    public static final String METHOD_CALL_SET_NAVMENU = "method_call_set_navmenu";
    public static final String METHOD_CALL_NAVIGATE = "method_call_navigate";
    public static final String METHOD_CALL_HOST_DISPOSED = "method_call_host_disposed";

    public FlutterEngine flutterEngine;

    /**
     * Shared by every instance; each getInstance call replaces it, so each host keeps the one
     * built for it in hostFlutterFragment.
     */
    @SuppressLint("StaticFieldLeak")
    static FlutterFragment bambooFlutterFragment;
    FlutterFragment hostFlutterFragment;
    /**
     * Main-looper handler for the two 10 ms steps; onDestroy drops whatever it still holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    FrameLayout framecontainer_flutter_view;

    /**
     * Route sent to Dart with METHOD_CALL_NAVIGATE.
     */
    public String currentRoute;
    PvpHelper pvpHelper;
    SharedPreferences_ sharedPreferences;
    PvpColors pvpColors;
    PvpLocalizationHelper pvpLocalizationHelper;
    FragmentManager fragmentManager;

    /**
     * Returns BambooFlutterViewFragment_ so the injection and view binding in that subclass take
     * place.
     */
    public static BambooFlutterViewFragment getInstance(String route){
        BambooFlutterViewFragment_ t = new BambooFlutterViewFragment_();
        Bundle bundle = new Bundle();
        bundle.putString(SCREEN_ROUTE, route);
        t.setArguments(bundle);
        bambooFlutterFragment = FlutterFragment.withCachedEngine(FLUTTER_ENGINE_CACHE_TAG)
                .renderMode(RenderMode.texture)
                .build();
        t.hostFlutterFragment = bambooFlutterFragment;
        return t;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentRoute = getArguments().getString(SCREEN_ROUTE);
        // A fragment recreated by the framework skips getInstance, so it falls back to the child
        // most recently built by any getInstance call.
        if (hostFlutterFragment == null) {
            hostFlutterFragment = bambooFlutterFragment;
        }
    }

    void afterViews() {
        fragmentManager = getChildFragmentManager();
        // commit() runs asynchronously; getFlutterEngine is read only in initChannelCommunicator,
        // 10 ms later.
        fragmentManager.beginTransaction().add(R.id.framecontainer_flutter_view, hostFlutterFragment , TAG_FLUTTER_FRAGMENT).commit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initChannelCommunicator();
            }
        }, 10);
    }

    private MethodChannel mMethodChannel;

    private void initChannelCommunicator() {
        // Binds the channel to the child's engine, so Dart code on that engine receives
        // invokeMethod calls.
        mMethodChannel = new MethodChannel(hostFlutterFragment.getFlutterEngine().getDartExecutor()
                .getBinaryMessenger(), FLUTTER_BAMBOO_DEFAULT_CHANNEL);
        mMethodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                final String method = call.method;
                // Only these two names get a reply; for any other name result is not called.
                switch (method) {
                    case METHOD_CALL_GET_CONFIG:
                        // Config is sent as its toString text, the same form pushed with
                        // METHOD_CALL_SET_CONFIG below.
                        result.success(pvpHelper.getConfig().toString());
                        break;
                    case METHOD_CALL_GET_USERTOKEN:
                        result.success(sharedPreferences.token().get());
                        break;
                }
            }
        });
        // The config is sent first; navigation is posted 10 ms later, so Dart gets the config
        // before the route.
        mMethodChannel.invokeMethod(METHOD_CALL_SET_CONFIG, pvpHelper.getConfig().toString());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMethodChannel.invokeMethod(METHOD_CALL_NAVIGATE, currentRoute);
            }
        }, 10);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the move to hidden is forwarded; showing again is not.
        if (hidden) {
            hostFlutterFragment.onUserLeaveHint();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        hostFlutterFragment.onResume();
    }

    public void onUserLeaveHint(){
        hostFlutterFragment.cleanUpFlutterEngine(flutterEngine);
        hostFlutterFragment.onUserLeaveHint();
        // Tells Dart that this host has released the engine.
        mMethodChannel.invokeMethod(METHOD_CALL_HOST_DISPOSED, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending channel and navigate runnables so they cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        hostFlutterFragment.cleanUpFlutterEngine(flutterEngine);
        hostFlutterFragment.onUserLeaveHint();
        // Null when the fragment is destroyed before the 10 ms channel setup ran.
        if (mMethodChannel != null) {
            mMethodChannel.invokeMethod(METHOD_CALL_HOST_DISPOSED, "");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to the child FlutterFragment.
        hostFlutterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
