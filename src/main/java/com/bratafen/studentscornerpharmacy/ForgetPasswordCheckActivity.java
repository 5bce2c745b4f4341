/*
 * Starts a password reset from a registration number. The student types a six-character number,
 * and on a tap the activity POSTs it as JSON over HTTPS, with the IMEI from the starting intent
 * and app type "Student". The flow is click check, then ForgetPassCheckTask (progress dialog,
 * background request, dialog dismissed), then ReturnThreadResult, which reads the reply's status.
 * It shows a toast and closes the screen only when the status is "Password Reset". Connectivity is
 * checked once in onCreate and afterwards through the listener registered in onResume. Both routes
 * go through showSnack, which swaps the form for an offline animation.
 */
package com.bratafen.studentscornerpharmacy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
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

public class ForgetPasswordCheckActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Static, and set in onCreate to this activity; used here only to build UtilConstants.
     */
    static Context context;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, so one dialog exists per
     * request.
     */
    ProgressDialog pDialog;
    String imei_no;
    private String result;
    private String status;
    private String student_id;
    private String contact_number;
    private View nextFab;
    /**
     * Written by the background task; it holds the joined reply text or null after a failure.
     */
    String output=null;
    EditText edForgetPass;
    //connection type
    UtilConstants utilConstants;
    /**
     * Connection state as checked once in onCreate; later changes arrive through
     * onNetworkConnectionChanged instead.
     */
    private boolean internet;
    RelativeLayout rel_main;
    LottieAnimationView animationView;
    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_forget_password_check);

        context=ForgetPasswordCheckActivity.this;

        //getting intent data
        imei_no=getIntent().getStringExtra("imei");

        edForgetPass=(EditText)findViewById(R.id.edAppNoForget);
        nextFab=findViewById(R.id.nextFab);
        rel_main=(RelativeLayout)findViewById(R.id.rel_main_forgetcheck);
        animationView=(LottieAnimationView)findViewById(R.id.animation_view_forget);
        frameLayout=(FrameLayout)findViewById(R.id.frame_forget);

        utilConstants=new UtilConstants(ForgetPasswordCheckActivity.context);
        internet=utilConstants.checkConnection();
        // Sets the screen to match the connection state at startup, before any change callback has
        // fired.
        showSnack(internet);

        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input gets "Invalid Credentials"; otherwise the length must be exactly 6,
                // so "12345" gets a warning. Characters are not checked, so "abcdef" is sent.
                if (!edForgetPass.getText().toString().isEmpty()) {
                    String app_no = edForgetPass.getText().toString();
                    if (app_no.length() == 6) {
                        // The argument order matters: doInBackground reads index 0 as reg_no, 1 as
                        // imei and 2 as app_type.
                        new ForgetPassCheckTask().execute(app_no, imei_no, "Student");
                    } else {
                        Toasty.warning(ForgetPasswordCheckActivity.this, "Please enter valid number !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.warning(ForgetPasswordCheckActivity.this, "Invalid Credentials !", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //Receiving Thread result
    private void ReturnThreadResult(String result){
        // The reply must contain student_id, status and contact_number. If any is missing,
        // getString throws and the catch shows an error toast. Status is compared ignoring case,
        // and a status that matches none of the three shows nothing.
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                student_id = jsonObject.getString("student_id");
                status = jsonObject.getString("status");
                contact_number=jsonObject.getString("contact_number");

                if (status.equalsIgnoreCase("Invalid Registartion Number")) {
                    Toasty.error(ForgetPasswordCheckActivity.this, "Invalid Registartion Number", Toast.LENGTH_SHORT, true).show();
                } else if (status.equalsIgnoreCase("No Mobile Number")) {
                    Toasty.error(ForgetPasswordCheckActivity.this, "Mobile number not updated! Contact your class incharge.", Toast.LENGTH_SHORT, true).show();
                }else if(status.equalsIgnoreCase("Password Reset")){
                    Toasty.info(this, "Password sent your registered mobile number", Toast.LENGTH_SHORT, true).show();
                    // Only a successful reset closes the screen; both error statuses leave the
                    // user on the form to try again.
                    finish();
                }
            }
        }catch(JSONException je){
            je.printStackTrace();
            pDialog.dismiss();
            Toasty.error(this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
        }
    }

    private class ForgetPassCheckTask extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so the user cannot dismiss it until onPostExecute
            // runs.
            pDialog=new ProgressDialog(ForgetPasswordCheckActivity.this);
            pDialog.setMessage("Processing...");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Cleared first so a failure before any reply is read leaves null behind.
            output = null;
            try{
                URL url = new URL("https://portal.example/app_service/pharmacy/students_corner/forget_password.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();

                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // The connection is opened before the body is written; the JSON below goes out
                // through its output stream.
                httpURLConnection.connect();

                JSONObject jsonObject=new JSONObject();
                jsonObject.put("reg_no",params[0]);
                jsonObject.put("imei",params[1]);
                jsonObject.put("app_type",params[2]);


                //data write request
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                //get data
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                try {
                    // readLine drops line breaks, so a reply spread over several lines is joined
                    // into one string with no separators.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }

                } catch (Exception e) {
                    // Cleared before rethrowing so the outer IOException handler sees null rather
                    // than a partly read line.
                    output = null;
                    throw e;
                }

                // Only a fully read reply reaches this assignment.
                output = sb.toString();
                wr.flush();
                wr.close();

            }catch(MalformedURLException me){
                Log.e("malformed","malformed");
            }catch(ProtocolException pe){
                Log.e("protocol","protocol");
            }catch(IOException io){
                Log.e("ioexception","ioexception");
                io.printStackTrace();
            }catch(JSONException je){
                Log.e("jsonexception","jsonexception");
            }
            // Any exception caught above leaves this null, and onPostExecute shows "Something went
            // wrong".
            result=output;
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // There are three outcomes: null means the request failed; the literal text "null" in
            // any case means the server found nothing, shown as invalid credentials; any other
            // text is parsed as a JSON object.
            if(result==null){
                Toasty.error(ForgetPasswordCheckActivity.this, "Something went wrong !", Toast.LENGTH_SHORT, true).show();

            }else {
                if (!result.equalsIgnoreCase("null") ) {
                    ReturnThreadResult(result);
                }else{
                    Toasty.error(ForgetPasswordCheckActivity.this, "Invalid Credentials !", Toast.LENGTH_SHORT, true).show();
                }
            }
        }
    }

    //check Connectivity Change
    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    //Showing Snack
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
            //animation set
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("antenna.json");
            animationView.loop(true);
            animationView.playAnimation();

            rel_main.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rel_main_forgetcheck), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // snackbar_text is the Material library's id for the snackbar's message view; it is looked
        // up here so the text colour can be set.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }


}
