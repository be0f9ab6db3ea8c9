// Stand-in for the Flutter embedding's FlutterFragment (no Flutter engine here): shows an empty view and hands out the FlutterEngine
// cached in FlutterEngineCache under its engine id. As with the real one, that engine must be cached before the fragment is attached.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    private static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    private static final String ARG_RENDER_MODE = "flutterview_render_mode";

    public static class CachedEngineFragmentBuilder {
        private final String engineId;
        private RenderMode renderMode = RenderMode.texture;

        CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            // The render mode is stored but never read here; the real fragment uses it to choose
            // between a texture view and a surface view.
            args.putString(ARG_RENDER_MODE, renderMode.name());
            fragment.setArguments(args);
            return fragment;
        }
    }

    private FlutterEngine flutterEngine;

    public FlutterFragment() {
    }

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        String engineId = cachedEngineId();
        flutterEngine = FlutterEngineCache.getInstance().get(engineId);
        if (flutterEngine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + engineId + "'");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The attached engine; before attachment, the one cached under this fragment's engine id (or null). */
    @Nullable
    public FlutterEngine getFlutterEngine() {
        return flutterEngine != null ? flutterEngine : FlutterEngineCache.getInstance().get(cachedEngineId());
    }

    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    /**
     * Does nothing here; the real fragment passes the hint on to the plugins of its engine.
     */
    public void onUserLeaveHint() {
    }

    private String cachedEngineId() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_CACHED_ENGINE_ID);
    }
}
