// Stand-in for Google Analytics v3's Fields, an outside library that no registry serves.
package com.google.analytics.tracking.android;

public class Fields {
    public static final String HIT_TYPE = "&t";
    public static final String SCREEN_NAME = "&cd";
}
