/*
 * Reports a voucher request's outcome: the raw JSON response, or failure.
 */
package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;

public interface PvpIflixModelCallback {
    void voucherRequestSuccess(JsonNode iflixVoucherInforJsonNode);
    void voucherRequestFail();
}
