/*
 * Posts the bus number from the "bus_no" extra to the vehicle-list service on a background
 * AsyncTask and writes the reply's latitude, longitude and time into a text view. onCreate shows a
 * placeholder first. doInBackground returns the raw response body, or whatever was read before an
 * error, and onPostExecute parses it on the main thread. A reply that is not a JSON object with
 * all three keys shows a "No position" message instead.
 */
package com.bratafen.studentscornerpharmacy;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bratafen.studentscornerpharmacy.Utils.AppConstants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows where the student's bus ("bus_no" extra) was last reported, as the GPS service gives it.
 */
public class MapsActivity extends AppCompatActivity {

    TextView busPosition;
    String busNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_maps);

        busNo = getIntent().getStringExtra("bus_no");
        busPosition = (TextView) findViewById(R.id.bus_position);

        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_maps);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Bus " + busNo);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The placeholder stays until onPostExecute replaces it.
        busPosition.setText("Locating bus " + busNo + "...");
        new BusLocationTask().execute(busNo);
    }

    private class BusLocationTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            StringBuilder sb = new StringBuilder();
            try {
                HttpsURLConnection connection = (HttpsURLConnection) new URL(AppConstants.VEHICLELIST_URL).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");

                JSONObject jsonParam = new JSONObject();
                // The POST body is a JSON object holding the bus number under the key
                // AppConstants.BUSNO.
                jsonParam.put(AppConstants.BUSNO, strings[0]);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                wr.close();

                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                // Lines are joined with no separator, which leaves JSON intact because newlines in
                // it are only whitespace.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                connection.disconnect();
            } catch (IOException | JSONException e) {
                Log.e("MapsActivity", "bus location failed", e);
            }
            // After an I/O or JSON error the builder may be empty or partly filled, and that text
            // is still returned.
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Parsing an empty or partial body throws JSONException, which is how a failed
                // request reaches the fallback message.
                JSONObject position = new JSONObject(s);
                // A reply {"latitude":"12.9","longitude":"80.2","time":"10:15"} for bus 7 shows
                // "Bus 7 is at 12.9, 80.2", with "as of 10:15" on the next line.
                busPosition.setText("Bus " + busNo + " is at " + position.getString("latitude") + ", "
                        + position.getString("longitude") + "\nas of " + position.getString("time"));
            } catch (JSONException e) {
                busPosition.setText("No position for bus " + busNo);
            }
        }
    }
}
