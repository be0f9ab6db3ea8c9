/*
 * Source-only annotation type whose string constants hold numeric font weight values, from regular
 * through bold.
 */
package com.evdevia.pvpclient.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PvpFontWeight {
    String REGULAR = "400";
    String MEDIUM = "500";
    String SEMI_BOLD = "600";
    String BOLD = "700";
}
