package com.evdevia.bamboomobileui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdevia.pvpclient.models.SharedPreferences_;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Does the host's part for the app under Robolectric: starts the stub server, points the app's
 * pvpServerBaseUrl setting at it, launches activities, runs the main looper and the background
 * threads until things settle, and follows the activities the app starts.
 */
public class AppDriver {
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> parents = new HashMap<>();

    public AppDriver() throws Exception {
        forgetSingletons(new File("target/classes/com/evdevia"));
        server = StubServer.start(0);
        new SharedPreferences_(RuntimeEnvironment.getApplication()).pvpServerBaseUrl().put(server.baseUrl());
    }

    /** The AndroidAnnotations singletons outlive a test in Robolectric's class loader: each test starts without them. */
    private static void forgetSingletons(File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                forgetSingletons(f);
            } else if (f.getName().endsWith("_.class")) {
                String name = f.getPath().substring(f.getPath().indexOf("com" + File.separator + "evdevia"));
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'));
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    if (field.getName().equals("instance_") && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    public void stop() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        BackgroundExecutor.cancelAll("", true);
    }

    /** Starts the manifest's LAUNCHER activity. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return start(main);
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            controllers.add(controller);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return current();
    }

    /** Runs the main looper, the clock and the app's background threads until nothing new happens. */
    public void settle() {
        settle(Duration.ofSeconds(3));
    }

    public void settle(Duration clock) {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        long advanced = 0;
        while (advanced < clock.toMillis() || (quiet < 15 && System.currentTimeMillis() < end)) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (advanced < clock.toMillis()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                advanced += 100;
                busy = true;
            }
            busy |= followStartedActivities() || backgroundBusy();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** True while the app's background executor runs or has a task that is due. */
    private static boolean backgroundBusy() {
        if (!(BackgroundExecutor.DEFAULT_EXECUTOR instanceof ThreadPoolExecutor)) return false;
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        if (pool.getActiveCount() > 0) return true;
        for (Runnable task : pool.getQueue()) {
            if (!(task instanceof Delayed) || ((Delayed) task).getDelay(TimeUnit.MILLISECONDS) <= 0) return true;
        }
        return false;
    }

    private boolean followStartedActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> parent = controllerOf(current());
                if (parent != null) parent.pause().stop();
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                controllers.add(controller);
                if (parent != null) parents.put(controller, parent);
                controller.setup();
                changed = true;
            } catch (ClassNotFoundException e) {
                // not one of the app's activities (a browser, the store): nothing to follow
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                boolean wasTop = c.get() == current() || current() == null || controllers.indexOf(c) > controllers.indexOf(controllerOf(current()));
                c.pause().stop().destroy();
                changed = true;
                ActivityController<? extends Activity> back = controllerOf(current());
                if (back != null && wasTop) {
                    back.restart();
                    if (parents.get(c) == back) {
                        try {
                            shadowOf(back.get()).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // started without a request code: no result to hand back
                        }
                    }
                    back.resume();
                }
            }
        }
        return changed;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == activity) return c;
        return null;
    }

    /** The newest activity that is not finished. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    public String describe() {
        Activity a = current();
        if (a == null) return "no activity";
        StringBuilder s = new StringBuilder(a.getClass().getSimpleName());
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) s.append(' ').append(f.getClass().getSimpleName());
            }
        }
        return s.toString();
    }

    public View view(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        return id == 0 ? null : a.findViewById(id);
    }

    public void click(String idName) {
        View v = view(idName);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " in " + describe());
        v.performClick();
        settle();
    }

    public void text(String idName, String value) {
        View v = view(idName);
        if (!(v instanceof TextView)) throw new IllegalArgumentException("no text view " + idName + " in " + describe());
        ((TextView) v).setText(value);
        settle();
    }

    public void shot(File png) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Gives the current activity's window the focus, as a device does once it is shown (Robolectric does not). */
    public void focus() {
        controllerOf(current()).windowFocusChanged(true);
        settle();
    }
}
