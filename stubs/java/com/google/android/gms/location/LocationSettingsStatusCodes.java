// Stand-in for Play services location (com.google.android.gms.location).
package com.google.android.gms.location;

public class LocationSettingsStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
