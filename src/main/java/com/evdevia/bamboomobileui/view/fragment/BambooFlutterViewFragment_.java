/*
 * Subclass of BambooFlutterViewFragment that supplies injection and view binding through
 * AndroidAnnotations. In onCreate it registers itself on its own notifier and fills the preference
 * and helper fields before the parent reads its arguments. onCreateView inflates
 * fragment_bamboo_flutterview_generator when the parent returns no view, and onViewCreated fires
 * the notifier so onViewChanged binds the frame container and calls afterViews. A class-keyed map
 * backs BeanHolder, and FragmentBuilder_ creates instances with builder arguments.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooFlutterViewFragment_
  extends BambooFlutterViewFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap spans init_ and super.onCreate so the registration in init_ lands on
        // this fragment's notifier; the previous one is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, when contentView_ is cleared.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null unless a layout id was given to its constructor, so the
        // fallback inflate below normally runs.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the FragmentManager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_flutterview_generator, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears view references so lookups after the view is gone return null rather than stale
        // views.
        contentView_ = null;
        framecontainer_flutter_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is non-null here because onCreate runs only after the fragment is attached.
        sharedPreferences = new SharedPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpColors = PvpColors_.getInstance_(getActivity());
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        pvpLocalizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, and so afterViews, each time a view is created, including after a
        // fresh onCreateView following onDestroyView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BambooFlutterViewFragment_.FragmentBuilder_ builder() {
        return new BambooFlutterViewFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Gives null for a class never put; a second put for the same class replaces the first.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        framecontainer_flutter_view = ((FrameLayout) hasViews.internalFindViewById(R.id.framecontainer_flutter_view));
        afterViews();
    }

    public static class FragmentBuilder_
      extends FragmentBuilder< BambooFlutterViewFragment_.FragmentBuilder_, BambooFlutterViewFragment>
    {


        @Override
        public BambooFlutterViewFragment build() {
            // Unlike getInstance, this builds no child FlutterFragment, so onCreate uses the one
            // most recently built by getInstance.
            BambooFlutterViewFragment_ fragment_ = new BambooFlutterViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
