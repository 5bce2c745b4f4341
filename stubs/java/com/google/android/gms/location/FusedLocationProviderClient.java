// Stand-in for Play services' fused location provider (com.google.android.gms.location): it hands on the
// fixes of Android's own LocationManager GPS provider, the last known one at once and then each new one.
// As in Play services, a callback's request outlives the client that made it, a new request with the
// same callback replaces it, and removeLocationUpdates ends it.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final Map<LocationCallback, LocationListener> REQUESTS = new HashMap<>();
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            callback.onLocationResult(new LocationResult(last));
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        REQUESTS.put(callback, listener);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = REQUESTS.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }
}
