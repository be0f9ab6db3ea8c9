package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpCategory;

import java.util.ArrayList;

/**
 * getCategory answers with one category, getCategoryTree with the list.
 */
public interface PvpCategoryModelCallback {
    void categoryRequestSuccess(PvpCategory category);

    void categoryRequestSuccess(ArrayList<PvpCategory> categories);

    /**
     * Shared by both request kinds, so the caller must know which request failed.
     */
    void categoryRequestFail();
}
