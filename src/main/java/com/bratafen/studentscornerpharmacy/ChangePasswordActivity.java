/*
 * Checks a student's current password against a remote service before letting them set a new one.
 * A click on the next button passes three values to ChangePassCheckTask: the student id from the
 * intent, the typed password and the app type "student". The task posts them as JSON over HTTPS
 * off the main thread. onPostExecute sorts the reply into a network failure, a literal "null" body
 * or a JSON body that ReturnThreadResult reads. Only a "Success" status opens
 * GenratePasswordActivity with the same student id and closes this screen.
 */
package com.bratafen.studentscornerpharmacy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class ChangePasswordActivity extends AppCompatActivity {

    EditText changePas;
    /**
     * Activity fields written on the background thread; the value reaches onPostExecute through
     * doInBackground's return value.
     */
    String output = null, result;
    String studID;
    ProgressDialog pDialog;
    UtilConstants utilConstants;
    private View nextFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_change_password);

        changePas = (EditText) findViewById(R.id.edChangePass);
        nextFab = findViewById(R.id.nextFab);
        // Passed unchanged to the password check and to the next screen; null if the extra is
        // missing.
        studID = getIntent().getStringExtra("student_id");

        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input never reaches the network and only shows a warning.
                if(!changePas.getText().toString().isEmpty()){
                    String pass = changePas.getText().toString();
                    new ChangePassCheckTask().execute(studID,pass,"student");
                } else {
                    Toasty.warning(ChangePasswordActivity.this, "Please enter the current password !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class ChangePassCheckTask extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(ChangePasswordActivity.this);
            pDialog.setMessage("Processing...");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Reset so that a failed run cannot return the reply of an earlier run.
            output = null;
            try {
                URL url = new URL("https://portal.example/app_service/pharmacy/students_corner/check_password.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection)url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                // Building a JSONObject to pass to the URL
                JSONObject jsonObject = new JSONObject();
                // The order of params must match the execute call: id, then password, then app
                // type.
                jsonObject.put("u_name", params[0]);
                jsonObject.put("u_pass", params[1]);
                jsonObject.put("app_type",params[2]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.write(jsonObject.toString().getBytes("UTF-8"));

                String outputString;
                // Lines are joined without separators, so a reply spread over several lines
                // arrives as one string.
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                while ((outputString = br.readLine()) != null) {
                    sb.append(outputString);
                }
                // If an exception is thrown before this line, output stays null, as it was set
                // when the request started. onPostExecute reports null as "Something went wrong".
                output = sb.toString();

                wr.flush();
                wr.close();

            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            result = output;
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if(result==null)
            {
                Toasty.error(ChangePasswordActivity.this,"Something went wrong !",Toast.LENGTH_SHORT,true).show();
            }
            else if(!result.equalsIgnoreCase("null"))
            {
                ReturnThreadResult(result);
            }
            else{
                Toasty.error(ChangePasswordActivity.this,"Invalid Credentials !",Toast.LENGTH_SHORT,true).show();
            }
        }
    }

    public void ReturnThreadResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            // The status comparison ignores case; any value other than Success or Failure gives
            // the generic error.
            if (status.equalsIgnoreCase("Success")){
                Intent i = new Intent(getApplicationContext(),GenratePasswordActivity.class);
                i.putExtra("student_id",studID);
                startActivity(i);
                finish();
            } else if (status.equalsIgnoreCase("Failure")){
                Toasty.error(this,"Existing password doesn't match",Toast.LENGTH_SHORT,true).show();
            } else {
                Toasty.error(this,"Something went wrong !",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A body without a "status" key ends here.
            e.printStackTrace();
            Toasty.error(this,"Something went wrong !",Toast.LENGTH_SHORT).show();
        }
    }
}
