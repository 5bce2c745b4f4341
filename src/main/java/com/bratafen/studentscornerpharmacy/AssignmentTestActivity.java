/*
 * Reads the "ass_test_details" array from the "result" JSON extra and turns each entry into a
 * two-string row, a "type: topic" title and a "subject - due date" detail, shown in a list. The
 * nested EventAdapter renders any list of such pairs and is shared with the academic calendar
 * screen. The font must be loaded before the adapter is built, because the adapter keeps the
 * reference it is given.
 */
package com.bratafen.studentscornerpharmacy;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the class's assignments and tests from the "ass_test_details" array in the "result" extra.
 */
public class AssignmentTestActivity extends AppCompatActivity {

    /**
     * Filled in onCreate; each element holds exactly two strings, title then detail.
     */
    List<String[]> assTestList = new ArrayList<>();
    Typeface face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_assignment_test);

        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_asstest);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Assignments / Tests");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");

        try {
            // If the extra lacks the array or an entry lacks a key, the JSONException stops the
            // loop and the rows already added are still shown.
            JSONArray details = new JSONObject(getIntent().getStringExtra("result")).getJSONArray("ass_test_details");
            for (int i = 0; i < details.length(); i++) {
                JSONObject item = details.getJSONObject(i);
                // An entry with type "Test", topic "Unit 2" and subject_name "Anatomy" gives the
                // title "Test: Unit 2" and the detail "Anatomy - due " followed by its date.
                assTestList.add(new String[]{item.getString("type") + ": " + item.getString("topic"),
                        item.getString("subject_name") + " - due " + item.getString("date")});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.listView_asstest)).setAdapter(new EventAdapter(this, assTestList, face));
    }

    /**
     * Two-line rows, a title and a detail each; the academic calendar uses it too.
     */
    static class EventAdapter extends BaseAdapter {
        private final Context context;
        /**
         * The list is held by reference; getCount and getView read it on every call, so later
         * changes to it show up on the next redraw.
         */
        private final List<String[]> rows;
        private final Typeface face;

        EventAdapter(Context context, List<String[]> rows, Typeface face) {
            this.context = context;
            this.rows = rows;
            this.face = face;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates its own row; index 0 of the pair fills the title and index 1 the
            // detail, so every array must have at least two elements.
            View view = LayoutInflater.from(context).inflate(R.layout.custom_event_bookview, parent, false);
            TextView title = (TextView) view.findViewById(R.id.textView_event_title);
            TextView detail = (TextView) view.findViewById(R.id.textView_event_detail);
            title.setText(rows.get(position)[0]);
            detail.setText(rows.get(position)[1]);
            title.setTypeface(face);
            detail.setTypeface(face);
            return view;
        }
    }
}
