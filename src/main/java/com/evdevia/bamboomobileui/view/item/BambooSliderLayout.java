/*
 * Slider whose touch handling depends on allowScroll, which starts false. While false, it
 * intercepts every touch so child views get none, ignores swipes, and turns a short press into a
 * click on the current slide's view. While true, the base SliderLayout handles touches.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.slider.library.SliderLayout;

public class BambooSliderLayout extends SliderLayout {
    private float startX, startY;
    private boolean allowScroll;
    public BambooSliderLayout(Context context) {
        super(context);
    }

    public BambooSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BambooSliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void allowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allowScroll)
            return super.onTouchEvent(event);
        else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float endX = event.getX();
                    float endY = event.getY();
                    // A press counts as a click when the finger moved at most 200 pixels on each
                    // axis. The current slider must be a CustomTextSliderView, or the cast throws.
                    if (isClick(startX, endX, startY, endY)) {
                        ((CustomTextSliderView)getCurrentSlider()).getView().callOnClick();
                    }
                    break;
            }
            return true;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (allowScroll)
            return super.onInterceptTouchEvent(ev);
        else
        return true ;
    }

    /**
     * Example: down at (100, 100) and up at (250, 120) gives differences of 150 and 20, so it is a
     * click; up at (350, 100) gives 250 on x, so it is not.
     */
    private boolean isClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        int SLOP = 200;
        return !(differenceX > SLOP || differenceY > SLOP);
    }
}
