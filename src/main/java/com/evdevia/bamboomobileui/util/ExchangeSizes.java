package com.evdevia.bamboomobileui.util;

/**
 * Sizes of the source and target views of an exchange.
 */
public class ExchangeSizes {

    /**
     * Widths and heights are final, so an instance never changes after it is built.
     */
    private final float sourceWidth;
    private final float sourceHeight;

    private final float targetWidth;
    private final float targetHeight;

    /**
     * @param sourceWidth    sourceView getWidth()
     * @param sourceHeight   sourceView getHeight()
     * @param targetWidth    targetView getWidth()
     * @param targetHeight   targetView getHeight()
     */
    public ExchangeSizes(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public float getSourceWidth() {
        return sourceWidth;
    }

    public float getSourceHeight() {
        return sourceHeight;
    }

    public float getTargetWidth() {
        return targetWidth;
    }

    public float getTargetHeight() {
        return targetHeight;
    }

    @Override
    public String toString() {
        return "ExchangeSizes{" +
                "sourceWidth=" + sourceWidth +
                ", sourceHeight=" + sourceHeight +
                ", targetWidth=" + targetWidth +
                ", targetHeight=" + targetHeight +
                '}';
    }

}
