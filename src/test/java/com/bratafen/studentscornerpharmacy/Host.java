package com.bratafen.studentscornerpharmacy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;



import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Plays the device's part for the app under Robolectric: id, GPS fix, granted permissions, launcher. */
public class Host {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(11.0168);
        fix.setLongitude(76.9558);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        return app;
    }

    /** Starts the manifest's launcher activity and lets the splash time pass; returns the screen in front. */
    public static Activity launch() {
        Application app = prepare();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(activityClass(main), main).setup().get();
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_TIMEOUT, TimeUnit.MILLISECONDS);
        return follow(splash);
    }

    /** Starts whatever the given screen started last, as the system would, until nothing more starts. */
    public static Activity follow(Activity front) {
        Intent next;
        while ((next = shadowOf(front).getNextStartedActivity()) != null) {
            front = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        return front;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
