package com.evdevia.bamboomobileui.util;

import android.util.Pair;

/**
 * Implement this interface in your logic for Exchange coordinates and sizes calculation
 */
public interface ExchangeTransformer {

    /**
     * Calculates the {@link ExchangeCoordinates} and {@link ExchangeSizes} for the given progress.
     *
     * @param progress transform progress
     * @return pair of coordinates and sizes
     */
    Pair<ExchangeCoordinates, ExchangeSizes> transform(float progress);

}
