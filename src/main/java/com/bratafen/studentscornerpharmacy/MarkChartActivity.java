/*
 * Shows one exam's results as a bar chart above a list of subjects and marks. The JSON array of
 * subject entries and the exam name arrive as intent extras. On each resume the Realm store is
 * wiped, fetchingMarks parses every entry into a MarksDetail for the list and a numeric Score
 * written to Realm, and setData then reads every Score back into the chart. The list adapter and
 * the chart share this state: marksList feeds the rows, the Realm rows feed the bars, and
 * barcount, set by setData, sizes the x-axis labels.
 */
package com.bratafen.studentscornerpharmacy;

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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.realm.implementation.RealmBarDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkChartActivity extends RealmBaseActivity {
    TextView title, sub1_txt, sub2_txt, sub3_txt, sub4_txt, sub5_txt, sub6_txt, sub7_txt, sub8_txt, sub9_txt,
            mark1_txt, mark2_txt, mark3_txt, mark4_txt, mark5_txt, mark6_txt, mark7_txt, mark8_txt, mark9_txt;
    /**
     * Raw JSON text from the "mark_results" extra; when it is null, onResume still clears the
     * store and the chart is built from zero rows.
     */
    String result = null;
    String examName;
    ListView marksListView;
    private BarChart barChart;
    /**
     * Rows for the list, rebuilt by fetchingMarks on each resume; it keeps the grade text as
     * received, while the chart only sees the converted number.
     */
    List<MarksDetail> marksList = new ArrayList<>();
    /**
     * Number of Score rows found by the last setData, read by onResume afterwards so the x-axis
     * label count follows the bars.
     */
    int barcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_mark_chart);

        Intent intent = getIntent();
        result = intent.getStringExtra("mark_results");
        examName = intent.getStringExtra("exam_name");

        mTf = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");

        TextView title_tv = (TextView) findViewById(R.id.title_txt);
        title_tv.setText(examName);

        ImageButton imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        barChart = (BarChart) findViewById(R.id.barChart);
        marksListView=(ListView) findViewById(R.id.listView_marks_details);

        setup(barChart);

        marksListView.setAdapter(new MyAdapterMark(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The whole store is cleared and refilled inside one transaction on every resume, because
        // copyToRealm in fetchingMarks must run inside a write transaction and Scores from an
        // earlier exam would otherwise stay in the chart.
        mRealm.beginTransaction();
        mRealm.deleteAll();

        if (result != null) {
            fetchingMarks();
        }

        mRealm.commitTransaction();

        // Runs after the commit so the query sees the rows just written.
        setData();

        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        // barcount is only current here because setData has already run; moving this above it
        // would use the previous count.
        barChart.getXAxis().setLabelCount(barcount + 1);
    }

    private void fetchingMarks() {

        // Cleared first so a second resume does not double the rows.
        marksList.clear();
        JSONObject jsonObject2;
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            jsonObject2 = new JSONObject();
            jsonArray = new JSONArray(result);
            Log.e("length of array", "" + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into text and reparsed as its own object; any
                // missing key throws JSONException.
                jsonObject = new JSONObject(jsonArray.get(i) + "");

                String sub_id = jsonObject.getString("subject_id");
                String sub_name = jsonObject.getString("subject_name");
                String sub_type = jsonObject.getString("subject_type");
                String mark = jsonObject.getString("mark");
                String subject_reg = jsonObject.getString("subject_reg");

                // The entry joins the list before its mark is converted, so if conversion throws,
                // that subject still shows in the list but gets no bar, and the loop stops there,
                // leaving later subjects out of both.
                marksList.add(new MarksDetail(sub_id, sub_name, sub_type, mark, subject_reg));

                // Grades from the 2017 regulation onwards use a different scale
                if (Integer.parseInt(subject_reg) >= 2017) {
                    // For example, grade A under regulation 2017 stores 8, while the same letter
                    // under an older regulation stores 9 in the branch below; a non-numeric
                    // subject_reg makes parseInt throw NumberFormatException.
                    if (mark.equalsIgnoreCase("O")) {
                        Score score = new Score(10, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("A+")) {
                        Score score = new Score(9, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("A")) {
                        Score score = new Score(8, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("B+")) {
                        Score score = new Score(7, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("B")) {
                        Score score = new Score(6, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("RA") || mark.equalsIgnoreCase("SA") || mark.equalsIgnoreCase("W")) {
                        // RA, SA and W all become a zero-height bar.
                        Score score = new Score(0, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else {
                        // Any other text must be a number, such as "72", which is charted as is;
                        // an unknown letter makes parseFloat throw and ends the loop.
                        float f = Float.parseFloat(mark);
                        Score score = new Score(f, i, sub_id);
                        mRealm.copyToRealm(score);
                    }
                } else {
                    // Older scale: S through E map to 10 down to 5, and U or RA to 0.
                    if (mark.equalsIgnoreCase("S")) {
                        Score score = new Score(10, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("A")) {
                        Score score = new Score(9, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("B")) {
                        Score score = new Score(8, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("C")) {
                        Score score = new Score(7, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("D")) {
                        Score score = new Score(6, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("E")) {
                        Score score = new Score(5, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else if (mark.equalsIgnoreCase("U") || mark.equalsIgnoreCase("RA")) {
                        Score score = new Score(0, i, sub_id);
                        mRealm.copyToRealm(score);
                    } else {
                        float f = Float.parseFloat(mark);
                        Score score = new Score(f, i, sub_id);
                        mRealm.copyToRealm(score);
                    }
                }

            }

        } catch (JSONException e) {
            // Errors are only printed; entries parsed before the failure stay in marksList and in
            // the transaction that onResume commits.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // Every Score in the store is charted, which is why onResume must clear it first.
        final RealmResults<Score> results = mRealm.where(Score.class).findAll();
        barcount = results.size();

        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is cast to an int and used as a position in results, so a label
                // matches its bar only while each bar's x value equals its row's position.
                return results.get((int) value).getPlayerName();
            }
        };

        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(formatter);

        // X values come from each Score row's scoreNr field and bar heights from its totalScore
        // field.
        RealmBarDataSet<Score> barDataSet = new RealmBarDataSet<>(results, "scoreNr", "totalScore");
        // The bars take these five colors in turn, so a sixth subject reuses the first color.
        barDataSet.setColors(ColorTemplate.rgb("#ff5733"), ColorTemplate.rgb("#ffbd33"),
                ColorTemplate.rgb("#dbff33"), ColorTemplate.rgb("#75ff33"), ColorTemplate.rgb("#33ffbd"));
        barDataSet.setLabel("Subjects");

        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet);

        BarData data = new BarData(barDataSets);

        styleData(data);

        barChart.setData(data);
        barChart.setFitBars(true);
        barChart.animateY(1400, Easing.EasingOption.EaseInOutQuart);

    }


    /**
     * Holds one subject's fields as strings copied straight from its JSON entry, so the list shows
     * the grade exactly as received.
     */
    private class MarksDetail {
        String sub_id, sub_name, sub_type, mark, subject_reg;

        MarksDetail(String subjectId, String subjectName, String subjectType, String subMark, String subject_reg) {
            sub_id = subjectId;
            sub_name = subjectName;
            sub_type = subjectType;
            mark = subMark;
            this.subject_reg = subject_reg;
        }
    }


    /**
     * Serves marksList to the ListView; getCount reads the list live, so rows reflect whatever
     * fetchingMarks has stored when the list lays out.
     */
    public class MyAdapterMark extends BaseAdapter {
        Context context;
        Exams exams;

        MyAdapterMark(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return marksList.size();
        }

        @Override
        public Object getItem(int i) {
            return marksList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on each call; the view argument passed in is not used.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View marks = inflater.inflate(R.layout.custom_marks_bookview, viewGroup, false);
            TextView sub_name = (TextView) marks.findViewById(R.id.sub1_txt);
            TextView mark_name = (TextView) marks.findViewById(R.id.mark1_txt);

            MarksDetail marksDetail = marksList.get(i);
            // For example, name "Anatomy" with id "12" shows as "Anatomy (12)".
            sub_name.setText(marksDetail.sub_name + " (" + marksDetail.sub_id + ")");
            mark_name.setText(marksDetail.mark);
            // The failing marks (U, RA, SA, W) are shown in red, every other mark in green.
            if (marksDetail.mark.equalsIgnoreCase("U") || marksDetail.mark.equalsIgnoreCase("RA")
                    || marksDetail.mark.equalsIgnoreCase("SA") || marksDetail.mark.equalsIgnoreCase("W")) {
                mark_name.setTextColor(Color.RED);
            } else {
                // Numeric marks always land here; matching ignores case, so "ra" is red as well.
                mark_name.setTextColor(Color.parseColor("#67a042"));
            }

            // mTf is loaded in onCreate, which runs before any row is drawn.
            sub_name.setTypeface(mTf);
            mark_name.setTypeface(mTf);

            return marks;
        }
    }
}
