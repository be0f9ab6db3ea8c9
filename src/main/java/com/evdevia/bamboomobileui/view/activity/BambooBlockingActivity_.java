/*
 * Subclass of BambooBlockingActivity that does the setup it relies on: it injects the PvpHelper
 * bean, inflates the blocking layout, binds the image view and then calls afterViews(). The two
 * image methods are overridden to hand their work to the UI thread. Static intent(...) factories
 * return an IntentBuilder_ that starts this screen from an activity, a platform fragment or a
 * support fragment.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooBlockingActivity_
    extends BambooBlockingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so the registration made there lands in this
        // activity's own notifier. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view last fires notifyViewChanged, which binds the views and runs
        // afterViews() while still inside onCreate.
        setContentView(R.layout.activity_bamboo_blocking);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so an id whose view has another type
        // throws ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans are injected before super.onCreate, so helper is ready by the time afterViews()
        // reads it.
        helper = PvpHelper_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so the views are rebound after any
        // layout change.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BambooBlockingActivity_ .IntentBuilder_ intent(Context context) {
        return new BambooBlockingActivity_ .IntentBuilder_(context);
    }

    public static BambooBlockingActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BambooBlockingActivity_ .IntentBuilder_(fragment);
    }

    public static BambooBlockingActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BambooBlockingActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view must be bound before afterViews(), which loads images into it.
        blocking_image_view = hasViews.internalFindViewById(R.id.blocking_image_view);
        afterViews();
    }

    @Override
    public void setThemeOptions() {
        // Runs the superclass method on the UI thread through UiThreadExecutor with zero delay,
        // rather than on the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooBlockingActivity_ .super.setThemeOptions();
            }
        }, 0L);
    }

    @Override
    public void initBlockingView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooBlockingActivity_ .super.initBlockingView();
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BambooBlockingActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BambooBlockingActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), BambooBlockingActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BambooBlockingActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start target is chosen in order: support fragment, then platform fragment, then
            // an Activity context. A plain Context can only start the screen, so no result comes
            // back on that path. The support-fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
