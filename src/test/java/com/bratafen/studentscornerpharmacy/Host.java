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



import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** Plays the device's part for the app under Robolectric: id, GPS fix, granted permissions, launcher. */
public class Host {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        File storage = new File("target/sdcard").getAbsoluteFile();
        File[] saved = new File(storage, "iGURU").listFiles();
        for (File file : saved == null ? new File[0] : saved) {
            file.delete();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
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
            if (next.getComponent() != null) {
                front = Robolectric.buildActivity(activityClass(next), next).setup().get();
            }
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

    /** Signs in from the launcher as a user would and returns the screen that follows. */
    public static Activity signIn(String applicationNo, String password) {
        return signIn(applicationNo, password, DEVICE_ID);
    }

    public static Activity signIn(String applicationNo, String password, String deviceId) {
        Activity register = launch();
        Settings.Secure.putString(register.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        Activity signIn = follow(tap(register, "Existing User"));
        type(signIn, R.id.edAppNoSignUp, applicationNo);
        type(signIn, R.id.edPassSignUp, password);
        return submit(signIn, R.id.nextFab);
    }

    /** Taps the view and waits for the screen's answer: a started screen (returned) or a toast (the same screen). */
    public static Activity submit(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        return answer(activity);
    }

    /** Waits for the screen's answer to what the user did: a started screen (returned) or a toast (the same screen). */
    public static Activity answer(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || toast() != null);
        return follow(activity);
    }

    /** Waits for the screen to start another one and returns that one's class, without starting it. */
    public static String nextScreen(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || toast() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? "toast: " + toast() : next.getComponent().getShortClassName();
    }

    /** Taps a row of a list, as a finger on it would. */
    public static Activity tapRow(Activity activity, int listId, int position) {
        ShadowToast.reset();
        android.widget.AbsListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return answer(activity);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the button or text that shows the given words. */
    public static Activity tap(Activity activity, String words) {
        tap(activity.getWindow().getDecorView(), words);
        return activity;
    }

    public static void tap(View root, String words) {
        ShadowToast.reset();
        View view = find(root, words);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + words + "\"");
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text on the screen that shows the given words, or null. */
    public static TextView shown(Activity activity, String words) {
        return shown(activity.getWindow().getDecorView(), words);
    }

    public static TextView shown(View root, String words) {
        return (TextView) find(root, words);
    }

    private static View find(View view, String words) {
        if (view instanceof TextView && words.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast, plain or Toasty's, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Does the steps with the network down: every HTTPS connection the app opens in them fails. */
    public static void offline(Runnable steps) {
        SSLSocketFactory network = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
            public Socket createSocket() throws IOException { throw new SocketException("Network is unreachable"); }
            public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { s.close(); return createSocket(); }
            public Socket createSocket(String host, int port) throws IOException { return createSocket(); }
            public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { return createSocket(); }
            public Socket createSocket(InetAddress host, int port) throws IOException { return createSocket(); }
            public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException { return createSocket(); }
            public String[] getDefaultCipherSuites() { return new String[0]; }
            public String[] getSupportedCipherSuites() { return new String[0]; }
        });
        try {
            steps.run();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(network);
        }
    }

    /** Lets the app's background work and the main thread run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
