package com.evdevia.bamboomobileui;

import android.app.Application;

import com.evdevia.bamboomobileui.view.fragment.BambooFlutterViewFragment;
import com.google.firebase.FirebaseApp;

import io.branch.referral.Branch;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * Start-up work the screens rely on: Firebase (dynamic links, analytics) and Branch are set up from the
 * values in resources, and the Flutter engine the Flutter screen looks up is cached under its tag.
 */
public class BambooApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        Branch.getAutoInstance(this);
        // The engine is built once per process and cached before any screen starts, so the Flutter
        // screen attaches to this one by tag instead of starting its own.
        FlutterEngineCache.getInstance().put(BambooFlutterViewFragment.FLUTTER_ENGINE_CACHE_TAG, new FlutterEngine(this));
    }
}
