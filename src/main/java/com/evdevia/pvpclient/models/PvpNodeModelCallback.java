/*
 * Receives node results: a list or a single node on success, or a no-argument call on failure.
 */
package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpNode;

import java.util.ArrayList;

public interface PvpNodeModelCallback {

    void nodeRequestSuccess(ArrayList<PvpNode> pvpNodeList);

    void nodeRequestFail();

    void nodeRequestSuccess(PvpNode pvpNode);
}
