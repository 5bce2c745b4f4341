/*
 * Checks a one-time code typed across six input boxes against the code passed in the starting
 * intent. The activity listens for text changes on all six boxes: filling a box moves focus
 * forward, emptying one moves focus back. Filling the sixth box while all six are non-empty
 * assembles the code and compares it. On a match it opens GenratePasswordActivity with the student
 * ID and finishes; otherwise it shows a warning. Back and the toolbar arrow both ask for
 * confirmation before leaving.
 */
package com.bratafen.studentscornerpharmacy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

public class OTPScreenCheckActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    Typeface face;
    TextView user_name_txt;

    private View mFab;

    /**
     * Each box holds one part of the code, and editOtpValues joins them in order from one to six.
     */
    EditText otp_pin_one, otp_pin_two, otp_pin_three, otp_pin_four, otp_pin_five, otp_pin_six;

    /**
     * otp is the expected code from the intent, stud_id is passed on after a match, and otpValue
     * keeps the last assembled attempt.
     */
    String  otp, stud_id, otpValue;

    ProgressDialog progressDialog;

    String output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so rotation does not recreate the screen while the code is being
        // typed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_otpscreen_check);

        
        user_name_txt = (TextView)findViewById(R.id.user_name_txt);

        otp_pin_one = (EditText)findViewById(R.id.pin_edit_one_rel);
        // The activity is the shared watcher for every box, so onTextChanged and afterTextChanged
        // must first work out which box changed.
        otp_pin_one.addTextChangedListener(this);
        otp_pin_two = (EditText)findViewById(R.id.pin_edit_two_rel);
        otp_pin_two.addTextChangedListener(this);
        otp_pin_three = (EditText)findViewById(R.id.pin_edit_three_rel);
        otp_pin_three.addTextChangedListener(this);
        otp_pin_four = (EditText)findViewById(R.id.pin_edit_four_rel);
        otp_pin_four.addTextChangedListener(this);
        otp_pin_five = (EditText)findViewById(R.id.pin_edit_five_rel);
        otp_pin_five.addTextChangedListener(this);
        otp_pin_six = (EditText)findViewById(R.id.pin_edit_six_rel);
        otp_pin_six.addTextChangedListener(this);



        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();

            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Mobile No Confirmation");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Loads the font from the app's assets; it is applied only to user_name_txt here.
        face = Typeface.createFromAsset(getAssets(), "Loguetown Demo.ttf");

        Intent getintent = getIntent();
        // Missing extras come back as null; a null otp makes every comparison in OTPRequest fail.
        stud_id = getintent.getStringExtra("student_id");
        otp = getintent.getStringExtra("otp");
        String app_no = getintent.getStringExtra("app_no");

        user_name_txt.setText(app_no);
        user_name_txt.setTypeface(face);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Moves focus forward and triggers the check; the box that changed is found by comparing each
     * box's text hash code with the changed sequence's hash code.
     */
    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Example: typing a character in box one gives a length of 1, so focus moves to box two;
        // deleting one leaves the length at 0 and focus stays.
        if(otp_pin_one.getText().hashCode() == cs.hashCode()) {
            if ( cs.length() > 0 ) {
                otp_pin_two.requestFocus();
            }
        }else if ( otp_pin_two.getText().hashCode() == cs.hashCode()) {
            if (cs.length() > 0) {
                otp_pin_three.requestFocus();
            }
        }
        else if ( otp_pin_three.getText().hashCode() == cs.hashCode()) {
            if (cs.length() > 0) {
                otp_pin_four.requestFocus();
            }
        }
        else if ( otp_pin_four.getText().hashCode() == cs.hashCode()) {
            if (cs.length() > 0) {
                otp_pin_five.requestFocus();
            }
        }else if ( otp_pin_five.getText().hashCode() == cs.hashCode()) {
            if (cs.length() > 0) {
                otp_pin_six.requestFocus();
            }
        }else if ( otp_pin_six.getText().hashCode() == cs.hashCode()) {
            if (cs.length() > 0) {
                // Example: boxes one to five filled and a character typed in box six starts
                // OTPRequest; if box three is empty, a warning appears instead and nothing is
                // sent.
                if( otp_pin_one.length() > 0 && otp_pin_two.length() > 0  && otp_pin_three.length() > 0  && otp_pin_four.length() > 0  && otp_pin_five.length() > 0  && otp_pin_six.length() > 0 ) {
                    OTPRequest();
                }else{
                    Toasty.warning(this,"Please enter all fields",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles moving backward: when a box becomes empty, focus moves to the box before it. Box one
     * has no branch, so emptying it leaves focus where it is.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(otp_pin_six.getText().hashCode() == s.hashCode()) {
            if (s.length() == 0) {
                otp_pin_five.requestFocus();
            }
        }else if(otp_pin_five.getText().hashCode() == s.hashCode()) {
            if (s.length() == 0)  {
                otp_pin_four.requestFocus();
            }
        }  else if( otp_pin_four.getText().hashCode() == s.hashCode()) {
            if (s.length() == 0)  {
                otp_pin_three.requestFocus();
            }
        }  else if( otp_pin_three.getText().hashCode() == s.hashCode()) {
            if (s.length() == 0)  {
                otp_pin_two.requestFocus();
            }
        }  else if( otp_pin_two.getText().hashCode() == s.hashCode()) {
            if (s.length() == 0)  {
                otp_pin_one.requestFocus();
            }
        }
    }


    /**
     * Compares the assembled code with the expected one on the device, with no network call.
     */
    private void OTPRequest(){

        otpValue = editOtpValues();

        // Equality is exact and case-sensitive; "123456" matches only "123456".
        if (otpValue.equals(otp)){

            Intent promoIntent = new Intent(this, GenratePasswordActivity.class);
            promoIntent.putExtra("student_id",stud_id);
            startActivity(promoIntent);
            // Finishing here removes this screen, so going back from the next screen does not
            // return to it.
            finish();

        }else {
            Toasty.warning(this,"Enter valid OTP!",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
            int getId = v.getId();


    }

    private void ResendOTPSendCalling(){
        Toast.makeText(this,"OTP request send "+otpValue,Toast.LENGTH_SHORT).show();
    }

    private void ReturnThreadResult(String response){
        progressDialog.dismiss();
    }

    /**
     * Joins the six boxes in order; example: "1","2","3","4","5","6" gives "123456", and an empty
     * box simply adds nothing.
     */
    private String editOtpValues(){

        String appendedString = otp_pin_one.getText().toString() + otp_pin_two.getText().toString() + otp_pin_three.getText().toString()
                + otp_pin_four.getText().toString() + otp_pin_five.getText().toString() + otp_pin_six.getText().toString();

        return appendedString;
    }

    /**
     * Replaces the default back behaviour: the activity closes only if the user chooses yes.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder.setCancelable(false);
        // The dialog is not cancellable, so tapping outside it or pressing back again does not
        // close it.
        alertDialogBuilder.setMessage("Do you really want to go back!");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // finish() closes this activity directly; it does not call onBackPressed
                        // again, which would reopen the dialog.
                        finish();
                    }
                });

        // "No" only dismisses the dialog and leaves the typed code unchanged.
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // the dialog closes on its own; nothing else to do
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    private class MyOTPTask extends AsyncTask<Object, Object, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OTPScreenCheckActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(Object... params) {

            try {


                URL url = new URL("https://portal.example/app_service/pharmacy/students_corner/rfid_info.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");

                httpURLConnection.connect();


                JSONObject jsonObject = new JSONObject();

                jsonObject.put("u_name", params[0]);
                jsonObject.put("u_otp", params[1]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();


                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                }



                output = sb.toString();
                // keep only the text after the last ')'
                output = output.substring(output.lastIndexOf(')') + 1);


                wr.flush();
                wr.close();


            } catch (MalformedURLException e) {
                Log.e("malformed","malformed");
            } catch (ProtocolException e) {
                Log.e("protocol","protocol");
            } catch (IOException e) {
                Log.e("ioexception","ioexception");
            } catch (JSONException e) {
                Log.e("jsonexception","jsonexception");
            }

            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            ReturnThreadResult(result);
        }

        @Override
        protected void onProgressUpdate(Object... values) {

        }
    }



}
