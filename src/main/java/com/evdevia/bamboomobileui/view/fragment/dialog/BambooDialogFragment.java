/*
 * Base for the app's dialog fragments. It holds shared color, UI, helper and localization objects
 * that subclasses read, and it reports back-key presses to an optional listener. onCreateView
 * makes the dialog window transparent. afterViews, which subclasses reach through super, installs
 * the key listener.
 */
package com.evdevia.bamboomobileui.view.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

public class BambooDialogFragment extends DialogFragment {

    /**
     * Filled by the underscore subclasses in init_ before onCreate continues.
     */
    public PvpColors pvpColors;
    public BambooUiUtils uiUtils;
    public PvpHelper pvpHelper;
    public PvpLocalizationHelper localizationHelper;

    public BambooDialogFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog returns null when the fragment is not shown as a dialog, so this line assumes
        // dialog mode.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void afterViews() {
        // The listener fires for any key event whose code is back. Returning false leaves the
        // event unconsumed, so the dialog's own back handling still runs after CANCEL is reported.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (listener != null) {
                    listener.onDialogFragmentDismiss(BambooDialogFragmentListener.BambooDialogFragmentResult.CANCEL);
                }
            }
            return false;
        });
    }


    public interface BambooDialogFragmentListener {
        /**
         * These are the result codes a dialog passes to onDialogFragmentDismiss. The back-key
         * handler here sends only CANCEL.
         */
        enum BambooDialogFragmentResult {
            DEFAULT,
            CANCEL,
            SUCCESS,
            RESTORE_SUCESS,
            FAILURE
        }

        void onDialogFragmentDismiss(BambooDialogFragmentResult result);
    }
}
