/*
 * Receives resolved packages as one package plus varargs lists, or failure.
 */
package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpPackage;

import java.util.List;

public interface PvpEntryPackageCallback {
    void entryPackageRequestSuccess(PvpPackage pkg, List<PvpPackage>... pkgs);
    void entryPackageRequestFail();
}
