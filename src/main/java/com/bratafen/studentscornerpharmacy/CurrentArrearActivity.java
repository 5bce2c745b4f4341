/*
 * Lists the subjects of a student's current arrears, read from the "current_arrears" array inside
 * the JSON object passed in the "result" extra. onCreate parses that text into the static
 * currentArrearList and then attaches ListViewAdapterCurrentArrear. The adapter draws one card row
 * per entry in the circularstdbook font. Without the extra no adapter is set, so the list stays
 * blank.
 */
package com.bratafen.studentscornerpharmacy;

import android.animation.Animator;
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
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentArrearActivity extends AppCompatActivity {

    ListViewAdapterCurrentArrear listViewAdapter;
    ListView currentArrearListView;
    // holds the subjects of the current arrears
    static List<CurrentArrearDetail> currentArrearList = new ArrayList<CurrentArrearDetail>();
    Context context;
    CurrentArrearDetail currentArrearDetail;
    Typeface face;
    String result = null;
    private Animator spruceAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_current_arrear);

        context = this;
        result  = getIntent().getStringExtra("result");
        currentArrearListView = (ListView) findViewById(R.id.listView_current);
        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_current);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Current Arrears");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");
        if (result!=null) {
            fetchListDataCurrentArrear();
            // The list is filled before the adapter is attached, so the first layout already has
            // every row.
            currentArrearListView.setAdapter(new ListViewAdapterCurrentArrear(this));
        }
    }

    private void fetchListDataCurrentArrear()
    {
        currentArrearList.clear();
        try {
            JSONObject jsonObj = new JSONObject(result);
            // getString returns an array value in its text form, so this field is read whether it
            // holds an array or a string containing one. A missing key or bad element throws
            // JSONException, which leaves the list with the rows added before it.
            JSONArray cur_arrear_detail = new JSONArray(jsonObj.getString("current_arrears"));

            for (int i = 0; i < cur_arrear_detail.length(); i++) {

                JSONObject jsonObjBookDet = new JSONObject(""+cur_arrear_detail.get(i));

                String subName = jsonObjBookDet.getString("subject_name");

                currentArrearList.add(new CurrentArrearDetail(subName));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ListViewAdapterCurrentArrear extends BaseAdapter {

        Context context;

        public ListViewAdapterCurrentArrear(Context mContext) {
            this.context = mContext;
        }

        @Override
        public int getCount() {
            return currentArrearList.size();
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

            // A new row is inflated on every call because convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.custom_currenntarrear_bookview, parent, false);

            CardView cardViewCurrentArrear = (CardView) rowView.findViewById(R.id.card_view);
            TextView subjectNameTextView = (TextView) rowView.findViewById(R.id.textView_current_arrear);

            CurrentArrearDetail currentArrearDetail = currentArrearList.get(position);

            subjectNameTextView.setText(currentArrearDetail.subject_name);
            // face is the activity's font, loaded in onCreate before the adapter is created.
            subjectNameTextView.setTypeface(face);
            return rowView;
        }

    }

    private class CurrentArrearDetail {
        private String subject_name;

        CurrentArrearDetail(String currentArrearSubject) {
            subject_name = currentArrearSubject;
        }
    }

}
