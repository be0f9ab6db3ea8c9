/*
 * Draws animated pulses behind the layout's children by painting them in dispatchDraw before the
 * children are drawn. start runs a repeating linear animator that moves phase from 0 to 1 and
 * redraws on every frame. stop drops the animator, and without an animator nothing but the
 * children is drawn. Subclasses pass their own count and duration, restyle the shared paint and
 * override drawPulse to change each pulse's shape.
 */
package com.evdevia.bamboomobileui.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Layout that draws pulses behind its children: filled circles that grow from the centre to the
 * edge of the view while fading out, evenly spaced over one period.
 */
public class PulsatorLayout extends RelativeLayout {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int count;
    private final long duration;
    private ValueAnimator animator;
    private float phase;

    public PulsatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 4, 7000);
    }

    protected PulsatorLayout(Context context, AttributeSet attrs, int count, long duration) {
        super(context, attrs);
        this.count = count;
        this.duration = duration;
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        // Calling start while the animation runs does nothing, so animators never stack.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // With animator null and phase reset, the next draw shows no pulses at all.
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is cancelled but kept, so after reattaching the pulses stay frozen at the
        // last phase until start makes a new animator.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (animator != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The smaller half-side keeps the largest pulse inside the view.
            float maxRadius = Math.min(cx, cy);
            // The colour's own alpha is saved here and restored after the loop, because drawPulse
            // overwrites the paint's alpha for each pulse.
            int alpha = Color.alpha(paint.getColor());
            // Example with count 4 and phase 0.9: the fractions are 0.9, 0.15, 0.4 and 0.65.
            for (int i = 0; i < count; i++) {
                // Each pulse runs one period, started 1/count of a period after the previous one.
                float fraction = (phase + (float) i / count) % 1f;
                drawPulse(canvas, cx, cy, maxRadius, fraction, alpha);
            }
            paint.setAlpha(alpha);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Draws one pulse at the given fraction of its life (0 = just born, 1 = gone).
     */
    protected void drawPulse(Canvas canvas, float cx, float cy, float maxRadius, float fraction, int alpha) {
        // Both alpha and radius move linearly with fraction: at alpha 255 and fraction 0.4 the
        // circle has alpha 153 and a radius of 0.4 of maxRadius.
        paint.setAlpha((int) (alpha * (1f - fraction)));
        canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
    }
}
