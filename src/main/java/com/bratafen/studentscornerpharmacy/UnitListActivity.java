/*
 * Shows a fixed list of five units for one subject. When a unit is tapped, it posts the subject,
 * unit, class and student ids as JSON to a materials service and opens MaterialsListActivity with
 * the reply. onCreate reads those ids from the launching Intent, fills the list through
 * MyAdapterUnit and asks for write-external-storage permission. A tap goes through only when that
 * permission is granted; otherwise a snackbar offers to ask again. MyAsyncUnitTask makes the
 * network call off the main thread behind a non-cancelable progress dialog, then shows an error
 * toast, shows a no-data toast for an empty array, or starts the next screen.
 */
package com.bratafen.studentscornerpharmacy;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitListActivity extends AppCompatActivity {

        Context context;

        ListView unitListView;
    Typeface face;
    /**
     * Student id from the launching Intent, sent as stud_id with every unit request.
     */
    String stud_id = null;
    /**
     * Row labels for the list. A label's position plus one is the unit id sent to the server.
     */
    ArrayList<String> unitList = new ArrayList<>();
    /**
     * Created in onPreExecute and dismissed in onPostExecute of MyAsyncUnitTask. Each new request
     * replaces the reference.
     */
    ProgressDialog progressDialog;
    public static final String TAG = "UnitListActivity";
    /** Id to identify a write external storage permission request. */

    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Code for the permission request made when the screen opens. The snackbar's request uses
     * REQUEST_PERMISSIONS_REQUEST_CODE instead, and onRequestPermissionsResult handles both codes
     * the same way.
     */
    public static final int REQUEST_CODE = 1;
    UtilConstants utilConstants;

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Locking the screen to portrait keeps the activity from being recreated on rotation
            // while a request and its dialog are showing.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_unit_list);
            context = this;
        // The answer to this request is only logged in onRequestPermissionsResult. The real gate
        // is the check made on each tap.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE);

        Intent intent = getIntent();

            // classId and subId are final because the click listener below captures them. A
            // missing extra is null, and JSONObject.put with a null value removes that name, so
            // the key is left out of the request.
            final String classId = intent.getStringExtra("class_id");
            String subName = intent.getStringExtra("subject_name");
            final String subId = intent.getStringExtra("subject_id");
        stud_id = intent.getStringExtra("student_id");


            unitListView = (ListView) findViewById(R.id.listView_units);

            Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_unit);
            setSupportActionBar(toolBar);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(subName);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Loaded before the adapter is set, so getView can apply it to every row.
            face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");
        utilConstants = new UtilConstants(context);

            if (unitList != null) {
                // Five labels give positions 0 to 4, so the unit ids sent are 1 to 5.
                unitList.add("UNIT  I");
                unitList.add("UNIT  II");
                unitList.add("UNIT  III");
                unitList.add("UNIT  IV");
                unitList.add("UNIT  V");
            }
            if (unitListView != null) {
                unitListView.setAdapter(new MyAdapterUnit(this));
            }

            // subId and classId are captured from above, while stud_id is read from the field at
            // tap time.
            unitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                // Checked again on every tap, because the permission may have been refused or
                // revoked after the request in onCreate.
                if (ContextCompat.checkSelfPermission(UnitListActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The indefinite snackbar stays until OK is tapped, which asks for the
                    // permission again. The tapped unit is not loaded, so it must be tapped again
                    // once the permission is granted.
                    showSnackbar(R.string.permission_write_phone, android.R.string.ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request permission
                                    ActivityCompat.requestPermissions(UnitListActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_PERMISSIONS_REQUEST_CODE);
                                }
                            });

                } else {
                    // Row position 2 ("UNIT  III") gives unit_id "3".
                    String unit_id = String.valueOf((position + 1));

                    // The parameter order must match the params indexes 0 to 4 in doInBackground,
                    // and the last value is sent as app_type.
                    new MyAsyncUnitTask().execute(subId, unit_id, classId,stud_id,"student");
                }
                }


            });


        }

    /**
     * Anchored on the activity's content root, so it shows whatever the layout is.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry is checked, which covers both requests because each asks for a
        // single permission. A refusal is not logged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0]
                    + "was " + grantResults[0]);

        }
    }

    /**
     * Binds unitList to the ListView. It reads the outer list and font directly, so it depends on
     * being an inner class of this activity.
     */
    public class MyAdapterUnit extends BaseAdapter {
            Context context;

            MyAdapterUnit(Context context) {
                this.context = context;
            }


            @Override
            public int getCount() {

                return unitList.size();
            }

            @Override
            public Object getItem(int position) {
                return unitList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are plain positions. The click handler works from the position too.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new row view is inflated on every call, with a white card and the label for
                // this position.
                LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflter.inflate(R.layout.custom_unit_bookview, parent, false);

                CardView cardView = (CardView) convertView.findViewById(R.id.card_view);
                TextView unit_name = (TextView) convertView.findViewById(R.id.textView_units);


                cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                unit_name.setText(unitList.get(position));
                unit_name.setTypeface(face);

                return convertView;
            }
        }

    /**
     * Takes five string params (sub_id, unit_id, class_id, stud_id, app_type). It yields the
     * trimmed reply, or null when the request fails before the reply has been read.
     */
    private class MyAsyncUnitTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(UnitListActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            // Non-cancelable, so back cannot dismiss the dialog while a request runs. It stays
            // until onPostExecute.
            progressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {

            // Stays null unless the reply is read, and onPostExecute treats null as failure.
            String output = null;

                try {
                    URL url = new URL("https://app.example/app_service/pharmacy/students_corner/materials.php");

                    HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.connect();

                    // The JSON text is the entire request body, in line with the Content-Type set
                    // above, and these names are the fields the service receives.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sub_id", params[0]);
                    jsonObject.put("unit_id", params[1]);
                    jsonObject.put("class_id", params[2]);
                    jsonObject.put("stud_id", params[3]);
                    jsonObject.put("app_type", params[4]);


                    DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());

                    wr.writeBytes(jsonObject.toString());

                    // Opening the input stream sends the request and waits for the reply. An HTTP
                    // error status throws IOException here and leaves output null.
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    try {
                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // line; a read error clears output and goes to the IOException catch.
                        while ((output = br.readLine()) != null) {
                            sb.append(output);
                        }
                    } catch (Exception e) {
                        output = null;
                        throw e;
                    }

                    // For example, a reply "abc)[{...}]" becomes "[{...}]". With no ')',
                    // lastIndexOf gives -1, so the start index is 0 and the whole text is kept.
                    output = sb.toString();

                    // Keep only the text after the last ')'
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

                    Log.e("log sub", "" + output);
                    return output;
            }



        @Override
        protected void onPostExecute(String result) {
            Log.e("Units  ", "" + result);

            progressDialog.dismiss();
            // Null means the request failed with a bad URL, protocol, I/O or JSON error before the
            // reply was read.
            if (result == null) {
                Toasty.error(UnitListActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }


            // The reply "[]" is an empty array and means the unit has no materials. Any other text
            // is passed on unparsed as the "result" extra.
            if(!result.equals("[]")) {
                Intent intent = new Intent(UnitListActivity.this, MaterialsListActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            }
            else{

                Toasty.info(UnitListActivity.this, "No data found on Units!!!", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    }
