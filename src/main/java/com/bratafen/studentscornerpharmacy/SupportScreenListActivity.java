/*
 * Shows a student's support tickets from a JSON string passed in the launching Intent, or a
 * looping empty-list animation when no such string arrives. onCreate picks one of the two views,
 * fetchListData parses the tickets into ticketsList, and TicketListViewAdapter renders that list
 * as cards with colour-coded status text. The floating button opens SupportDiscripSubmitActivity
 * and forwards the same student and class IDs received here. A static field exposes the live
 * instance to other code until that instance is destroyed.
 */
package com.bratafen.studentscornerpharmacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportScreenListActivity extends AppCompatActivity {

    Context context;
    LottieAnimationView animationView;
    // Array List
    List<TicketsDetail> ticketsList = new ArrayList<>();
    ListView supportListView;
    TicketListViewAdapter ticketListViewAdapter;
    FrameLayout frame_menu;
    /**
     * Read from the launching Intent and passed on unchanged when the button opens the submit
     * screen; either is null if its extra is absent.
     */
    String studID, classID;
    String listData;
    /**
     * Raw JSON from the Intent extra "result"; null selects the empty-state layout, and any other
     * value is parsed as tickets.
     */
    String result = null;
    private FloatingActionButton fab;
    /**
     * Loaded in onCreate after the adapter is attached; rows are built during the list's layout
     * pass after onCreate returns, so getView sees it set.
     */
    Typeface face;
    /**
     * Static reference to the most recently created instance, assigned in onCreate and cleared
     * when that instance is destroyed.
     */
    public static Activity supportListActi;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Portrait Mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_support_screen_list);

        context = this;
        supportListActi = this;
        Intent intent = getIntent();
        studID = intent.getStringExtra("student_id");
        classID = intent.getStringExtra("class_id");
        result = intent.getStringExtra("result");
        frame_menu = (FrameLayout) findViewById(R.id.frame_menu);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        supportListView = (ListView) findViewById(R.id.listView_support);

        // Only a missing extra counts as empty: a non-null result whose tickets array has no
        // elements still shows the list, just with no rows.
        if (result == null) {
            frame_menu.setVisibility(View.VISIBLE);
            supportListView.setVisibility(View.GONE);
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("empty_list.json");
            animationView.loop(true);
            animationView.playAnimation();
        } else {
            frame_menu.setVisibility(View.GONE);
            supportListView.setVisibility(View.VISIBLE);
            // Parsing runs before the adapter is attached, so the first layout already sees every
            // parsed ticket.
            fetchListData();
            ticketListViewAdapter = null;
            ticketListViewAdapter = new TicketListViewAdapter(this);
            supportListView.setAdapter(ticketListViewAdapter);
            ticketListViewAdapter.notifyDataSetChanged();
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_supportlist);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Support");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the two IDs are forwarded; the ticket JSON is not passed to the submit
                // screen.
                Intent intent = new Intent(SupportScreenListActivity.this, SupportDiscripSubmitActivity.class);
                intent.putExtra("student_id", studID);
                intent.putExtra("class_id", classID);
                startActivity(intent);

            }
        });

    }

    /**
     * Builds ticketsList from result, which must be a JSON object with a "tickets" entry. Reading
     * that entry with getString and reparsing it accepts either a nested array or an array encoded
     * as a string. Each element needs all six string keys. The first missing key or malformed
     * element throws JSONException, which is printed and ends the loop, so the tickets before it
     * stay listed. Example: three tickets where the second lacks "status" leaves one entry.
     */
    private void fetchListData() {
        ticketsList.clear();
        try {
            JSONObject jsob = new JSONObject(result);
            JSONArray jsoarr = new JSONArray(jsob.getString("tickets"));

            Log.e("length of array", "" + jsoarr.length());

            for (int i = 0; i < jsoarr.length(); i++) {
                // Each element is turned into text and reparsed, so both object elements and
                // string-encoded objects are accepted.
                JSONObject job1 = new JSONObject("" + jsoarr.get(i));
                String ticketID = job1.getString("ticket_id");
                String issue = job1.getString("issue_type");
                String ticket_date = job1.getString("ticket_date");
                String desc = job1.getString("description");
                String status = job1.getString("status");
                String ticket_no = job1.getString("ticket_no");


                ticketsList.add(new TicketsDetail(ticketID, issue, ticket_date, desc, status, ticket_no));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapts ticketsList to card rows; getCount reads the shared list directly, so its size at
     * layout time decides how many rows appear.
     */
    private class TicketListViewAdapter extends BaseAdapter {

        Context context;

        public TicketListViewAdapter(Context mContext) {

            context = mContext;
        }

        @Override
        public int getCount() {
            return ticketsList.size();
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

            // A fresh card is inflated on every call; parent supplies layout params, and false
            // keeps the ListView in charge of attaching the row.
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_support_bookview, parent, false);

            // Find the CardView id
            CardView cardView1 = (CardView) view.findViewById(R.id.card_view);

            // Copy Support details from list to textView
            TextView ticketNoText = (TextView) view.findViewById(R.id.textView_ticket_no);
            TextView issueTypeText = (TextView) view.findViewById(R.id.textView_issue);
            TextView ticketDateText = (TextView) view.findViewById(R.id.textView_date);
            TextView descriptionText = (TextView) view.findViewById(R.id.textView_desc);
            TextView ticketStatusText = (TextView) view.findViewById(R.id.textView_status);

            // position comes from the ListView and lies in 0..getCount()-1, so this lookup stays
            // within ticketsList.
            final TicketsDetail ticketDetail = ticketsList.get(position);

            ticketNoText.setText("Ticket No: " + ticketDetail.ticket_no);
            ticketNoText.setTypeface(face);

            issueTypeText.setText(ticketDetail.issue_type);
            issueTypeText.setTypeface(face);
            issueTypeText.setTextColor(Color.parseColor("#0078D7"));

            ticketDateText.setText("Date : " + ticketDetail.ticket_date);
            ticketDateText.setTypeface(face);

            descriptionText.setText(ticketDetail.description);
            descriptionText.setTypeface(face);

            ticketStatusText.setText(ticketDetail.status);
            ticketStatusText.setTypeface(face);
            // Compared ignoring case: "open" or "OPEN" turns red, "closed" turns green, and any
            // other status keeps the layout's default colour.
            if (ticketDetail.status.equalsIgnoreCase("Open")) {
                ticketStatusText.setTextColor(Color.parseColor("#FF0000"));
            } else if (ticketDetail.status.equalsIgnoreCase("Closed")) {
                ticketStatusText.setTextColor(Color.parseColor("#009900"));
            }

            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points to this instance, so destroying
        // an older instance does not erase a newer instance's reference.
        if (supportListActi == this) {
            supportListActi = null;
        }
    }

    /**
     * Holds one ticket's six fields exactly as the JSON strings gave them; ticket_id is stored but
     * not shown in the rows.
     */
    private class TicketsDetail {
        String ticket_id, issue_type, ticket_date, description, status, ticket_no;

        TicketsDetail(String ticket_id, String issue_type, String ticket_date, String description, String status, String ticket_no) {
            this.ticket_id = ticket_id;
            this.issue_type = issue_type;
            this.ticket_date = ticket_date;
            this.description = description;
            this.status = status;
            this.ticket_no = ticket_no;
        }
    }
}
