/*
 * Shows a dialog that lists account names, narrows the list as the user types, and reports the
 * name the user taps. The caller passes the list with setAccountList and a receiver with
 * setCallback before the views are bound, because afterViews builds the adapter from that list.
 * afterViews runs once the views are bound. It colors the root and the title from config, builds
 * the adapter, applies the custom font, and sends each text change to the adapter's filter.
 * Picking a row calls the callback, if there is one, and then dismisses the dialog.
 */
package com.evdevia.bamboomobileui.view.fragment.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.view.adapter.BambooChangeAccountAdapter;

import java.util.ArrayList;
import java.util.List;

public class BambooChangeAccountDialog extends  BambooDialogFragment {

    /**
     * These four view fields are assigned by BambooChangeAccountDialog_.onViewChanged and cleared
     * again in its onDestroyView, so they are null outside the view's lifetime.
     */
    LinearLayout root;
    TextView account_title;
    EditText edt_account_name;
    RecyclerView recycler_view;

    private BambooChangeAccountAdapter recyclerAdapter;
    private List<String> accountList;
    private Callback callback;

    public interface Callback {
        void onAccountSelected(String accountName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is called in onCreate
        // and not in afterViews.
        setStyle(STYLE_NORMAL, R.style.AccountDialogStyle);
    }
    @Override
    public void afterViews() {
        // The superclass call installs the back-key listener that reports CANCEL.
        super.afterViews();
        root.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));

        account_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        setAdapter();
        setCustomFontsIfNeed();
        edt_account_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering in afterTextChanged passes the complete edited text each time, so each
                // keystroke re-filters against the whole query.
                recyclerAdapter.getFilter().filter(editable);
            }
        });
    }

    private void setAdapter() {
        // The row handler reports the chosen name and then closes the dialog.
        recyclerAdapter = new BambooChangeAccountAdapter(getContext(), accountList, name -> {
            if (callback != null) {
                callback.onAccountSelected(name);
            }
            // The dialog is dismissed even when no callback was set.
            dismiss();
        });
        recycler_view.setAdapter(recyclerAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.line_divider_change_account));
        recycler_view.addItemDecoration(dividerItemDecoration);
    }

    private void setCustomFontsIfNeed() {
        if (pvpHelper.isCustomFontsEnabled()) {
            account_title.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }

    public void setAccountList(List<String> accountList) {
        // The list is copied, so later changes to the caller's list do not reach the adapter. A
        // null argument makes the ArrayList constructor throw NullPointerException.
        this.accountList = new ArrayList<>(accountList);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
