/*
 * Subclass that runs BambooPaidRequiredFragment through the fragment lifecycle. onCreate briefly
 * installs its own notifier so init_ can register the fragment and fetch the helper and colour
 * beans. onCreateView inflates the paid-required layout, and onViewCreated fires the notifier. The
 * notifier's onViewChanged binds the four views, wires the button click and calls afterViews.
 * initViewData and initViewDesign are overridden to post the base versions to the main thread, and
 * onDestroyView clears every view reference.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooPaidRequiredFragment_
    extends BambooPaidRequiredFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so its registration lands here; the
        // earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent returns no view, so the layout is inflated unattached and the fragment
        // manager adds it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_paid_required, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views after destruction. internalFindViewById then
        // returns null until onCreateView runs again.
        contentView_ = null;
        paid_required_text = null;
        external_paid_url = null;
        in_app_subscription = null;
        element_name = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        helper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BambooPaidRequiredFragment_ .FragmentBuilder_ builder() {
        return new BambooPaidRequiredFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        paid_required_text = ((TextView) hasViews.internalFindViewById(R.id.paid_required_text));
        external_paid_url = ((TextView) hasViews.internalFindViewById(R.id.external_paid_url));
        in_app_subscription = ((Button) hasViews.internalFindViewById(R.id.in_app_subscription));
        element_name = ((TextView) hasViews.internalFindViewById(R.id.element_name));
        // The click listener is attached only if the layout has the button. The anonymous listener
        // forwards each click to the annotated click method.
        if (in_app_subscription!= null) {
            in_app_subscription.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooPaidRequiredFragment_ .this.in_app_subscription();
                }

            });
        }
        // afterViews runs after binding and listener setup, but here its two steps are only
        // queued, not run.
        afterViews();
    }

    @Override
    void initViewData() {
        // runTask posts the base initViewData to the main-thread handler with zero delay, so it
        // runs on a later loop pass, after onViewChanged has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidRequiredFragment_ .super.initViewData();
            }
        }
        , 0);
    }

    @Override
    void initViewDesign() {
        // Queued after the initViewData task, so text is set before colours and fonts. Both tasks
        // read the view fields, which must still be bound when they run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidRequiredFragment_ .super.initViewDesign();
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BambooPaidRequiredFragment_ .FragmentBuilder_, BambooPaidRequiredFragment>
    {


        @Override
        public BambooPaidRequiredFragment build() {
            // Only the builder's arguments are copied; currentCategory stays null, so the name
            // comes from the arguments if the caller set it.
            BambooPaidRequiredFragment_  fragment_ = new BambooPaidRequiredFragment_ ();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
