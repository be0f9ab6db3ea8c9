/*
 * Wraps one or more maps as encrypted strings in a list, the form written as JSON. Each
 * constructor fetches the encryption helper for the context and encrypts every item in order.
 */
package com.evdevia.pvpclient.objects;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.evdevia.pvpclient.utils.PvpEncryptionHelper;
import com.evdevia.pvpclient.utils.PvpEncryptionHelper_;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpEncryptedData implements Serializable {

    public List<String> data = new ArrayList<>();

    /**
     * Private with no getter, so Jackson leaves it out of the JSON and only data is written.
     */
    private PvpEncryptionHelper encryptionHelper;

    public PvpEncryptedData(Context context, final HashMap dataItem) {
        encryptionHelper = PvpEncryptionHelper_.getInstance_(context);
        data.add(encryptionHelper.encrypt(dataItem));
    }

    public PvpEncryptedData(Context context, final List<HashMap> dataItems) {
        encryptionHelper = PvpEncryptionHelper_.getInstance_(context);
        for (HashMap item : dataItems) {
            data.add(encryptionHelper.encrypt(item));
        }
    }

}
