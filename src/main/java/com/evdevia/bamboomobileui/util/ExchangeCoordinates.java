package com.evdevia.bamboomobileui.util;

/**
 * Positions of the source and target views of an exchange; the counterpart of ExchangeSizes.
 */
public class ExchangeCoordinates {

    /**
     * Immutable. Transformers return new instances for each frame. The values come from
     * View.getX()/getY(), so they include any translation.
     */
    private final float sourceX;
    private final float sourceY;

    private final float targetX;
    private final float targetY;

    /**
     * @param sourceX sourceView getX()
     * @param sourceY sourceView getY()
     * @param targetX targetView getX()
     * @param targetY targetView getY()
     */
    public ExchangeCoordinates(float sourceX, float sourceY, float targetX, float targetY) {
        this.sourceX = sourceX;
        this.sourceY = sourceY;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public float getSourceX() {
        return sourceX;
    }

    public float getSourceY() {
        return sourceY;
    }

    public float getTargetX() {
        return targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    @Override
    public String toString() {
        return "ExchangeCoordinates{" +
                "sourceX=" + sourceX +
                ", sourceY=" + sourceY +
                ", targetX=" + targetX +
                ", targetY=" + targetY +
                '}';
    }

}
