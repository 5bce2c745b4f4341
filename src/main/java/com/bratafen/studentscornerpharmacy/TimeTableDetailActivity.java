/*
 * Shows the eight subject and staff pairs of one timetable day, chosen from TimeTableActivity's
 * static list by the "position" Intent extra. onCreate must fetch that entry and load the font
 * before INITS fills the text views, and INITS must follow setContentView so that its view lookups
 * succeed. The collapsing toolbar gets a fixed title and an expanded-title colour taken from
 * resources.
 */
package com.bratafen.studentscornerpharmacy;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class TimeTableDetailActivity extends AppCompatActivity {

    TimeTableActivity.TimetableDetail timetableDetail;
    Typeface face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Portrait Mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_time_table_detail);

        // A missing extra defaults to 0, the first day. The index is valid only while
        // timeTableList still holds the entries TimeTableActivity showed; otherwise get throws
        // IndexOutOfBoundsException or returns a different day.
        int pos = getIntent().getIntExtra("position", 0);
        timetableDetail = TimeTableActivity.timeTableList.get(pos);

        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");

        // Runs after both timetableDetail and face are set, because INITS reads both of them.
        INITS();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("TimeTable");

        // This colour applies only while the toolbar is expanded; the collapsed title keeps its
        // own appearance.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.stcorner_red));

    }

    /**
     * Copies each slot's subject_nameN and staff_nameN into the views with ids subjectnameN and
     * staffnameN, for N from 1 to 8, and gives every view the same font. The day's date is not
     * shown on this screen.
     */
    private void INITS() {

        TextView subjectname1 = (TextView) findViewById(R.id.subjectname1);
        TextView staffname1 = (TextView) findViewById(R.id.staffname1);
        subjectname1.setText(timetableDetail.subject_name1);
        staffname1.setText(timetableDetail.staff_name1);
        subjectname1.setTypeface(face);
        staffname1.setTypeface(face);

        TextView subjectname2 = (TextView) findViewById(R.id.subjectname2);
        TextView staffname2 = (TextView) findViewById(R.id.staffname2);
        subjectname2.setText(timetableDetail.subject_name2);
        staffname2.setText(timetableDetail.staff_name2);
        subjectname2.setTypeface(face);
        staffname2.setTypeface(face);

        TextView subjectname3 = (TextView) findViewById(R.id.subjectname3);
        TextView staffname3 = (TextView) findViewById(R.id.staffname3);
        subjectname3.setText(timetableDetail.subject_name3);
        staffname3.setText(timetableDetail.staff_name3);
        subjectname3.setTypeface(face);
        staffname3.setTypeface(face);

        TextView subjectname4 = (TextView) findViewById(R.id.subjectname4);
        TextView staffname4 = (TextView) findViewById(R.id.staffname4);
        subjectname4.setText(timetableDetail.subject_name4);
        staffname4.setText(timetableDetail.staff_name4);
        subjectname4.setTypeface(face);
        staffname4.setTypeface(face);

        TextView subjectname5 = (TextView) findViewById(R.id.subjectname5);
        TextView staffname5 = (TextView) findViewById(R.id.staffname5);
        subjectname5.setText(timetableDetail.subject_name5);
        staffname5.setText(timetableDetail.staff_name5);
        subjectname5.setTypeface(face);
        staffname5.setTypeface(face);

        TextView subjectname6 = (TextView) findViewById(R.id.subjectname6);
        TextView staffname6 = (TextView) findViewById(R.id.staffname6);
        subjectname6.setText(timetableDetail.subject_name6);
        staffname6.setText(timetableDetail.staff_name6);
        subjectname6.setTypeface(face);
        staffname6.setTypeface(face);

        TextView subjectname7 = (TextView) findViewById(R.id.subjectname7);
        TextView staffname7 = (TextView) findViewById(R.id.staffname7);
        subjectname7.setText(timetableDetail.subject_name7);
        staffname7.setText(timetableDetail.staff_name7);
        subjectname7.setTypeface(face);
        staffname7.setTypeface(face);

        TextView subjectname8 = (TextView) findViewById(R.id.subjectname8);
        TextView staffname8 = (TextView) findViewById(R.id.staffname8);
        subjectname8.setText(timetableDetail.subject_name8);
        staffname8.setText(timetableDetail.staff_name8);
        subjectname8.setTypeface(face);
        staffname8.setTypeface(face);
    }
}
