/*
 * Runs the sign-in screen: a tap on the next button checks connectivity, location permission and
 * GPS, validates the typed application number and password, saves or clears the remember-me
 * choice, then reads a device identifier. MyAsyncSignInCheckTask posts these values with the
 * location, a version string and the messaging token as JSON, and ReturnThreadResult turns the
 * reply into an outdated-version prompt, a device-mismatch error or a photo download. MyRFIDTask
 * fetches that photo and opens MenuActivity with the raw reply and the photo as PNG bytes. The
 * tasks share activity fields: IMEI_Number_Holder is set before the first task and compared after
 * it, result is written by the first task and read by the second, and the single pDialog stays up
 * across both until an ending path dismisses it.
 */
package com.bratafen.studentscornerpharmacy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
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
import com.bratafen.studentscornerpharmacy.Utils.Shared_preference;
import com.bratafen.studentscornerpharmacy.Utils.AppConstants;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInCheckingActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * result holds the raw server reply from the sign-in task's background thread; MyRFIDTask
     * later stores it and forwards it to the menu, so it must be set before that task finishes.
     */
    String output = null, result, IMEI_Number_Holder, imei_no, profile_photo = null, fcm_reg_id;
    EditText edApp_noSignUp, edPasswordSignUp;
    private View nextFab;
    private Boolean saveLogin;
    CheckBox signInCB;
    Context context;
    ProgressDialog pDialog;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    Bitmap myBitmap;
    URL perirfidurl = null;
    TelephonyManager telephonyManager;
    private boolean internet;
    LottieAnimationView animationView;
    LottieAnimationView animationLoading;
    Dialog dialog;
    RelativeLayout rel_main;
    FrameLayout frameLayout;
    UtilConstants utilConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sign_up_check);

        context = this;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        edApp_noSignUp = (EditText) findViewById(R.id.edAppNoSignUp);
        edPasswordSignUp = (EditText) findViewById(R.id.edPassSignUp);
        nextFab = findViewById(R.id.nextFab);
        signInCB = (CheckBox) findViewById(R.id.saveLoginCheckBox);
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        rel_main = (RelativeLayout) findViewById(R.id.rel_main_logincheck);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        frameLayout = (FrameLayout) findViewById(R.id.frame);

        // The location helpers are prepared once here, before any click can call
        // startLocationUpdates or read the current location.
        utilConstants = new UtilConstants(context);

        utilConstants.createLocationCallback();
        utilConstants.createLocationRequest();
        utilConstants.buildLocationSettingsRequest();

        saveLogin = Shared_preference.getCheckRememberME(this);

        // Saved credentials are restored only when the remember-me flag is set; otherwise both
        // fields are blanked and the box is unchecked.
        if (saveLogin == true) {
            edApp_noSignUp.setText(Shared_preference.getUserRememberME(this));
            edPasswordSignUp.setText(Shared_preference.getPasswordRememberME(this));
            signInCB.setChecked(true);
        } else {
            edApp_noSignUp.setText("");
            edPasswordSignUp.setText("");
            signInCB.setChecked(false);
        }

        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, connectivity, then location permission, then GPS, then
                // field validation, and the first failing one ends this tap with a message, so the
                // user has to tap again to continue.
                internet = utilConstants.checkConnection();
                if (!internet) {
                    showSnack(internet);
                } else if (ContextCompat.checkSelfPermission(SignInCheckingActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The snackbar stays until its OK action is tapped, and only that tap asks for
                    // the permission.
                    showSnackbar(R.string.permission_rationale,
                            android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request permission
                                    ActivityCompat.requestPermissions(SignInCheckingActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            AppConstants.REQUEST_PERMISSIONS_REQUEST_CODE);
                                }
                            });
                } else {
                    try {
                        // With GPS off, location updates are started but nothing else happens, so
                        // sign-in needs another tap.
                        if (utilConstants.CheckGpsStatus()) {
                            UtilConstants.startLocationUpdates();
                            // If no location fix has arrived yet, mCurrentLocation is null, the
                            // call throws, and the outer catch ends the tap with only a stack
                            // trace.
                            UtilConstants.mLatitude = String.valueOf(UtilConstants.mCurrentLocation.getLatitude());
                            UtilConstants.mLongitute = String.valueOf(UtilConstants.mCurrentLocation.getLongitude());
                            String app_no = edApp_noSignUp.getText().toString();
                            String password = edPasswordSignUp.getText().toString();
                            String lat = UtilConstants.mLatitude.toString();
                            String lon = UtilConstants.mLongitute.toString();
                            String time = UtilConstants.mLastUpdateTime.toString();
                            // Sent as the version field; a reply whose student_id is "-1" is
                            // treated as an outdated app below.
                            String version = "2.5";

                            // The token can be null if it has not been generated yet; org.json
                            // drops a key put with a null value, so fcm_id would then be missing
                            // from the request.
                            fcm_reg_id = FirebaseInstanceId.getInstance().getToken();

                            // Both fields must be non-empty and the application number must be
                            // exactly six characters: "123456" passes, while "12345" gets the
                            // invalid-number warning. Length counts characters, not digits.
                            if (app_no.length() > 0 && password.length() > 0) {
                                if (app_no.length() == 6) {
                                    // Unchecking only clears the flag, so stored values stay but
                                    // are no longer restored in onCreate. Preferences are updated
                                    // here even if the phone-state check below stops this tap.
                                    if (signInCB.isChecked()) {
                                        Shared_preference.setCheckRememberME(SignInCheckingActivity.this, true);
                                        Shared_preference.setUserRememberME(SignInCheckingActivity.this, app_no);
                                        Shared_preference.setPasswordRememberME(SignInCheckingActivity.this, password);
                                    } else {
                                        Shared_preference.setCheckRememberME(SignInCheckingActivity.this, false);
                                    }

                                    if (ContextCompat.checkSelfPermission(SignInCheckingActivity.this,
                                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                        showSnackbar(R.string.permission_read_phone,
                                                android.R.string.ok, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Request permission
                                                        ActivityCompat.requestPermissions(SignInCheckingActivity.this,
                                                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                                                AppConstants.REQUEST_PERMISSIONS_REQUEST_CODE);
                                                    }
                                                });
                                    } else {
                                        // From API 29 the secure ANDROID_ID is used; older
                                        // versions read getDeviceId. Whichever value is stored
                                        // here is later compared with the imei the server returns.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                            IMEI_Number_Holder = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            IMEI_Number_Holder = telephonyManager.getDeviceId();
                                        } else {
                                            IMEI_Number_Holder = telephonyManager.getDeviceId();
                                        }

                                        // The argument order is the contract with doInBackground,
                                        // which reads params[0] to params[8] by position into
                                        // named JSON keys.
                                        new MyAsyncSignInCheckTask().
                                                execute(
                                                        app_no, password, IMEI_Number_Holder, lat, lon, time, version, "student", fcm_reg_id);
                                    }
                                } else {
                                    Toasty.warning(context, "Enter the valid Application no!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toasty.warning(context, "Enter all fields !", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            UtilConstants.startLocationUpdates();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Location permission is asked again on every resume while it is missing, and this
        // activity is registered each time for connectivity change callbacks.
        if (!utilConstants.checkPermissions()) {
            requestPermission();
        }

        MyApplication.getInstance().setConnectivityListener(this);
    }

    //Request Permission
    private void requestPermission() {
        // The system request is only made when no rationale is due; when one is due nothing
        // happens here, and the rationale appears only from the button's snackbar.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (!shouldProvideRationale) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    AppConstants.REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    //Connectivity Checking
    private void checkConnection() {
        try {
            boolean isConnected = ConnectivityReceiver.isConnected();
            showSnack(isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Connected shows the main form and stops the animation; disconnected hides the form behind a
     * frame with a looping antenna animation. Either way a long snackbar with white or red text
     * reports the state.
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

            // The asset folder is set before the animation so that the images the animation uses
            // resolve from images/.
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("antenna.json");
            animationView.loop(true);
            animationView.playAnimation();
            rel_main.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

        }

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.rel_main_logincheck), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    //Loading animation dialog
    private void showDialogLoadingProcess() {
        // The dialog cannot be dismissed by back or outside taps, so whoever shows it must close
        // the dialog field explicitly.
        dialog = new Dialog(SignInCheckingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        View view = getLayoutInflater().inflate(R.layout.dialog_main, null);
        animationLoading = (LottieAnimationView) view.findViewById(R.id.animation);

        animationLoading.setImageAssetsFolder("images/");
        animationLoading.setAnimation("loading.json");
        animationLoading.loop(true);
        animationLoading.playAnimation();

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Posts the nine sign-in values as JSON and yields the reply body as one string, or null on
     * any network or JSON failure.
     */
    private class MyAsyncSignInCheckTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // pDialog is shared with ReturnThreadResult and MyRFIDTask, which dismiss it on the
            // paths that end sign-in.
            pDialog = new ProgressDialog(SignInCheckingActivity.this);
            pDialog.setMessage("Processing...");
            pDialog.show();
            pDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {
            // output is reset first so that a failure before any read leaves it null, which
            // onPostExecute treats as a generic error.
            output = null;
            try {

                URL url = new URL("https://api.example/app_service/pharmacy/students_corner/rfid_info.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");

                httpURLConnection.connect();

                JSONObject jsonParam = new JSONObject();

                // Each key is filled from the execute argument at the same position, e.g.
                // params[3] becomes lat and params[8] becomes fcm_id.
                jsonParam.put("student_id", params[0]);
                jsonParam.put("password", params[1]);
                jsonParam.put("imei", params[2]);
                jsonParam.put("lat", params[3]);
                jsonParam.put("long", params[4]);
                jsonParam.put("time", params[5]);
                jsonParam.put("version", params[6]);
                jsonParam.put("app_type", params[7]);
                jsonParam.put("fcm_id", params[8]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // Writing only buffers the body; the request completes when getInputStream is
                // called below, so the later flush and close just release the stream.
                wr.write(jsonParam.toString().getBytes("UTF-8"));

                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                try {
                    // Lines are joined with no separator, so a reply of "{...}" split across lines
                    // becomes one line of text for JSON parsing.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                    // The failure is rethrown as an IOException, which the outer catch logs,
                    // leaving the task result null.
                    output = null;
                    throw e;
                }

                output = sb.toString();
                wr.flush();
                wr.close();
            }

            catch (MalformedURLException e) {
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }

            // Copied into the field because MyRFIDTask needs the same reply after this task has
            // finished.
            result = output;

            return output;
        }

        @Override
        protected void onPostExecute(String result) {

            // Three outcomes: null means the request failed, the literal text "null" in any case
            // means the credentials were rejected, and anything else is parsed as the account
            // JSON.
            if (result == null) {
                pDialog.dismiss();
                Toasty.error(SignInCheckingActivity.this, "Something went wrong !", Toast.LENGTH_SHORT, true).show();
            } else if (!result.equalsIgnoreCase("null")) {
                ReturnThreadResult(result);
            } else {
                pDialog.dismiss();
                Toasty.error(SignInCheckingActivity.this, "Invalid Credentials !", Toast.LENGTH_SHORT, true).show();
            }

        }
    }

    /**
     * Checks for "null" itself and is called only with the sign-in reply; missing keys or
     * malformed JSON make getString or the constructor throw, which dismisses the progress dialog.
     */
    private void ReturnThreadResult(String result) {

        if (!result.equalsIgnoreCase("null")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A student_id of "-1" marks an outdated app; the dialog cannot be cancelled, so
                // its button, which leaves this screen, is the only way out.
                if (jsonObject.getString("student_id").equalsIgnoreCase("-1")) {
                    pDialog.dismiss();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder
                            .setMessage("Your current version is outdated. Go to play store and update Students Corner app")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getPackageName();
                                    try {
                                        // The store app is tried first; if no activity handles
                                        // that link, the web page opens instead, and the sign-in
                                        // screen then closes either way.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bratafen.studentscorner")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bratafen.studentscorner")));
                                    }
                                    finish();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    profile_photo = jsonObject.getString("photo_url");

                    imei_no = jsonObject.getString("imei");

                    // The identifier read in the click handler must equal the server's imei,
                    // ignoring case, or sign-in stops with a device-mismatch error.
                    if (IMEI_Number_Holder.equalsIgnoreCase(imei_no)) {
                        if (profile_photo != null) {
                            // The progress dialog stays up during the photo download and is
                            // dismissed when MyRFIDTask finishes.
                            new MyRFIDTask().execute(profile_photo);
                        } else {
                            Toasty.error(this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                        }
                    } else {
                        pDialog.dismiss();
                        Toasty.error(this, "Device mismatch! Use your registered device only!!!", Toast.LENGTH_SHORT, true).show();
                    }
                }
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the profile photo and then opens the menu whether or not the download worked.
     */
    private class MyRFIDTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                perirfidurl = new URL(params[0]);

                // The URL is rebuilt from its own string; a bad URL throws MalformedURLException,
                // an IOException, so the bitmap comes back null.
                String urlPeri = String.valueOf(perirfidurl);
                URL url = new URL(urlPeri);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                InputStream input = urlConnection.getInputStream();

                // decodeStream returns null when the bytes are not an image, which gives the same
                // empty result as a failed download.
                myBitmap = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
                myBitmap = null;
            }

            return myBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // The empty default means the menu always receives a bitmap extra, a zero-length array
            // when there is no photo.
            byte[] byteArray = {};

            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();
            }
            // The raw reply from the sign-in task is stored as the profile data as well as passed
            // in the intent.
            Shared_preference.setProfileData(SignInCheckingActivity.this, result);

            Intent intent = new Intent(SignInCheckingActivity.this, MenuActivity.class);
            intent.putExtra("result", result);
            intent.putExtra("bitmap", byteArray);

            // The sign-in screen is finished after the menu opens, so back does not return to it.
            startActivity(intent);

            pDialog.dismiss();
            finish();
        }
    }

    /**
     * The snackbar is indefinite and attached to the content root, so it stays until its action is
     * tapped or another snackbar replaces it.
     */
    private void showSnackbar(
            final int mainTextStringId, final int actionStringId,
            View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }
}
