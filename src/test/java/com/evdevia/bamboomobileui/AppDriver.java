package com.evdevia.bamboomobileui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdevia.bamboomobileui.view.epg.observable.ObservableRecyclerView;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.google.android.gms.cast.framework.CastContext;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/**
 * Does the host's part for the app under Robolectric: starts the stub server, points the app's
 * pvpServerBaseUrl setting at it, launches activities, runs the main looper and the background
 * threads until things settle, follows the activities and services the app starts, answers its
 * permission prompts as a user who accepts them, and prints the intents that leave the app.
 */
public class AppDriver {
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> parents = new HashMap<>();
    /** The app's running services, by class name. */
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** The intents that left the app (a share sheet's is the one it shares), newest last. */
    public final List<Intent> leftTheApp = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private int startId;

    public AppDriver() throws Exception {
        forgetSingletons(new File("target/classes/com/evdevia"));
        server = StubServer.start(0);
        new SharedPreferences_(RuntimeEnvironment.getApplication()).pvpServerBaseUrl().put(server.baseUrl());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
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
        for (ServiceController<? extends Service> s : services.values()) s.destroy();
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
            open(intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return current();
    }

    /** Opens the app from a link, as the system does: the activity whose intent filter takes it. */
    public Activity link(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        if (found == null) throw new IllegalArgumentException("no activity of the app opens " + uri);
        return start(view.setClassName(RuntimeEnvironment.getApplication(), found.activityInfo.name));
    }

    /** Starts the activity on top of the current one, which stops, and which comes back when it finishes. */
    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> parent = controllerOf(current());
        if (parent != null) parent.pause().windowFocusChanged(false).stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        if (parent != null) parents.put(controller, parent);
        controller.setup().windowFocusChanged(true);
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
                frame();
            }
            busy |= followStartedActivities() | followServices() | answerPermissions() || backgroundBusy();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Draws the windows on screen, as a device's frame does, so that what animates as it is drawn (a closing drawer) moves on. */
    private void frame() {
        for (View root : new View[] {current() == null ? null : current().getWindow().getDecorView(), dialog()}) {
            if (root != null) drawn(root);
        }
    }

    /** The window's root drawn into a picture of its size. */
    private static Bitmap drawn(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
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
            ResolveInfo found = next.getComponent() != null ? null : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (found != null && found.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                next.setClassName(found.activityInfo.packageName, found.activityInfo.name);
            }
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) continue; // the prompt: answerPermissions
            try {
                if (next.getComponent() == null) throw new ClassNotFoundException();
                open(next);
                changed = true;
            } catch (ClassNotFoundException e) {
                // not one of the app's activities (a share sheet, a browser, the store)
                Intent shown = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                leftTheApp.add(shown);
                System.out.println("leaves the app: " + shown.getAction() + " " + shown.getDataString() + " " + shown.getCharSequenceExtra(Intent.EXTRA_TEXT));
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
                    back.resume().windowFocusChanged(true);
                }
            }
        }
        return changed;
    }

    /** Creates and starts the services the app starts, and stops those it (or they themselves) stop, as Android does. */
    private boolean followServices() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> service = services.get(next.getComponent().getClassName());
            try {
                if (service == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                    service = Robolectric.buildService(type, next).create();
                    services.put(next.getComponent().getClassName(), service);
                }
                service.withIntent(next).startCommand(0, ++startId);
                changed = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = services.remove(next.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
                changed = true;
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                changed = true;
            }
        }
        if (changed) {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (String name : services.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
                running.add(info);
            }
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }
        return changed;
    }

    /** Grants what the current activity asks for, as a user who accepts the prompt. */
    private boolean answerPermissions() {
        Activity a = current();
        ShadowActivity.PermissionsRequest asked = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (asked == null || asked == answered) return false;
        answered = asked;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        return true;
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

    /** The window of the dialog that shows, or null. */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** The view with that id: in the open dialog first, else in the current activity. */
    public View view(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 || dialog() == null ? null : dialog().findViewById(id);
        return v != null || id == 0 ? v : a.findViewById(id);
    }

    /** The shown view with that id (in the open dialog first), as the one a user can touch. */
    private View shown(String idName) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View v = dialog() == null ? null : withId(dialog(), id);
        if (v == null) v = withId(current().getWindow().getDecorView(), id);
        if (v == null) throw new IllegalArgumentException((view(idName) == null ? "no view " : "not shown: ") + idName + " in " + describe());
        return v;
    }

    private static View withId(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withId(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    public void click(String idName) {
        shown(idName).performClick();
        settle();
    }

    public void text(String idName, String value) {
        View v = shown(idName);
        if (!(v instanceof TextView)) throw new IllegalArgumentException("no text view " + idName + " in " + describe());
        ((TextView) v).setText(value);
        settle();
    }

    /**
     * Taps the view on screen whose text is exactly text, in the open dialog first, then in the open
     * navigation drawer, else on the screen (a list row through its list's item click, another view
     * through its nearest ancestor that takes clicks or touches, else a press where the text shows).
     * When nothing in sight shows it, the action with that title on a running service's notification,
     * else the view once the lists are scrolled to it or the navigation drawer opened.
     */
    public void tap(String text) {
        View v = find(text);
        if (v == null && pressNotificationAction(text)) {
            settle();
            return;
        }
        // not in sight: scroll the lists to it, open the navigation drawer (a swipe from the edge), scroll its list
        DrawerLayout drawer = first(current().getWindow().getDecorView(), DrawerLayout.class);
        for (int step = 0; v == null && step < 3; step++) {
            if (step == 1 && drawer != null) drawer.openDrawer(GravityCompat.START, false);
            else reveal(current().getWindow().getDecorView(), text);
            settle();
            v = find(text);
        }
        if (v == null) {
            if (drawer != null) drawer.closeDrawer(GravityCompat.START, false);
            throw new IllegalArgumentException("nothing shows '" + text + "' in " + describe());
        }
        View found = v;
        while (!v.isClickable() && shadowOf(v).getOnTouchListener() == null && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (!v.isClickable()) {
            press(shadowOf(v).getOnTouchListener() != null ? v : found); // nothing takes it: the finger lands on the text itself
        } else {
            v.performClick();
        }
        settle();
    }

    /** A finger's press and release on the shown part of a view that takes touches, sent through its window as a touch screen does. */
    private static void press(View v) {
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
    }

    /** The view that shows text: in the open dialog first, then in the open navigation drawer, which lies over the content, then on the screen. */
    private View find(String text) {
        View v = dialog() == null ? null : withText(dialog(), text, true);
        View drawer = v == null ? openDrawer() : null;
        if (drawer != null) v = withText(drawer, text, true);
        return v != null ? v : withText(current().getWindow().getDecorView(), text, true);
    }

    /** The drawer of the screen's DrawerLayout that is open, or null. */
    private View openDrawer() {
        DrawerLayout layout = first(current().getWindow().getDecorView(), DrawerLayout.class);
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY && layout.isDrawerOpen(child)) return child;
        }
        return null;
    }

    /** The first shown view under v whose text is exactly text and, if onScreen, that is on screen once scrolled into view as a user does. */
    public static View withText(View v, String text, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            if (onScreen) {
                View from = guideRowOf(v);
                from.requestRectangleOnScreen(new Rect(0, 0, from.getWidth(), from.getHeight()), true);
            }
            if (!onScreen || v.getGlobalVisibleRect(new Rect())) return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text, onScreen);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The guide's row that holds v, else v: the guide's rows move only all together (a swipe on the
     * guide, through its Subject), so none of them is scrolled alone.
     */
    private static View guideRowOf(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) if (p instanceof ObservableRecyclerView) return (View) p;
        return v;
    }

    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Scrolls the shown lists under v, as a user looking for text does, until a view shows it on screen; true when one does. */
    private static boolean reveal(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView || v instanceof ObservableRecyclerView) return withText(v, text, true) != null; // the guide's rows: guideRowOf
        int positions = v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? ((RecyclerView) v).getAdapter().getItemCount()
                : v instanceof ListView && ((ListView) v).getAdapter() != null ? ((ListView) v).getAdapter().getCount() : 1;
        for (int p = 0; p < positions; p++) {
            if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(p);
            else if (v instanceof ListView) ((ListView) v).setSelection(p);
            if (positions > 1) shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                boolean aside = child.getRight() <= v.getScrollX() || child.getLeft() >= v.getScrollX() + v.getWidth();
                if (aside && positions == 1 && withText(child, text, false) != null) v.scrollTo(child.getLeft(), v.getScrollY()); // a swipe across a pager
                if (reveal(child, text)) return true;
            }
        }
        return false;
    }

    private boolean pressNotificationAction(String title) {
        for (ServiceController<? extends Service> s : services.values()) {
            Notification shown = shadowOf(s.get()).getLastForegroundNotification();
            for (int i = 0; shown != null && shown.actions != null && i < shown.actions.length; i++) {
                if (title.contentEquals(shown.actions[i].title)) {
                    try {
                        shown.actions[i].actionIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** The system recreates the current activity from its saved state, as after the app's process was killed in the background. */
    public void recreate() {
        controllerOf(current()).recreate();
        settle();
    }

    /** The Back key on the current activity. */
    public void back() {
        current().onBackPressed();
        settle();
    }

    /** Moves a shown seek bar to percent of its range, as a drag does. */
    public void seek(String idName, int percent) {
        SeekBar bar = (SeekBar) shown(idName);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        if (listener != null) listener.onStartTrackingTouch(bar);
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal", ClassParameter.from(int.class, bar.getMax() * percent / 100),
                ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        if (listener != null) listener.onStopTrackingTouch(bar);
        settle();
    }

    /** What choosing a device in the Cast chooser does. */
    public void cast() {
        CastContext.getSharedInstance(current()).getSessionManager().startSession();
        settle();
    }

    /** The app leaves the screen, as pressing Home does. */
    public void background() {
        controllerOf(current()).pause().windowFocusChanged(false).stop();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        settle();
    }

    /** The app comes back on the screen, as reopening it does. */
    public void foreground() {
        controllerOf(current()).restart().resume().windowFocusChanged(true);
        settle();
    }

    public void shot(File png) throws Exception {
        Bitmap bitmap = drawn(current().getWindow().getDecorView());
        View dialog = dialog();
        if (dialog != null) { // the dialog's window over the activity's, where the screen places it, and the dim behind it
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) dialog.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(window.gravity, dialog.getWidth(), dialog.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), window.x, window.y, at);
            Canvas screen = new Canvas(bitmap);
            if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) screen.drawColor(Color.argb(Math.round(window.dimAmount * 255), 0, 0, 0));
            screen.drawBitmap(drawn(dialog), at.left, at.top, null);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
