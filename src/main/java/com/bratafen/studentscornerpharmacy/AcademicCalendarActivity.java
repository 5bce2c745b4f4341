/*
 * Parses the calendar JSON in the "result" extra into two static collections, one per event kind,
 * and into one merged list of {date, labelled message} pairs that feeds the list view. Both static
 * lists are replaced with empty ones at the start of each onCreate, so events from an earlier
 * launch are not kept. Rows are drawn by the two-line adapter nested in AssignmentTestActivity,
 * with the bundled font.
 */
package com.bratafen.studentscornerpharmacy;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bratafen.studentscornerpharmacy.Utils.AcademicCalendarCollection;
import com.bratafen.studentscornerpharmacy.Utils.DepartmentCalendarCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the class's academic and department events from the "result" extra
 * ({"academic":[...],"department":[...]}, each event id, date, event_message), by date.
 */
public class AcademicCalendarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_academic_calendar);

        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_academic);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Academic Calendar");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Fresh lists replace whatever an earlier launch left in these static fields before they
        // are filled.
        AcademicCalendarCollection.date_collection_arr = new ArrayList<>();
        DepartmentCalendarCollection.dep_date_collection_arr = new ArrayList<>();
        List<String[]> events = new ArrayList<>();
        try {
            // A missing "academic" or "department" key throws JSONException, which ends parsing;
            // events read before that point stay, so the list can show only the academic ones.
            JSONObject calendar = new JSONObject(getIntent().getStringExtra("result"));
            JSONArray academic = calendar.getJSONArray("academic");
            for (int i = 0; i < academic.length(); i++) {
                JSONObject event = academic.getJSONObject(i);
                AcademicCalendarCollection.date_collection_arr.add(new AcademicCalendarCollection(
                        event.getString("id"), event.getString("date"), event.getString("event_message")));
                // Each row is {date, labelled message}: index 0 is the sort key and the adapter's
                // title, index 1 the detail line.
                events.add(new String[]{event.getString("date"), "Academic: " + event.getString("event_message")});
            }
            JSONArray department = calendar.getJSONArray("department");
            for (int i = 0; i < department.length(); i++) {
                JSONObject event = department.getJSONObject(i);
                DepartmentCalendarCollection.dep_date_collection_arr.add(new DepartmentCalendarCollection(
                        event.getString("id"), event.getString("date"), event.getString("event_message")));
                events.add(new String[]{event.getString("date"), "Department: " + event.getString("event_message")});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rows are ordered by plain string comparison of the date text after both kinds are
        // merged, so academic and department events interleave; Collections.sort is stable, so
        // rows with equal dates keep their insertion order, academic first.
        Collections.sort(events, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[0].compareTo(b[0]);
            }
        });
        // The font is loaded from assets on each create and handed to the adapter, which applies
        // it to both lines of every row.
        Typeface face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");
        ((ListView) findViewById(R.id.listView_academic)).setAdapter(new AssignmentTestActivity.EventAdapter(this, events, face));
    }
}
