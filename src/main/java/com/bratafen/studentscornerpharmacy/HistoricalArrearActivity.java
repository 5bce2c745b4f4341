/*
 * Shows a list of subject names parsed from a JSON string that arrives in the "result" intent
 * extra. onCreate parses the "history_arrears" array into a static list and then attaches an
 * adapter that builds one row per entry from that list. Without the extra, no adapter is attached.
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

public class HistoricalArrearActivity extends AppCompatActivity {

    Context context;

    ListView historicalArrearListView;

    /**
     * Static, so every instance of this activity shares it; each parse clears it first so rows are
     * not duplicated.
     */
    static List<HistoricalArrearDetail> historicalArrearList = new ArrayList<>();

    Typeface face;

    private Animator spruceAnimator;

    ListViewAdapterHistoricalArrear listViewAdapter;

    String result = null;

    HistoricalArrearDetail historicalArrearDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_historical_arrear);

        context = HistoricalArrearActivity.this;

        // When this is null, no parsing happens and no adapter is set.
        result = getIntent().getStringExtra("result");

        historicalArrearListView = (ListView) findViewById(R.id.listView_historical);
        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_historical);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Historical Arrears");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The font is loaded from assets once and applied to every row.
        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");

        // Parsing must run before setAdapter, because getCount reads the list size.
        if (result != null) {
            fetchListDataCurrentArrear();
            historicalArrearListView.setAdapter(new ListViewAdapterHistoricalArrear(this));
        }
    }

    private class ListViewAdapterHistoricalArrear extends BaseAdapter {
        Context context;

        public ListViewAdapterHistoricalArrear(Context mContext) {
            super();
            context = mContext;
        }

        @Override
        public int getCount() {
            return historicalArrearList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the entry; getView reads the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row is inflated on every call, so the view taken from convertView is replaced.
            View rowView = convertView;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.custom_histarrear_bookview, parent, false);
            CardView cardView = rowView.findViewById(R.id.card_view);

            TextView subject_historical_arrear = rowView.findViewById(R.id.textView_historical_arrear);

            final HistoricalArrearDetail historicalArrearDetail = historicalArrearList.get(position);
            subject_historical_arrear.setText(historicalArrearDetail.subject_name);
            subject_historical_arrear.setTypeface(face);

            return rowView;
        }
    }

    private void fetchListDataCurrentArrear() {
        historicalArrearList.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // "history_arrears" is read as a string and then parsed again as an array.
            JSONArray jsonArray = new JSONArray(jsonObject.getString("history_arrears"));

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned into text and parsed again; an element without "count" or
                // "subject_name" throws, which ends the loop and keeps the rows added before it.
                // For example, [{"count":"2","subject_name":"X"}] gives a single row showing "X".
                jsonObject = new JSONObject("" + (jsonArray.get(i)));

                String count = jsonObject.getString("count");
                String subjectName = jsonObject.getString("subject_name");

                historicalArrearList.add(new HistoricalArrearDetail(count, subjectName));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one entry; only subject_name is shown in the list.
     */
    private class HistoricalArrearDetail {
        private String count;
        private String subject_name;

        HistoricalArrearDetail(String count, String subject_name) {
            this.count = count;
            this.subject_name = subject_name;

        }
    }
}
