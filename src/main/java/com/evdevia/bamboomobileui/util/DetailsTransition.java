/*
 * Defines a transition set that runs bounds, fade, transform and image-transform changes at the
 * same time. Both constructors call init, and the two-argument one allows the set to be inflated
 * from XML attributes.
 */
package com.evdevia.bamboomobileui.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

public class DetailsTransition extends TransitionSet {

    public DetailsTransition() {
        init();
    }

    public DetailsTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).addTransition(new Fade()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform());
    }

}
