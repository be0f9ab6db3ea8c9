/*
 * A frame layout that, on TV screens only, fades one vertical edge of its children by masking them
 * with an alpha gradient. On other screens it lays out and draws normally. onSizeChanged builds
 * the gradient for the current height and the `direction` attribute, then stores it in
 * shaderPaint. dispatchDraw draws the children into an offscreen layer and covers it with that
 * paint, which keeps each child pixel only as far as the gradient is opaque there.
 */
package com.evdevia.bamboomobileui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;

public class FadeEdgeFrameLayout extends FrameLayout {

    /**
     * With DST_IN, the drawn pixels keep their colour and take on this paint's alpha, so
     * transparent parts of the gradient erase the children.
     */
    Paint shaderPaint = new Paint();
    PvpHelper pvpHelper = null;

    /**
     * Defaults to 1, the bottom fade, when the view is built without attributes or the attribute
     * is absent.
     */
    int direction = 1;

    public FadeEdgeFrameLayout(Context context) {
        super(context);
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        pvpHelper = PvpHelper_.getInstance_(context);
    }

    public FadeEdgeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        pvpHelper = PvpHelper_.getInstance_(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.FadeEdgeFrameLayout, 0, 0);
        // Only 1 and 16 get a real gradient in onSizeChanged; any other value falls to the default
        // branch.
        direction = a.getInteger(R.styleable.FadeEdgeFrameLayout_fadeDirection, 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient exists only if the screen counts as a TV at resize time, and dispatchDraw
        // makes the same check before using shaderPaint.
        if (pvpHelper.isTvScreen()) {
            LinearGradient shader;
            switch (direction) {
                case 1:
                    // fade out the bottom quarter
                    shader = new LinearGradient(0, h - h / 4, 0, h, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
                    break;
                case 16:
                    // fade in the top sixth
                    shader = new LinearGradient(0, 0, 0, h / 6, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
                    break;
                default:
                    shader = new LinearGradient(0, 0, 0, 0, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
            }
            shaderPaint.setShader(shader);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (pvpHelper.isTvScreen()) {
            // The offscreen layer confines DST_IN to the children's own pixels, so whatever lies
            // behind this view is not erased; restore composites the masked result back.
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawRect(0, 0, getWidth(), getHeight(), shaderPaint);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
