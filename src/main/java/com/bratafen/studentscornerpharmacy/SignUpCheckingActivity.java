/*
 * A student sign-up screen that checks an application number and phone number against a server
 * before moving on to OTP entry. A tap on the next button runs a chain of gates: internet,
 * fine-location permission, GPS, input lengths, then phone-state permission. Only when every gate
 * passes does it start MyAsyncLoginCheckTask, which posts a JSON body off the main thread. The
 * task's onPostExecute hands the reply to ReturnThreadResult, which shows a toast or opens the OTP
 * screen. The fields AppNo and pDialog are shared between the tap handler, the task and the
 * parser, and onResume registers the activity for connectivity callbacks that swap the form for an
 * offline animation.
 */
package com.bratafen.studentscornerpharmacy;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpCheckingActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Result of the latest connection check, refreshed on every tap of the next button.
     */
    boolean internet;
    UtilConstants utilConstants;

    /**
     * Filled in at different stages: AppNo, phone and the device id when the button is tapped,
     * output and result by the background task, and student_id, status, contact_number and otp by
     * ReturnThreadResult; AppNo is forwarded to the OTP screen.
     */
    String AppNo, phone, output = null, result, IMEI_Number_Holder, contact_number, student_id, status,otp, fcm_reg_id;

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it stays null until the first
     * request starts.
     */
    ProgressDialog pDialog;
    EditText edAppNumber, edPhone;
    TelephonyManager telephonyManager;
    Context context;
    private View nextFab;

    RelativeLayout rel_main;
    LottieAnimationView animationView;
    FrameLayout frameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login_check);
        context = this;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        edAppNumber = findViewById(R.id.edApplicationNo);
        edPhone = findViewById(R.id.edPhone);
        nextFab = findViewById(R.id.nextFab);
        rel_main = findViewById(R.id.rel_main_logincheck);
        animationView=findViewById(R.id.animation_view_signup);
        frameLayout=findViewById(R.id.frame_signup);

        // Built with this activity as its context; requestPermission later casts that same context
        // field to Activity.
        utilConstants = new UtilConstants(context);

        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        utilConstants.createLocationCallback();
        utilConstants.createLocationRequest();
        utilConstants.buildLocationSettingsRequest();


        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, showSnack(false) hides the form and plays the offline animation,
                // and the tap ends there.
                internet = utilConstants.checkConnection();
                if (!internet) {
                    showSnack(internet);
                } else {
                    // If fine location is not granted, an indefinite snackbar offers to request it
                    // and the tap goes no further, so the user has to tap again after granting.
                    if (ContextCompat.checkSelfPermission(SignUpCheckingActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        showSnackbar(R.string.permission_rationale,
                                android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Request permission
                                        ActivityCompat.requestPermissions(SignUpCheckingActivity.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                REQUEST_PERMISSIONS_REQUEST_CODE);

                                    }
                                });
                    } else {
                        // With GPS on, location updates are started and the current location is
                        // read straight away. With GPS off, only updates are started, and a later
                        // tap has to repeat the check.
                        if (utilConstants.CheckGpsStatus()) {
                            // Requesting location updates

                            UtilConstants.startLocationUpdates();
                            // Latitude and longitude are stored as decimal text, so 12.97 becomes
                            // "12.97"; these static strings are what gets sent as lat and long.
                            UtilConstants.mLatitude = String.valueOf(UtilConstants
                                    .mCurrentLocation.getLatitude());
                            UtilConstants.mLongitute = String.valueOf(UtilConstants
                                    .mCurrentLocation.getLongitude());
                            UtilConstants.mLastUpdateTime.toString();

                            // Only the length is checked: the application number must be exactly 6
                            // characters and the phone exactly 10. For example, a 9-digit phone
                            // gets the contact warning, while 10 letters would pass.
                            if (edAppNumber.getText().toString().length() == 6) {

                                if (edPhone.getText().toString().length() == 10) {
                                    AppNo = edAppNumber.getText().toString();
                                    phone = edPhone.getText().toString();
                                    String lat = UtilConstants.mLatitude.toString();
                                    String lon = UtilConstants.mLongitute.toString();
                                    String time = UtilConstants.mLastUpdateTime.toString();

                                    // The token is fetched at tap time and sent to the server as
                                    // fcm_id.
                                    fcm_reg_id= FirebaseInstanceId.getInstance().getToken();
                                    Log.d("App","Token received");

                                    // Phone-state permission is checked only after location and
                                    // input pass; if it is missing, the same snackbar pattern asks
                                    // for it and the request is not sent.
                                    if (ContextCompat.checkSelfPermission(SignUpCheckingActivity.this,
                                            Manifest.permission.READ_PHONE_STATE)
                                            != PackageManager.PERMISSION_GRANTED) {

                                        showSnackbar(R.string.permission_read_phone,
                                                android.R.string.ok, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Request READ PHONE STATE permission
                                                        ActivityCompat.requestPermissions(SignUpCheckingActivity.this,
                                                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                                                REQUEST_PERMISSIONS_REQUEST_CODE);

                                                    }
                                                });

                                    } else {
                                        // On API 29 and above the id comes from
                                        // Settings.Secure.ANDROID_ID; on API 28 and below both
                                        // remaining branches call getDeviceId, so they behave the
                                        // same.
                                        if (Build.VERSION.SDK_INT > 28) {
                                            IMEI_Number_Holder = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            IMEI_Number_Holder = telephonyManager.getDeviceId();
                                        } else {
                                            IMEI_Number_Holder = telephonyManager.getDeviceId();
                                        }
                                        MyAsyncLoginCheckTask asyncLoginTask = new MyAsyncLoginCheckTask();
                                        // Order matters, because doInBackground reads these by
                                        // index 0 to 7 as reg_no, mobile_no, imei, lat, long,
                                        // time, fcm_id and app_type; app_type is always "student"
                                        // here.
                                        asyncLoginTask.execute(new String[]{AppNo, phone, IMEI_Number_Holder, lat, lon, time,fcm_reg_id,"student"});
                                    }
                                } else {
                                    Toasty.warning(SignUpCheckingActivity.this, "Enter the valid contact no!", Toast.LENGTH_SHORT, true).show();
                                }
                            } else {
                                Toasty.warning(SignUpCheckingActivity.this, "Enter the valid Application no!", Toast.LENGTH_SHORT, true).show();
                            }

                        } else {
                            UtilConstants.startLocationUpdates();
                        }
                    }
                }
            }
        });

    }

    /**
     * One request code, 34, is used for both the location request and the phone-state request, so
     * a result carrying it does not say which one was asked.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a missing location permission is raised again
        // each time. Registering as the listener is what makes onNetworkConnectionChanged fire.
        if (!utilConstants.checkPermissions()) {
            requestPermission();
        }
        MyApplication.getInstance().setConnectivityListener(this);
    }

    private void requestPermission() {

        // When a rationale should be shown, nothing is requested here; the rationale snackbar in
        // the tap handler covers that case instead.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (!shouldProvideRationale) {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Besides showing a message, this swaps the whole screen. Connected shows rel_main, hides the
     * frame and stops the animation; disconnected loads antenna.json, with its images from the
     * images/ asset folder, loops it, and shows the frame instead of the form.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            message = "Good! Connected to Internet";
            color = Color.WHITE;
            rel_main.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            animationView.cancelAnimation();
        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("antenna.json");
            animationView.loop(true);
            animationView.playAnimation();
            rel_main.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

        }
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rel_main_logincheck), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        // White text when connected, red when not, so the two states can be told apart at a
        // glance.
        textView.setTextColor(color);
        snackbar.show();
    }

    /**
     * Runs on the main thread with the raw response body. A null body is ignored here, since
     * onPostExecute already filters it out.
     */
    private void ReturnThreadResult(String result) {
//Parse resulting Json
        if (result != null) {
            //So it is not null lets convert it to JSON
            try {

                // getString throws if any of the four keys is absent, even when the status is an
                // error. In that case the catch shows the generic error toast instead of the
                // status-specific message.
                JSONObject jsonObject = new JSONObject(result);
                student_id = jsonObject.getString("student_id");
                status = jsonObject.getString("status");
                contact_number = jsonObject.getString("contact_number");
                otp =jsonObject.getString("otp_number");

                // Statuses are compared case-insensitively against fixed strings, which must match
                // the server's text exactly as spelled here. A status matching none of the
                // branches shows nothing.
                if (status.equalsIgnoreCase("Invalid Registartion Number")) {
                    Toasty.error(SignUpCheckingActivity.this, "Invalid Registartion Number", Toast.LENGTH_SHORT, true).show();
                } else if (status.equalsIgnoreCase("Mobile Number Mismatch")) {
                    Toasty.error(SignUpCheckingActivity.this, "Mobile number mismatch! Contact your class incharge.", Toast.LENGTH_SHORT, true).show();
                } else if (status.equalsIgnoreCase("Already this Device is Registered with a Student")) {
                    Toasty.error(SignUpCheckingActivity.this, "Already this Device is Registered with a Student.", Toast.LENGTH_SHORT, true).show();
                } else if (status.equalsIgnoreCase("New Registration")) {
                    // Only the "New Registration" status moves forward; student_id, the entered
                    // application number and the OTP are passed on, and finish() removes this
                    // screen from the back stack.
                    Intent otpScreen = new Intent(SignUpCheckingActivity.this, OTPScreenCheckActivity.class);
                    otpScreen.putExtra("student_id", student_id);
                    otpScreen.putExtra("app_no", AppNo);
                    otpScreen.putExtra("otp",otp);
                    startActivity(otpScreen);
                    finish();
                } else if (status.equalsIgnoreCase("Already Exists")) {
                    Toasty.info(SignUpCheckingActivity.this, "User Already Exists", Toast.LENGTH_SHORT, true).show();
                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                pDialog.dismiss();
                Toasty.error(SignUpCheckingActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {

        // LENGTH_INDEFINITE keeps the prompt on screen until its action is tapped or it is swiped
        // away; it is anchored to the content root, so it shows whichever layout is visible.
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Posts the sign-up details to the server in the background.
     */
    private class MyAsyncLoginCheckTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh dialog is made for each request, and setCancelable(false) stops the back
            // button from dismissing it while the request is pending.
            pDialog = new ProgressDialog(SignUpCheckingActivity.this);
            pDialog.setMessage("Processing...");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Reset so that any exception raised before the read finishes makes the task return
            // null.
            output = null;
            try {
                //Prep items for network call
                URL url = new URL("https://api.example/app_service/pharmacy/students_corner/student_check.php");

                //Open connection
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                // The server is sent a JSON body rather than form fields, matching the object
                // built below.
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                JSONObject jo = new JSONObject();
                jo.put("reg_no", params[0]);
                jo.put("mobile_no", params[1]);
                jo.put("imei", params[2]);
                jo.put("lat", params[3]);
                jo.put("long", params[4]);
                jo.put("time", params[5]);
                jo.put("fcm_id", params[6]);
                jo.put("app_type", params[7]);

                //Write
                DataOutputStream wr = new DataOutputStream(
                        httpURLConnection.getOutputStream());
                // The body is written only after the connection is opened; reading the input
                // stream below is what completes the exchange.
                wr.writeBytes(jo.toString());

                //Read
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        httpURLConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                try {
                    // Lines are joined with no separators, so a reply of "{" and "}" on two lines
                    // becomes "{}".
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                    // A read failure clears output and is rethrown into the IOException handler
                    // below, so the task returns null.
                    output = null;
                    throw e;
                }

                // If flush or close fails after this point, output already holds the full body and
                // is still returned.
                output = sb.toString();
                wr.flush();
                wr.close();

            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                Log.e("ioexception", "ioexception");

            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }


            //Pass data to the Main Thread
            result = output;
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // A missing body and the literal text "null" (in any case) are both treated as
            // failure; anything else goes to JSON parsing.
            if (result != null && !result.equalsIgnoreCase("null")) {
                ReturnThreadResult(result);
            } else {
                Toasty.error(SignUpCheckingActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
            }

        }
    }


}
