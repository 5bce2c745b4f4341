// Stand-in for Play services status codes (com.google.android.gms.common.api).
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
}
