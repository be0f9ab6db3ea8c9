/*
 * Subclass of UploadRecordedAudioDialog that supplies its helpers, inflates and binds its views,
 * and connects its buttons to the click methods. onCreate installs this instance's notifier while
 * init_ registers the listener and looks up the color, font, UI and localization helpers.
 * onCreateView keeps the parent's view or inflates dialog_upload_recorded_audio, and onViewCreated
 * then triggers onViewChanged, which fills the view fields, attaches the three click handlers and
 * finally calls afterViews. Instances come from builder(), whose build attaches the collected
 * arguments.
 */
package com.evdevia.bamboomobileui.view.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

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

public final class UploadRecordedAudioDialog_
    extends UploadRecordedAudioDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; null before creation and after onDestroyView, when
     * internalFindViewById also returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; an absent class yields null and a repeated put overwrites the
     * earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the registration done in
        // init_ lands on this instance's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the expected type must match the view with that id, or a
        // ClassCastException occurs at the caller.
        return ((contentView_ == null) ? null :((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the parent returned no view; attachToRoot is false
        // because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_upload_recorded_audio, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping all view references lets the old hierarchy be collected; onViewChanged rebinds
        // them for the next view.
        contentView_ = null;
        visualizer_view = null;
        play_btn = null;
        upload_dialog_view = null;
        title_tv = null;
        title_et = null;
        description_et = null;
        upload_button = null;
        cancel_button = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The helpers are obtained through the host activity, so getActivity() must be non-null
        // when onCreate runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the view exists, which is what lets onViewChanged find the views by id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UploadRecordedAudioDialog_ .FragmentBuilder_ builder() {
        return new UploadRecordedAudioDialog_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the @ViewById fields of UploadRecordedAudioDialog; its afterViews uses them
        // without null checks, so the layout must contain every one of these ids.
        visualizer_view = ((SeekBar) hasViews.internalFindViewById(R.id.visualizer_view));
        play_btn = ((ImageView) hasViews.internalFindViewById(R.id.play_btn));
        upload_dialog_view = ((CardView) hasViews.internalFindViewById(R.id.upload_dialog_view));
        title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        title_et = ((EditText) hasViews.internalFindViewById(R.id.title_et));
        description_et = ((EditText) hasViews.internalFindViewById(R.id.description_et));
        upload_button = ((Button) hasViews.internalFindViewById(R.id.upload_button));
        cancel_button = ((Button) hasViews.internalFindViewById(R.id.cancel_button));
        // Each handler forwards to the matching @Click method and is attached only if the view was
        // found.
        if (upload_button != null) {
            upload_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    UploadRecordedAudioDialog_.this.upload_button();
                }

            }
            );
        }
        if (cancel_button != null) {
            cancel_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    UploadRecordedAudioDialog_.this.cancel_button();
                }

            }
            );
        }
        if (play_btn != null) {
            play_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    UploadRecordedAudioDialog_.this.play_btn();
                }

            }
            );
        }
        // Called only after every field is bound and every listener set, so the theming and
        // recording helper setup in afterViews see live views.
        afterViews();
    }

    /**
     * build() creates this subclass rather than the parent, so helper injection and view binding
     * happen for the returned dialog.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UploadRecordedAudioDialog>
    {


        @Override
        public UploadRecordedAudioDialog build() {
            UploadRecordedAudioDialog_ fragment_ = new UploadRecordedAudioDialog_();
            // args is the bundle the builder collected; it is set before the dialog is shown or
            // attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
