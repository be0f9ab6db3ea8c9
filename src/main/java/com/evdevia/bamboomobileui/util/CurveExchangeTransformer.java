package com.evdevia.bamboomobileui.util;

import android.util.Pair;

/**
 * Swaps two views along two opposite arcs. At progress 0 the source output sits where the target
 * input is (and the target output where the source input is); at progress 1 they have traded
 * places. The arcs bulge sideways from the straight line by up to curve pixels, one to each side,
 * so the two views pass around each other. Sizes are exchanged linearly.
 */
public class CurveExchangeTransformer implements ExchangeTransformer {

    private final ExchangeCoordinates coordinates;
    private final ExchangeSizes sizes;
    private final float curve;

    public CurveExchangeTransformer(ExchangeCoordinates coordinates, ExchangeSizes sizes, float curve) {
        this.coordinates = coordinates;
        this.sizes = sizes;
        this.curve = curve;
    }

    @Override
    public Pair<ExchangeCoordinates, ExchangeSizes> transform(float progress) {
        float sx = coordinates.getSourceX(), sy = coordinates.getSourceY();
        float tx = coordinates.getTargetX(), ty = coordinates.getTargetY();
        float dx = tx - sx, dy = ty - sy;
        float length = (float) Math.hypot(dx, dy);
        // Unit normal of the line from source to target, scaled by the bulge at this progress.
        float bulge = length == 0 ? 0 : (float) (curve * Math.sin(Math.PI * progress)) / length;
        // Rotating (dx, dy) by 90 degrees gives the normal. Example: source (0,0), target (100,0),
        // curve 20, progress 0.5 gives bulge 0.2, nx 0, ny 20. The source ends up at (50,20) and
        // the target at (50,-20).
        float nx = -dy * bulge, ny = dx * bulge;

        ExchangeCoordinates position = new ExchangeCoordinates(
                lerp(tx, sx, progress) + nx, lerp(ty, sy, progress) + ny,
                lerp(sx, tx, progress) - nx, lerp(sy, ty, progress) - ny);
        ExchangeSizes size = new ExchangeSizes(
                lerp(sizes.getTargetWidth(), sizes.getSourceWidth(), progress),
                lerp(sizes.getTargetHeight(), sizes.getSourceHeight(), progress),
                lerp(sizes.getSourceWidth(), sizes.getTargetWidth(), progress),
                lerp(sizes.getSourceHeight(), sizes.getTargetHeight(), progress));
        return new Pair<>(position, size);
    }

    private static float lerp(float from, float to, float progress) {
        return from + (to - from) * progress;
    }
}
