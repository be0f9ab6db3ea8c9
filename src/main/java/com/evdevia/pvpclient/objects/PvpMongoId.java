/*
 * Wraps a single string id read from and written to the JSON key "$id", with unknown keys ignored
 * and null values left out.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpMongoId implements Serializable
{
    public String $id;

    public String getMongoId()
    {
        return $id;
    }
}
