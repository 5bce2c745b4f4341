/*
 * Entry screen that sends the user on to sign-up, sign-in or password recovery, with each path
 * gated behind a runtime permission. onCreate sets up notification channels and the views. It also
 * builds a UtilConstants helper that checks connectivity and prepares the location requests.
 * onResume asks once for fine location and registers this screen for network changes. The two
 * account buttons need fine location and GPS before they start location updates and open the next
 * screen, while the forgotten-password link needs phone-state access to read a device identifier
 * and pass it on. Network changes swap the main layout for a looping offline animation and back.
 */
package com.bratafen.studentscornerpharmacy;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;

public class RegisterScreenActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private static final int PERMISSION_READ_STATE = 100;
    private static final String TAG = RegisterScreenActivity.class.getSimpleName();
    public static boolean isAppRunning;
    private static FusedLocationProviderClient mFusedLocationClient;
    private static SettingsClient mSettingsClient;
    private static Location mCurrentLocation;
    private static LocationCallback mLocationCallback;
    static LocationRequest mLocationRequest;
    private static LocationSettingsRequest mLocationSettingsRequest;
    static LocationManager locationManager;
    /**
     * Static reference to this activity, assigned in onCreate; requestPermission casts it back to
     * Activity.
     */
    static Context context;
    TextView forget_txt;
    Typeface face;
    UtilConstants utilConstants;
    LottieAnimationView animationView;
    /**
     * Shared by the phone-state request and every location request, so a result cannot be told
     * apart by code alone.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private String mLastUpdateTime,mLatitude,mLongitute;
    private boolean internet;
    /**
     * Instance field, so a fresh instance of this screen starts at false and may make the
     * automatic location request again.
     */
    private boolean permissionAsked;
    RelativeLayout rel_main;
    FrameLayout frameLayout;
   TelephonyManager telephonyManager;
   String IMEI_Number_Holder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_register_screen);
        // Must be set before the UtilConstants constructor and the telephony lookup below, since
        // both read it.
        context = RegisterScreenActivity.this;
        // Only whether a token exists is logged, never the token itself.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("App", "Token available [" + (token != null) + "]");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String id1 = "1";
        String id2 = "2";
        // Notification channels exist only from API 26; re-creating a channel with an existing id
        // on each onCreate does not reset the user's settings for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Channel "1" uses high importance, so its notifications can make sound and peek onto
            // the screen.
            NotificationChannel mChannel = new NotificationChannel(
                    id1, "Channel 1", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("This is BNT");
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
            // Channel "2" uses minimum importance, so its notifications stay silent in the shade.
            NotificationChannel mChannel2 = new NotificationChannel(
                    id2, "Channel 2", NotificationManager.IMPORTANCE_MIN);
            mChannel2.setDescription("This is bTV");
            mChannel2.setLightColor(Color.RED);
            mChannel2.enableVibration(true);
            mChannel2.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel2);
        }

        // Read only by the forgotten-password handler, and only once phone-state permission is
        // granted.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // createFromAsset throws a RuntimeException if the font file is absent from assets.
        face=Typeface.createFromAsset(getAssets(),"circularstdbook.otf");
        forget_txt=(TextView)findViewById(R.id.forget_txt);
        forget_txt.setTypeface(face);
        rel_main=(RelativeLayout)findViewById(R.id.rel_main_register);
        animationView=(LottieAnimationView)findViewById(R.id.animation_view_register);
        frameLayout=(FrameLayout)findViewById(R.id.frame_register);
        // The three location setup steps run here in this order, before any button handler can
        // reach startLocationUpdates.
        utilConstants=new UtilConstants(context);
        internet = utilConstants.checkConnection();
        utilConstants.createLocationCallback();
        utilConstants.createLocationRequest();
        utilConstants.buildLocationSettingsRequest();

        forget_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check Phone State Permission
                int hasReadPermission = ContextCompat.checkSelfPermission(RegisterScreenActivity.this, Manifest.permission.READ_PHONE_STATE);
                // Without the permission this tap only shows the snackbar; after granting, the
                // user must tap the link again to move on.
                if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                    showSnackbar(R.string.permission_read_phone, android.R.string.ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(RegisterScreenActivity.this,
                                            new String[]{Manifest.permission.READ_PHONE_STATE},
                                            REQUEST_PERMISSIONS_REQUEST_CODE);
                                }
                            });

                } else {
                    // Check android version and assign unique Number
                    if (Build.VERSION.SDK_INT > 28){
                        // Uses a different ID as Unique ID
                        IMEI_Number_Holder = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    } else if (Build.VERSION.SDK_INT >= 16){
                        // On API 28 and below the telephony device id is read, which needs the
                        // READ_PHONE_STATE permission checked above.
                        IMEI_Number_Holder = telephonyManager.getDeviceId();
                    } else {
                        IMEI_Number_Holder = telephonyManager.getDeviceId();
                    }

                    Intent forgetScreenIntent = new Intent(RegisterScreenActivity.this, ForgetPasswordCheckActivity.class);
                    // The "imei" key carries whichever identifier was chosen, so on API 29 and up
                    // the next screen receives ANDROID_ID under this name.
                    forgetScreenIntent.putExtra("imei",IMEI_Number_Holder);
                    startActivity(forgetScreenIntent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAppRunning = false;
        // Stops the updates that the account-button handlers start.
        UtilConstants.stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, but requestPermission asks at most once while this screen
        // lives: a permanent denial answers at once and resumes the screen, which would ask again
        // without end.
        if (!utilConstants.checkPermissions()) {
            requestPermission();
        }
        // Re-registered on each resume, so connectivity changes are routed to
        // onNetworkConnectionChanged on this instance.
        MyApplication.getInstance().setConnectivityListener(this);
    }
    /**
     * When a rationale is due this returns without asking; the rationale snackbar in onNewUser or
     * onExistingUser then offers the request. On first launch the rationale flag is false, so the
     * request is made directly, once while this screen lives.
     */
    private void requestPermission() {
        // True after an earlier denial in which "don't ask again" was not chosen.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale || permissionAsked) {
            return;
        } else {
            permissionAsked = true;
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }
    /**
     * Has the public void (View) signature that an android:onClick attribute requires.
     */
    public void onNewUser(View view) {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Without the permission nothing starts; the indefinite snackbar's OK button makes the
        // request instead.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(RegisterScreenActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });
        } else {
            // With GPS off it only starts updates and stays on this screen; the user must tap
            // again once GPS is on to reach the sign-up check.
            if (utilConstants.CheckGpsStatus()) {
                UtilConstants.startLocationUpdates();
                UtilConstants.updateLocationUI();
                Intent goToMain = new Intent(RegisterScreenActivity.this, SignUpCheckingActivity.class);
                startActivity(goToMain);
            } else {
                UtilConstants.startLocationUpdates();
            }
        }

    }
    /**
     * Same gate as onNewUser but ends at SignInCheckingActivity; a change to one handler's
     * permission or GPS logic usually belongs in both.
     */
    public void onExistingUser(View view) {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(RegisterScreenActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });
        } else {
            if (utilConstants.CheckGpsStatus()) {
                UtilConstants.startLocationUpdates();
                UtilConstants.updateLocationUI();
                Intent goToExisting = new Intent(RegisterScreenActivity.this, SignInCheckingActivity.class);
                startActivity(goToExisting);
            } else {
                UtilConstants.startLocationUpdates();
            }
        }

    }

    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        // LENGTH_INDEFINITE keeps the prompt up until its action is tapped or another snackbar
        // replaces it.
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }
    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        // Online: the main layout returns and the offline animation is stopped and hidden.
        if (isConnected) {
            message = "Good! Connected to Internet";
            color = Color.WHITE;
            rel_main.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            animationView.cancelAnimation();
        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            // The image folder is set before the animation is loaded so the animation's image
            // assets resolve from "images/".
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("antenna.json");
            animationView.loop(true);
            animationView.playAnimation();
            rel_main.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

        }
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rel_main_register), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // Only the message text takes the color: white when online, red when offline.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Each connectivity change re-runs showSnack, so the layout swap and message follow every
        // switch.
        showSnack(isConnected);
    }


}
