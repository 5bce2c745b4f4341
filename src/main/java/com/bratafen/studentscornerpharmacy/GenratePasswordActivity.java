/*
 * Lets a student set a new password and submit it to a remote service. Tapping the next button
 * checks, in turn, internet access, location permission, GPS status, that both entries match and
 * are 8 to 15 characters long, and phone-state permission. It then sends the student id, password,
 * device identifier, coordinates and last location time to a background task, which posts them as
 * JSON and trims the reply. A reply of "Success" opens the sign-in screen and closes this screen
 * and the menu screen. Network changes switch the layout between the form and an offline
 * animation.
 */
package com.bratafen.studentscornerpharmacy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.google.android.material.textfield.TextInputLayout;
import com.bratafen.studentscornerpharmacy.Utils.Shared_preference;
import com.bratafen.studentscornerpharmacy.Utils.AppConstants;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so that network changes reach onNetworkConnectionChanged
 * once onResume has registered this activity.
 */
public class GenratePasswordActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    Context context;
    private boolean internet;
    private View nextFab;
    UtilConstants utilConstants;

    /**
     * Comes from the "student_id" extra and is sent as the first task parameter; it is null when
     * the extra is absent.
     */
    String studID = null;

    TelephonyManager telephonyManager;
    /**
     * Sent under the "imei" key; on API levels above 28 it holds the Android ID instead of a
     * telephony device ID.
     */
    String IMEI_Number_Holder;
    EditText edPassword, edConfPass;
    TextInputLayout password_eye,confPass;

    /**
     * The background task sets this to null when a request starts and leaves it null if the
     * request fails; otherwise it holds the trimmed reply.
     */
    String output = null;
    String result;

    ProgressDialog pDialog;
    LottieAnimationView animationView;
    FrameLayout frameLayout;

    RelativeLayout rel_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_genrate_password);
        context = GenratePasswordActivity.this;
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        studID = getIntent().getStringExtra("student_id");

        rel_main = findViewById(R.id.rel_main_genratecheck);
        animationView = findViewById(R.id.animation_view_genrate);
        frameLayout = findViewById(R.id.frame_genrate);

        nextFab = findViewById(R.id.nextFab);
        edPassword = findViewById(R.id.edPassword);
        edConfPass = findViewById(R.id.edConfPassword);

        password_eye = findViewById(R.id.edPassword_eye);
        confPass = findViewById(R.id.edConfPass_eye);

        // The location callback, request and settings request are built once here so that
        // startLocationUpdates in the click handler has them ready.
        utilConstants = new UtilConstants(context);
        utilConstants.createLocationCallback();
        utilConstants.createLocationRequest();
        utilConstants.buildLocationSettingsRequest();

        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again on every tap; when offline, the tap only switches
                // to the offline animation through showSnack(false).
                internet = utilConstants.checkConnection();

                if (!internet) {
                    showSnack(internet);
                } else {

                    // Checks run in a fixed order and the first one that fails ends the tap with a
                    // snackbar or toast, so the user must tap again after granting a permission or
                    // correcting the input.
                    if (ContextCompat.checkSelfPermission(GenratePasswordActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        showSnackbar(R.string.permission_rationale, android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This call and the phone-state request below both use
                                // REQUEST_PERMISSIONS_REQUEST_CODE.
                                ActivityCompat.requestPermissions(GenratePasswordActivity.this,
                                        new String[]{Manifest
                                                .permission.ACCESS_FINE_LOCATION},
                                        AppConstants.REQUEST_PERMISSIONS_REQUEST_CODE);
                            }
                        });
                    }
                    else {

                        // With GPS off, location updates are started but nothing is submitted on
                        // this tap.
                        if (utilConstants.CheckGpsStatus()) {

                            UtilConstants.startLocationUpdates();

                            // Coordinates are read from the shared static location in
                            // UtilConstants straight after updates start, so they reflect whatever
                            // fix it already holds.
                            UtilConstants.mLatitude = String
                                    .valueOf(UtilConstants.mCurrentLocation.getLatitude());
                            UtilConstants.mLongitute = String
                                    .valueOf(UtilConstants.mCurrentLocation.getLongitude());

                            UtilConstants.mLastUpdateTime.toString();

                            String password = edPassword.getText().toString();
                            String conformPassword = edConfPass.getText().toString();

                            String lat = UtilConstants.mLatitude.toString();
                            String lon = UtilConstants.mLongitute.toString();
                            String time = UtilConstants.mLastUpdateTime.toString();

                            // The comparison is exact and case-sensitive, so "abc" and "ABC" count
                            // as different.
                            if (password.equals(conformPassword)) {
                                // Accepts 8 to 15 characters: a length of 8 passes and 16 fails.
                                if (edPassword.length() > 7 && edPassword.length() < 16) {

                                    if (ContextCompat.checkSelfPermission(GenratePasswordActivity.this,
                                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                                        showSnackbar(R.string.permission_read_phone, android.R.string.ok,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        ActivityCompat.requestPermissions(GenratePasswordActivity.this,
                                                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                                                AppConstants.REQUEST_PERMISSIONS_REQUEST_CODE);
                                                    }
                                                });
                                    } else {

                                        if (Build.VERSION.SDK_INT > 28) {

                                            IMEI_Number_Holder = Settings.Secure.getString(context.getContentResolver(),
                                                    Settings.Secure.ANDROID_ID);
                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            IMEI_Number_Holder = telephonyManager.getDeviceId();
                                        } else {
                                            IMEI_Number_Holder = telephonyManager.getDeviceId();
                                        }

                                        // Argument order is fixed because doInBackground maps
                                        // index 0 to student_id through index 6 to app_type, so
                                        // reordering these values puts them under different JSON
                                        // keys.
                                        new MyAsyncPasswordCheckTask().execute(studID, password,
                                                IMEI_Number_Holder, lat, lon, time, "student");
                                    }
                                }
                                 else {
                                    Toasty.warning(GenratePasswordActivity.this,
                                            "Password length 8-16 characters!", Toast.LENGTH_SHORT, true).show();
                                }

                            } else {
                                Toasty.warning(GenratePasswordActivity.this,
                                        "Enter the same password!", Toast.LENGTH_SHORT, true).show();
                            }
                        } else {
                            UtilConstants.startLocationUpdates();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location permission is requested again on every resume while it is still missing.
        if (!utilConstants.checkPermissions()) {
            requestPermission();
        }
        // Re-registers this activity for connectivity callbacks each time it returns to the
        // foreground.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    private void requestPermission() {
        // Asks directly only when no rationale is due; when one is due, nothing is requested here
        // and the rationale snackbar appears on the next button tap.
        boolean shouldProvideRationale = ActivityCompat
                .shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION);

        if (!shouldProvideRationale) {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest
                            .permission.ACCESS_FINE_LOCATION},
                    AppConstants.REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Needs at least one digit, one lowercase letter, one uppercase letter and one of @#$%^&+=,
     * with no whitespace and at least 4 characters; "Abcd1@" matches, while "abcd1@" fails because
     * it has no uppercase letter.
     */
    private boolean isValidPassword(String password) {
        Pattern pattern;
        Matcher matcher;
        final String PASSWORD_PATTERN =
                "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Switches between the form and the offline frame, then shows a long snackbar that describes
     * the new state.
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
            // Plays the "antenna.json" asset with images from "images/" and loops it until the
            // reconnect branch cancels it.
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("antenna.json");
            animationView.loop(true);
            animationView.playAnimation();
            rel_main.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

        }
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.rel_main_genratecheck), message, Snackbar.LENGTH_LONG);

        View snackView = snackbar.getView();
        // The snackbar's text view is found by its material id so it can be recoloured: white when
        // online, red when offline.
        TextView textView = (TextView) snackView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    /**
     * Only a case-insensitive "Success" stores the password. Any other reply shows an error.
     */
    private void ReturnThreadResult(String result) {

        if (result.equalsIgnoreCase("Success")) {

            Toasty.success(this, "user registered successfully", Toast.LENGTH_SHORT).show();

            // Turns the remember-me flag off before the sign-in screen opens.
            Shared_preference.setCheckRememberME(this,false);
            Intent intent = new Intent(this, SignInCheckingActivity.class);
            startActivity(intent);
            // menuActi is a static reference that may be null if the menu screen was never
            // created; finishing it together with this activity leaves only the sign-in screen
            // open.
            if(MenuActivity.menuActi!=null)
            {
                MenuActivity.menuActi.finish();
            }
            finish();
        } else {
            Toasty.error(this, "Something went wrong! please check", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the password update as JSON and returns the reply text, or null if the request failed.
     */
    private class MyAsyncPasswordCheckTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up for the whole request until
            // onPostExecute dismisses it.
            pDialog = new ProgressDialog(GenratePasswordActivity.this);
            pDialog.setMessage("Processing...");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Resetting here stops an earlier request's reply from being returned for this one.
            output = null;

            try {
                URL url = new URL("https://app.example/app_service/pharmacy/students_corner/password_update.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();

                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // The connection opens before the body is written; the JSON goes out through
                // getOutputStream below.
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("student_id", params[0]);
                jsonObject.put("password", params[1]);
                jsonObject.put("imei", params[2]);
                jsonObject.put("lat", params[3]);
                jsonObject.put("long", params[4]);
                jsonObject.put("time", params[5]);
                jsonObject.put("app_type", params[6]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // The body is the UTF-8 bytes of the JSON text.
                wr.write(jsonObject.toString().getBytes("UTF-8"));


                BufferedReader br = null;

                // getInputStream waits for the response; if it throws an IOException, output stays
                // null.
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));


                StringBuilder sb = new StringBuilder();
                try {

                    // A read failure partway through clears output and goes to the IOException catch.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);

                    }
                } catch (Exception e) {
                    output = null;
                    throw e;
                }
                // Lines are joined with no separators; for example, "x(y)Success" is cut below to
                // "Success", and a reply with no ')' is kept whole because lastIndexOf returns -1
                // and adding 1 gives 0.
                output = sb.toString();
                // keep only the text after the last closing parenthesis
                output = output.substring(output.lastIndexOf(')') + 1);
                wr.flush();
                wr.close();

            } catch (MalformedURLException e) {
                // Each catch only logs, so every failure here ends with null being returned.
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            // If any step throws, output stays null, as it was set when the request started, and
            // that is what gets returned.
            result = output;

            return output;

        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.dismiss();
            // Both a null reply and the text "null" in any letter case count as failure; any other
            // reply goes to ReturnThreadResult.
            if (result != null && !(result.equalsIgnoreCase("null"))) {
                ReturnThreadResult(result);

            } else {
                Toasty.error(GenratePasswordActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
            }

        }
    }

    /**
     * The snackbar is indefinite, so it stays until its action is tapped, and that tap runs the
     * given listener.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();

    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be cancelled, so the user must choose: "yes" finishes the activity,
        // and "No" only closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Do you really want to go back!");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


}
