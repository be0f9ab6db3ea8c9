/*
 * Subclass of BambooPurchaseFragment that supplies its collaborators, inflates and binds its
 * views, and moves some methods onto particular threads. onCreate installs this instance's
 * notifier and runs init_ to fill the helper and model fields. onCreateView keeps the parent's
 * view or inflates fragment_bamboo_purchase, and onViewCreated then triggers onViewChanged, which
 * looks up the view fields, attaches click handlers and calls afterViews. displayProductList and
 * showToast run on the UI thread and setFirebaseSubscription on a background executor. Instances
 * come from builder(), which attaches the builder's arguments.
 */
package com.evdevia.bamboomobileui.view.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpEntryModel_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.PvpUserModel_;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooPurchaseFragment_
  extends BambooPurchaseFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; it is null before creation and after onDestroyView, and
     * internalFindViewById returns null during those windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance map behind getBean and putBean; getBean returns null for a class never put, and
     * putting the same class again replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_= new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is restored after super.onCreate, so the swap lasts only for this
        // call; init_ registers this fragment on whichever notifier is current, so it must run
        // while this one is installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view with that id, or a
        // ClassCastException occurs at the call site.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the layout is inflated only when the parent returns null, with
        // attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_purchase, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields drops references to the destroyed hierarchy; onViewChanged
        // fills them again when a new view is created.
        contentView_ = null;
        card_border = null;
        purchase_dialog_main_view = null;
        purchase_dialog_background_view = null;
        previous_card = null;
        next_card = null;
        product_list_fragment = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only sharedPreferences is constructed per fragment; the rest come from getInstance_ with
        // the host activity, so getActivity() must be non-null when onCreate runs.
        sharedPreferences = new SharedPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
        entryModel = PvpEntryModel_.getInstance_(getActivity());
        userModel = PvpUserModel_.getInstance_(getActivity());
        userPurchaseModel = PvpUserPurchaseModel_.getInstance_(getActivity());
        tokenModel = PvpTokenModel_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the registered listeners, so view lookup and afterViews happen
        // only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BambooPurchaseFragment_ .FragmentBuilder_ builder() {
        return new BambooPurchaseFragment_ .FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id; click handlers below are attached only
        // to views that were found.
        card_border = ((RelativeLayout) hasViews.internalFindViewById(R.id.card_border));
        purchase_dialog_main_view = ((CardView) hasViews.internalFindViewById(R.id.purchase_dialog_main_view));
        purchase_dialog_background_view = ((CardView) hasViews.internalFindViewById(R.id.purchase_dialog_background_view));
        previous_card = ((ImageButton) hasViews.internalFindViewById(R.id.previous_card));
        next_card = ((ImageButton) hasViews.internalFindViewById(R.id.next_card));
        product_list_fragment = ((FrameLayout) hasViews.internalFindViewById(R.id.product_list_fragment));
        // The subscribe button is needed only for its click, so it stays a local instead of a
        // field.
        View view_subscribe_button = hasViews.internalFindViewById(R.id.subscribe_button);
        if (previous_card!= null) {
            previous_card.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    BambooPurchaseFragment_.this.previous_card();
                }

            }
            );
        }
        if (next_card!= null) {
            next_card.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    BambooPurchaseFragment_.this.next_card();
                }

            }
            );
        }
        if (view_subscribe_button!= null) {
            view_subscribe_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    BambooPurchaseFragment_.this.subscribe_button();
                }

            }
            );
        }
        // Runs last, after every field is bound and every handler attached, so afterViews sees the
        // bound views.
        afterViews();
    }

    @Override
    public void displayProductList() {
        // Runs the parent's version on the UI thread with no delay, so callers on any thread can
        // invoke it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPurchaseFragment_.super.displayProductList();
            }

        }
        , 0);
    }

    @Override
    public void showToast(final String msg) {
        // msg is final so the deferred Runnable can pass it to the parent's version on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPurchaseFragment_.super.showToast(msg);
            }

        }
        , 0);
    }

    @Override
    public void setFirebaseSubscription(final String event, final String data, final String productType, final String productId, final String name) {
        // Runs the parent's version on a background thread with no delay, so the caller returns
        // before the work completes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BambooPurchaseFragment_.super.setFirebaseSubscription(event, data, productType, productId, name);
                } catch (Throwable e) {
                    // Failures go to the default uncaught handler instead of being lost inside the
                    // executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments in its inherited args bundle; build() creates this subclass rather than
     * the parent, so injection and view binding take effect.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BambooPurchaseFragment>
    {


        @Override
        public BambooPurchaseFragment build() {
            BambooPurchaseFragment_ fragment_ = new BambooPurchaseFragment_();
            // Arguments are set here, before the fragment is attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
