// Stand-in for the Kidoz SDK's BANNER_POSITION (not served): where a banner sits.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

public enum BANNER_POSITION {
    BOTTOM_CENTER
}
