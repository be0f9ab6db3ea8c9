/*
 * Adds runtime wiring to the onboarding activity: dependency setup, view binding, click forwarding
 * and a typed launcher. onCreate makes a private view-change notifier current, injects the
 * preferences, helper and colors objects, runs the superclass onCreate, then inflates the
 * walkthrough layout. That inflation triggers onViewChanged. It copies the views into inherited
 * fields, attaches click listeners that call same-named superclass methods, and calls
 * onViewCreated last. Callers launch the screen through intent(...), whose builder remembers the
 * fragment or context it came from.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.PulsatorLayout;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooOnboardingActivity_
    extends BambooOnboardingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier; calling
     * notifyViewChanged on it later drives onViewChanged for this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry behind getBean and putBean, keyed by class. A second putBean for the same
     * class replaces the first, and a class never put returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped before init_ so that registerOnViewChangedListener inside it attaches this
        // activity to onViewChangedNotifier_ instead of to whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the superclass onCreate can already use
        // sharedPreferences, pvpHelper and pvpColors.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier so later registrations elsewhere are not captured by this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set only after the superclass onCreate returns, so the view fields are still null while
        // super.onCreate runs. The overridden setContentView then fires onViewChanged.
        setContentView(R.layout.activity_bamboo_walkthrough);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast that relies on the caller's expected type. A mismatch shows up as a
        // ClassCastException at the caller's assignment, and an id absent from the layout yields
        // null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        sharedPreferences = new SharedPreferences_(this);
        // Must run while onViewChangedNotifier_ is current, which onCreate arranges; otherwise
        // onViewChanged would never reach this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpHelper = PvpHelper_.getInstance_(this);
        pvpColors = PvpColors_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every setContentView variant rebinds all view fields and listeners each
        // time the layout is replaced, not only on the first inflation.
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

    /**
     * The three intent overloads accept a Context, a framework Fragment or an AndroidX Fragment.
     * The builder keeps the fragment so startForResult can route the result back to it.
     */
    public static BambooOnboardingActivity_ .IntentBuilder_ intent(Context context) {
        return new BambooOnboardingActivity_ .IntentBuilder_(context);
    }

    public static BambooOnboardingActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BambooOnboardingActivity_ .IntentBuilder_(fragment);
    }

    public static BambooOnboardingActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BambooOnboardingActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the current layout lacks that id. The field then stays null
        // and the matching listener below is skipped.
        viewpager_onboarding = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager_onboarding));
        pagerindicator_onboarding = ((WormDotsIndicator) hasViews.internalFindViewById(R.id.pagerindicator_onboarding));
        iv_onboarding_next = ((ImageView) hasViews.internalFindViewById(R.id.iv_onboarding_next));
        iv_onboarding_done = ((ImageView) hasViews.internalFindViewById(R.id.iv_onboarding_done));
        iv_onbaording_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_onbaording_back));
        btnSkipOnboarding = ((Button) hasViews.internalFindViewById(R.id.btnSkipOnboarding));
        btn_onboarding_next = ((CardView) hasViews.internalFindViewById(R.id.btn_onboarding_next));
        btn_onboarding_previous = ((CardView) hasViews.internalFindViewById(R.id.btn_onboarding_previous));
        onboarding_pulselayout_done = ((PulsatorLayout) hasViews.internalFindViewById(R.id.onboarding_pulselayout_done));
        // This guard lets a layout without the button inflate without crashing; the click then
        // simply has no handler.
        if (btnSkipOnboarding!= null) {
            btnSkipOnboarding.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Resolves to the inherited handler of the same name, so the click behavior
                    // itself lives in the superclass.
                    BambooOnboardingActivity_ .this.btnSkipOnboarding();
                }

            }
            );
        }
        if (onboarding_pulselayout_done!= null) {
            onboarding_pulselayout_done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooOnboardingActivity_ .this.onboarding_pulselayout_done();
                }

            }
            );
        }
        if (btn_onboarding_next!= null) {
            btn_onboarding_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooOnboardingActivity_ .this.btn_onboarding_next();
                }

            }
            );
        }
        if (btn_onboarding_previous!= null) {
            btn_onboarding_previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooOnboardingActivity_ .this.btn_onboarding_previous();
                }

            }
            );
        }
        // Called last so onViewCreated sees every view field assigned and every listener attached.
        onViewCreated();
    }

    /**
     * Fluent launcher for this activity. The base builder holds the intent, context and
     * lastOptions used in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BambooOnboardingActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BambooOnboardingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so the
            // result is delivered to it.
            super(fragment.getActivity(), BambooOnboardingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BambooOnboardingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
