/*
 * Holds a user's extra profile fields and restriction-bypass flags, built with empty-string
 * defaults, copied field by field, and printed as JSON.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpUserInfo implements Serializable {

    public String address;
    public String phone;
    public String profilePictureUrl;
    public String hasAcceptedTerms;
    public String promoCode;
    public boolean bypassCountryRestriction;
    public boolean bypassSchedulingRestriction;
    public boolean bypassPurchaseRestriction;

    /**
     * Jackson uses this constructor when parsing, so keys absent from the input stay "" rather
     * than null; because "" is non-null, they are still written out under NON_NULL.
     */
    public PvpUserInfo()
    {
        address = "";
        phone = "";
        profilePictureUrl = "";
        hasAcceptedTerms = "";
        promoCode = "";
        bypassCountryRestriction = false;
        bypassSchedulingRestriction = false;
        bypassPurchaseRestriction = false;
    }

    /**
     * Copies each field; strings are immutable, so the copy shares no changeable state. info must
     * be non-null, or the first read throws NullPointerException.
     */
    public PvpUserInfo(PvpUserInfo info)
    {
        this.address = info.address;
        this.phone = info.phone;
        this.profilePictureUrl = info.profilePictureUrl;
        this.hasAcceptedTerms = info.hasAcceptedTerms;
        this.promoCode = info.promoCode;
        this.bypassCountryRestriction = info.bypassCountryRestriction;
        this.bypassSchedulingRestriction = info.bypassSchedulingRestriction;
        this.bypassPurchaseRestriction = info.bypassPurchaseRestriction;
    }

    /**
     * Returns the JSON text of the current fields, or "" if conversion fails.
     */
    public String toString()
    {
        String str = "";
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        try {
            JsonNode node = objectMapper.valueToTree(this);
            str = node.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }
}
