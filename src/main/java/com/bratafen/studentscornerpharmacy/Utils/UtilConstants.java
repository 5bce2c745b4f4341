/*
 * Wraps connectivity, GPS and permission checks and fused location updates for the app's screens.
 * Nearly all state is static: each constructor call replaces the shared context, so the static
 * methods act on whichever context was passed most recently. Updates need createLocationCallback,
 * createLocationRequest and buildLocationSettingsRequest to run before startLocationUpdates,
 * because it reads the callback, the request and the settings request they build. Each result
 * stores the latest Location and a formatted time, updateLocationUI turns that location into
 * latitude and longitude strings, and stopLocationUpdates unregisters the shared callback.
 */
package com.bratafen.studentscornerpharmacy.Utils;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bratafen.studentscornerpharmacy.ConnectivityReceiver;

import java.text.DateFormat;
import java.util.Date;

public class UtilConstants {

    /**
     * Requested update interval of 10000 ms (10 s); the fastest interval below is half of it, 5000
     * ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    // The fastest rate for active location updates. Updates will never be more frequent
    // than this value.
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Request code passed to startResolutionForResult, so the activity's result handler sees 1
     * when the settings dialog closes.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Static fields are shared by every UtilConstants instance and every screen that uses them.
     */
    static LocationManager locationManager;
    static LocationRequest mLocationRequest;
    private static SettingsClient mSettingsClient;
    private static LocationSettingsRequest mLocationSettingsRequest;
    private static FusedLocationProviderClient mFusedLocationClient;
    private static LocationCallback mLocationCallback;
    public static Location mCurrentLocation;

    public static String mLastUpdateTime,mLatitude,mLongitute;
    /**
     * Static, so each new UtilConstants replaces the context that startLocationUpdates and the
     * check methods use.
     */
    private static Context context;
    /**
     * Instance field that starts false; if the connectivity check throws, checkConnection returns
     * this instance's last stored value.
     */
    boolean isConnected;

    public UtilConstants(Context mContext) {
        context = mContext;
    }


    /**
     * Returns what ConnectivityReceiver.isConnected reports and keeps it in isConnected.
     */
    public boolean checkConnection() {
        try {
            isConnected = ConnectivityReceiver.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    /**
     * Only the GPS provider is checked, so a device with just network location enabled returns
     * false.
     */
    public boolean CheckGpsStatus() {
        boolean getGpsStatus = false;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            getGpsStatus = true;
        }
        return getGpsStatus;
    }

    /**
     * Checks ACCESS_FINE_LOCATION only; startLocationUpdates also accepts coarse location.
     */
    public boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Granted-state check for READ_PHONE_STATE, with no prompt shown to the user.
     */
    public boolean checkPermissionsReadPhone() {
        int permissionState = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One callback serves every screen, as it only updates the shared fields, so each screen's
     * request replaces the last one and stopLocationUpdates ends it.
     */
    public void createLocationCallback() {
        // Only the first call builds the callback; later calls keep that same object, so
        // stopLocationUpdates removes exactly the callback that was registered.
        if (mLocationCallback != null) {
            return;
        }
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation is the newest location in the delivered batch.
                mCurrentLocation = locationResult.getLastLocation();
                // Records the time as a string in the default locale's time format, not as a
                // timestamp.
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            }
        };
    }

    /**
     * Builds a new high-accuracy request on every call, with a 10 s interval and a 5 s fastest
     * interval.
     */
    public void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Must run after createLocationRequest, because it captures mLocationRequest as it stands; a
     * request created later needs this run again.
     */
    public void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }


    /**
     * Updates only the static latitude and longitude strings, and does nothing while no location
     * has arrived yet.
     */
    public static void updateLocationUI() {
        if (mCurrentLocation != null) {
            mLatitude = String.valueOf(mCurrentLocation.getLatitude());
            mLongitute = String.valueOf(mCurrentLocation.getLongitude());
            mLastUpdateTime.toString();
        }
    }

    /**
     * Does nothing if startLocationUpdates has never run, since the client is still null.
     */
    public static void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * The context must be an Activity, because it is cast for the listeners and for the resolution
     * dialog. Each call makes new clients, checks the settings, and then either registers for
     * updates or handles the settings failure.
     */
    public static void startLocationUpdates() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mSettingsClient = LocationServices.getSettingsClient(context);


        try {

            // Begin by checking if the device has the necessary location settings.
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener((Activity) context, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            Log.i(TAG, "All location settings are satisfied.");

                            try {
                                // Returns without registering when neither fine nor coarse
                                // location is granted, so callers must get permission first.
                                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                // Task success listeners run on the main thread, so
                                // Looper.myLooper() makes the main looper deliver the location
                                // results.
                                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                        mLocationCallback, Looper.myLooper());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .addOnFailureListener((Activity) context, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The status code of the ApiException picks the branch, and codes
                            // other than the two handled here do nothing.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                // Shows the system dialog to change settings; updates are not
                                // started here, so startLocationUpdates has to be called again
                                // after the user agrees.
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                            "location settings ");
                                    try {
                                        // Show the dialog by calling startResolutionForResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        rae.startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                        Log.i(TAG, "PendingIntent unable to execute request.");
                                    }
                                    break;
                                // The settings cannot be fixed from inside the app, so the user is
                                // told through a long toast and no updates are requested.
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    String errorMessage = "Location settings are inadequate, and cannot be " +
                                            "fixed here. Fix in Settings.";
                                    Log.e(TAG, errorMessage);

                                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();


        }
    }
}
