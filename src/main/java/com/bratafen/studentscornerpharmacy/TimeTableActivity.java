/*
 * Lists a weekly timetable received as a JSON array string in the launching Intent, one row per
 * day showing only that day's date. fetchListDataTimeTable parses each day's date and eight
 * subject/staff pairs into the static timeTableList, ListViewAdapterTimetable renders the dates,
 * and tapping a row starts TimeTableDetailActivity with just the row position. Because the list is
 * static, the detail screen reads the tapped day straight from it by that index. The list must
 * therefore still hold the same entries when the detail screen opens.
 */
package com.bratafen.studentscornerpharmacy;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bratafen.studentscornerpharmacy.Handler.DatabaseHandlerSubjects;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableActivity extends AppCompatActivity {

    String result = null;
    String classID = null;
    boolean internet;

    // Array List
    static List<TimetableDetail> timeTableList = new ArrayList<>();

    ListView timeTableListView;
    ListViewAdapterTimetable listViewAdapter;
    UtilConstants utilConstants;
    TimetableDetail timetableDetail;
    Typeface face;
    DatabaseHandlerSubjects dbs = new DatabaseHandlerSubjects(this);
    private Animator spruceAnimator;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Portrait Mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_time_table);
        context = this;

        Intent intent = getIntent();
        result = intent.getStringExtra("result");
        timeTableListView = (ListView) findViewById(R.id.listView_timetable);

        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_timetable);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Weekly TimeTable");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");
        utilConstants = new UtilConstants(context);


        // With no result extra the adapter is never attached, so the list shows nothing and no row
        // can be tapped.
        if (result != null) {

            fetchListDataTimeTable();
            timeTableListView.setAdapter(new ListViewAdapterTimetable(this));
        }

        timeTableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tapped day is kept in a field here, but only its position travels in the
                // Intent; the detail screen looks the day up again in timeTableList.
                timetableDetail = timeTableList.get(position);

                Intent intent = new Intent(TimeTableActivity.this, TimeTableDetailActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);


            }
        });

    }

    /**
     * Expects result to be a top-level JSON array whose elements each supply "date",
     * subject_name1..8 and staff_name1..8. A missing key or malformed element throws
     * JSONException, which is printed and stops the loop, so the days before it stay in the list.
     * Example: five days where the third lacks staff_name4 leaves two rows, and positions 0 and 1
     * still map to the right detail entries.
     */
    private void fetchListDataTimeTable() {
        timeTableList.clear();
        try {
            JSONObject jsob = new JSONObject();
            JSONArray jsoarr = new JSONArray(result);

            Log.e("length of array", "" + jsoarr.length());

            for (int i = 0; i < jsoarr.length(); i++) {
                // Each element is stringified and then reparsed, so both nested objects and
                // string-encoded objects are accepted.
                JSONObject job1 = new JSONObject("" + jsoarr.get(i));
                String date = job1.getString("date");

                String subjectName1 = job1.getString("subject_name1");
                String staffName1 = job1.getString("staff_name1");
                String subjectName2 = job1.getString("subject_name2");
                String staffName2 = job1.getString("staff_name2");
                String subjectName3 = job1.getString("subject_name3");
                String staffName3 = job1.getString("staff_name3");
                String subjectName4 = job1.getString("subject_name4");
                String staffName4 = job1.getString("staff_name4");
                String subjectName5 = job1.getString("subject_name5");
                String staffName5 = job1.getString("staff_name5");
                String subjectName6 = job1.getString("subject_name6");
                String staffName6 = job1.getString("staff_name6");
                String subjectName7 = job1.getString("subject_name7");
                String staffName7 = job1.getString("staff_name7");
                String subjectName8 = job1.getString("subject_name8");
                String staffName8 = job1.getString("staff_name8");


                // Argument order matches the constructor: the date first, then each slot's subject
                // followed by its staff name, for slots 1 to 8.
                timeTableList.add(new TimetableDetail(date, subjectName1, staffName1, subjectName2, staffName2,
                        subjectName3, staffName3, subjectName4, staffName4, subjectName5, staffName5, subjectName6,
                        staffName6, subjectName7, staffName7, subjectName8, staffName8));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Row count comes straight from the static list, so row positions and the detail screen's
     * lookups use the same indexing.
     */
    private class ListViewAdapterTimetable extends BaseAdapter {

        Context context;

        public ListViewAdapterTimetable(Context mContext) {

            context = mContext;
        }

        @Override
        public int getCount() {
            return timeTableList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call, with parent used only for layout params.
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_timetable_bookview, parent, false);

            // Find the CardView id
            CardView cardView1 = (CardView) view.findViewById(R.id.card_view);

            // Copy the timetable date from list to textView
            TextView timeTableName = (TextView) view.findViewById(R.id.textView_timetable);

            final TimetableDetail timetableDetail = timeTableList.get(position);

            // Only the date is shown in each row; the sixteen subject and staff names are left for
            // the detail screen.
            timeTableName.setText(timetableDetail.date);
            timeTableName.setTypeface(face);


            return view;
        }
    }


    /**
     * Public so TimeTableDetailActivity can read the fields of entries it takes from the static
     * list; as an inner class, each instance is tied to a TimeTableActivity instance, so entries
     * are created only by that activity.
     */
    public class TimetableDetail {
        String date, subject_name1, staff_name1, subject_name2, staff_name2, subject_name3, staff_name3,
                subject_name4, staff_name4, subject_name5, staff_name5, subject_name6, staff_name6, subject_name7,
                staff_name7, subject_name8, staff_name8;

        TimetableDetail(String date, String subject_name1, String staff_name1, String subject_name2, String staff_name2,
                        String subject_name3, String staff_name3, String subject_name4, String staff_name4,
                        String subject_name5, String staff_name5, String subject_name6, String staff_name6,
                        String subject_name7, String staff_name7, String subject_name8, String staff_name8) {

            this.date = date;

            this.subject_name1 = subject_name1;
            this.staff_name1 = staff_name1;
            this.subject_name2 = subject_name2;
            this.staff_name2 = staff_name2;
            this.subject_name3 = subject_name3;
            this.staff_name3 = staff_name3;
            this.subject_name4 = subject_name4;
            this.staff_name4 = staff_name4;
            this.subject_name5 = subject_name5;
            this.staff_name5 = staff_name5;
            this.subject_name6 = subject_name6;
            this.staff_name6 = staff_name6;
            this.subject_name7 = subject_name7;
            this.staff_name7 = staff_name7;
            this.subject_name8 = subject_name8;
            this.staff_name8 = staff_name8;
        }
    }


}
