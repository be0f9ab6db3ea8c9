package com.evdevia.bamboomobileui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Bottom-navigation ripple: two rings that spread out from behind the icon and fade, repeating
 * while the item is active (radio playing, recording).
 */
public class RipplePulseLayout extends PulsatorLayout {

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        // Two rings per 1600 ms period, so a new ring starts every 800 ms.
        super(context, attrs, 2, 1600);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setRippleColor(int color) {
        setColor(color);
    }

    public void startRippleAnimation() {
        start();
    }

    public void stopRippleAnimation() {
        stop();
    }

    @Override
    protected void drawPulse(Canvas canvas, float cx, float cy, float maxRadius, float fraction, int alpha) {
        // Rings start at a third of the view, around the icon, and reach the edge.
        float minRadius = maxRadius / 3f;
        paint.setAlpha((int) (alpha * (1f - fraction)));
        // The outer edge stops half a stroke short of maxRadius, so the ring is not clipped.
        // Example: in a 90 px view with a 6 px stroke, the radius goes from 15 to 42.
        canvas.drawCircle(cx, cy, minRadius + (maxRadius - paint.getStrokeWidth() / 2f - minRadius) * fraction, paint);
    }
}
