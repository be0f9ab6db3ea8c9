/*
 * Login request body with an id, password and account id, each defaulting to empty; null values
 * passed in are left out when serialized.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpLogin {

    public String id = "";
    public String password = "";
    public String accountId = "";

    public PvpLogin(String id, String password, String accountId) {
        this.id = id;
        this.password = password;
        this.accountId = accountId;
    }

}
