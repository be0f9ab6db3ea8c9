/*
 * Turns BambooChangeAccountDialog into a working dialog by wiring its helper objects and views
 * through the AndroidAnnotations notifier. onCreate installs this instance's OnViewChangedNotifier
 * while init_ fills the helper fields and registers this object, then puts the previous notifier
 * back. onCreateView inflates dialog_change_account when the parent returns no view. onViewCreated
 * fires the notifier, which calls onViewChanged; that method looks up the four views and then runs
 * afterViews. onDestroyView drops all view references, and callers obtain instances through
 * builder().
 */
package com.evdevia.bamboomobileui.view.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooChangeAccountDialog_
    extends BambooChangeAccountDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the static registration in init_ attach to this instance's notifier.
        // Restoring the previous notifier afterwards leaves the shared current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call makes the dialog window transparent; its return value is kept only when
        // it is non-null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_change_account, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once contentView_ is null, internalFindViewById returns null until the view is created
        // again.
        contentView_ = null;
        root = null;
        account_title = null;
        edt_account_name = null;
        recycler_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helpers are fetched from the activity before super.onCreate, so they are already set
        // when afterViews reads pvpColors and pvpHelper.
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged on every view creation, so afterViews also runs again
        // after the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * You should check that this builder's build() method returns
     * an instance of your DialogFragment class, when you extend this class.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a wrong view type only fails at the caller's assignment.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Beans are keyed by class, so putting a second bean of the same class replaces the first.
        this.beans_.put(beanClass, bean);
    }

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_ and is cast to the type the layout is expected to
        // hold.
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        account_title = ((TextView) hasViews.internalFindViewById(R.id.account_title));
        edt_account_name = ((EditText) hasViews.internalFindViewById(R.id.edt_account_name));
        recycler_view = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        // afterViews runs last because it uses all four fields assigned just above.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BambooChangeAccountDialog>
    {


        @Override
        public BambooChangeAccountDialog build() {
            // Building this subclass, and not the base class, gives callers the version whose
            // views and helpers are wired. The arguments collected by the builder become the
            // fragment's arguments.
            BambooChangeAccountDialog_ fragment_ = new BambooChangeAccountDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
