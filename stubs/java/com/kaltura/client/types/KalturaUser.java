// Stand-in for the Kaltura client's KalturaUser (the served 3.2.1 client does not match the code): a plain bean with the user fields the app reads.
package com.kaltura.client.types;

import java.io.Serializable;

public class KalturaUser implements Serializable {
    public String email;
    public String fullName;
}
