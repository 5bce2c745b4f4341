// Stand-in for Play services location (com.google.android.gms.location).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
