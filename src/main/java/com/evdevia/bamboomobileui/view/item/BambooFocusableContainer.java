/*
 * A LinearLayout that keeps the four standard constructors and changes focus handling in one way:
 * clearFocus does nothing unless the view has a parent.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class BambooFocusableContainer extends LinearLayout {

    public BambooFocusableContainer(Context context) {
        super(context);
    }

    public BambooFocusableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BambooFocusableContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument LinearLayout constructor requires API level 21 or later.
     */
    public BambooFocusableContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passes the listener straight to the base class, so clicks behave as in LinearLayout.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void clearFocus() {
        // A view with no parent, such as one detached from its layout, ignores clearFocus.
        if (getParent() != null)
            super.clearFocus();
    }
}
