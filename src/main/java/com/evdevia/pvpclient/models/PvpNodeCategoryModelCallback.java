/*
 * Receives node category results: a list or a single category on success, or a no-argument call on
 * failure.
 */
package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpNodeCategory;

import java.util.List;

public interface PvpNodeCategoryModelCallback {

    void nodeCategoryRequestSuccess(List<PvpNodeCategory> pvpNodeCategoryList);

    void nodeCategoryRequestSuccess(PvpNodeCategory pvpNodeCategory);

    void nodeCategoryRequestFail();
}
