/*
 * Collects a support issue type from a spinner and a free-text description, then posts them with
 * the class and student ids to the support service on a background task. Submit checks the form,
 * shows a blocking progress dialog and starts the task. The task's onPostExecute dismisses that
 * dialog and reports the outcome. On success it closes this screen and, if one is held in its
 * static field, the support list screen too.
 */
package com.bratafen.studentscornerpharmacy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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

public class SupportDiscripSubmitActivity extends AppCompatActivity {

    Typeface face;
    Context context;
    EditText descrip_edt;
    ProgressDialog pDialog;
    Spinner issue_spinner;
    /**
     * Both ids are read from the launching intent and are null if those extras are missing.
     */
    private String studID, classID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_support_discrip_submit);
        context = this;
        Intent intent = getIntent();
        studID = intent.getStringExtra("student_id");
        classID = intent.getStringExtra("class_id");

        issue_spinner = (Spinner) findViewById(R.id.issue_type_spi);
        // Submit rejects spinner position 0, so the first entry of the issue array works as a
        // prompt and real issue types start at index 1.
        String[] list = getResources().getStringArray(R.array.issue);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_spinner, list);
        issue_spinner.setAdapter(adapter);

        descrip_edt = (EditText) findViewById(R.id.descrip_edt);

        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_supportDiscp);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Support Description");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");
    }

    /**
     * The checks run in order: an issue type other than position 0 first, then a non-empty
     * description. A description of only spaces still has a length above 0 and passes.
     */
    public void Submit(View v) {
        if (issue_spinner.getSelectedItemPosition() != 0) {
            if (descrip_edt.getText().toString().length() > 0) {
                String descrip = descrip_edt.getText().toString();
                String issueType = issue_spinner.getSelectedItem().toString();
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Processing...");
                pDialog.show();
                pDialog.setCancelable(false);
                // The arguments are positional and must match doInBackground: class id, student
                // id, the issue type's display text, the description, and the app type "student".
                new SupportDescTask().execute(classID, studID, issueType, descrip, "student");
            } else {
                Toasty.warning(this, "Please enter the description box !", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toasty.warning(this, "Select issue type !", Toast.LENGTH_SHORT).show();
        }
    }

    private class SupportDescTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;
            try {
                String http_url = "https://api.example/app_service/pharmacy/students_corner/add_support.php";
                URL url = new URL(http_url);
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("class_id", params[0]);
                jsonObject.put("student_id", params[1]);
                jsonObject.put("issue_type", params[2]);
                jsonObject.put("description", params[3]);
                jsonObject.put("app_type", params[4]);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // The JSON is sent as UTF-8 bytes, so non-ASCII characters in the description
                // reach the server as multi-byte sequences.
                wr.write(jsonObject.toString().getBytes("UTF-8"));
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Read Server Response
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception ex) {
                    // A read error clears output and rethrows, so the IOException branch below
                    // leaves output null.
                    output = null;
                    throw ex;
                }
                output = sb.toString();
                // Only the text after the last ')' is kept. A reply with no ')' is kept whole, for
                // example "fail" stays "fail".
                output = output.substring(output.lastIndexOf(')') + 1);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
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
            Log.e("log sub", String.valueOf(output));
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("subjects  ", String.valueOf(result));
            pDialog.dismiss();
            // Any non-null reply other than "fail", compared case-insensitively, counts as
            // success. This includes an empty reply, which trimming leaves as "".
            if (result != null) {
                if (result.equalsIgnoreCase("fail")) {
                    Toasty.error(SupportDiscripSubmitActivity.this, "Ticket added failed", Toast.LENGTH_LONG).show();
                } else {
                    Toasty.success(SupportDiscripSubmitActivity.this, "Ticket added successfully", Toast.LENGTH_LONG).show();
                    // supportListActi is a static reference to the list screen. Finishing it here
                    // along with this activity closes both screens together.
                    if (SupportScreenListActivity.supportListActi != null) {
                        SupportScreenListActivity.supportListActi.finish();
                    }
                    finish();
                }
            } else {
                Toasty.error(SupportDiscripSubmitActivity.this, "Ticket added failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
