package com.evdevia.bambooplayer;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 * MediaController that stays on the anchor given at construction: a VideoView calling
 * setAnchorView with itself cannot move it.
 */
public class ConstantAnchorMediaController extends MediaController {
    private final View anchor;

    public ConstantAnchorMediaController(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
    }

    @Override
    public void setAnchorView(View view) {
        // The argument is ignored, so every call reattaches to the anchor given at construction.
        super.setAnchorView(anchor);
    }
}
