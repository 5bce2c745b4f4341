/*
 * Lists a student's exams with arrear counts and CGPA, and fetches the marks of a tapped exam.
 * Intent extras supply a summary JSON holding the arrear arrays and CGPA, plus comma-separated
 * exam ids and names, which onCreate turns into the header figures and the exam list. A tap posts
 * the student id and exam id from a background AsyncTask; onPostExecute sorts the reply into
 * empty, failed or usable, and a usable reply clears the default Realm and opens MarkChartActivity
 * with the reply and the tapped exam's name. The arrear rows open their detail screens only when
 * their count is not zero.
 */
package com.bratafen.studentscornerpharmacy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarksActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shown by onPreExecute and dismissed on every onPostExecute branch, either directly or
     * through ReturnThreadResult.
     */
    ProgressDialog pDialog;
    UtilConstants utilConstants;
    ListView examListView;
    LinearLayout hist_linear, curr_linear;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * examName first holds the comma-separated list from the intent; a list tap overwrites it with
     * the single name that ReturnThreadResult forwards.
     */
    String examID = null, studID, examName = null;
    Context context;
    /**
     * Written on the background thread by doInBackground and returned from it.
     */
    String output = null;
    String result = null;
    Typeface face;
    TextView historicalTv, currentTv, CGPATv;

    List<Exams> examsList = new ArrayList<>();

    /**
     * Counts stay zero if the summary JSON is absent or fails to parse before they are set, which
     * keeps onClick from opening either arrear screen.
     */
    private int historicalArrear = 0;
    private int currentArrear = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_marks);

        context = MarksActivity.this;

        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        examListView = (ListView) findViewById(R.id.listView_marks);
        historicalTv = (TextView) findViewById(R.id.historical);
        currentTv = (TextView) findViewById(R.id.current);
        CGPATv = (TextView) findViewById(R.id.cgpa);
        hist_linear = (LinearLayout) findViewById(R.id.hist_linear);
        curr_linear = (LinearLayout) findViewById(R.id.curr_linear);

        hist_linear.setOnClickListener(this);
        curr_linear.setOnClickListener(this);

        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_mark);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Set title and show the up button
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            getSupportActionBar().setTitle("Exams");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Import FontsTypeface
        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");

        utilConstants = new UtilConstants(context);

        Intent intent = getIntent();
        result = intent.getStringExtra("result");
        studID = intent.getStringExtra("student_id");
        examID = intent.getStringExtra("exam_id");
        examName = intent.getStringExtra("exam_name");

        // Without the summary extra the three header texts keep their layout values.
        if (result != null) {
            fetchListArrears();
        }

        // fetchListSemesterData also splits examName, so the exam_name extra must be present
        // whenever exam_id is.
        if (examID != null) {
            fetchListSemesterData();
        }

        examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions index examsList directly, since MyAdapterExam serves that list
                // in order.
                Exams examDetail = examsList.get(position);
                String examID = examDetail.exam_id.toString();
                examName = examDetail.exam_name.toString();

                // Argument order matters: doInBackground reads student id, exam id and app type as
                // params 0, 1 and 2.
                new MyAsyncMarksTask().execute(studID, examID, "student");
            }
        });
    }

    @Override
    public void onResume() {
        // The shimmer restarts on every resume, but once fetchListSemesterData has hidden the
        // container it stays out of view.
        super.onResume();
        //start shimmer effect
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        //stop shimmer effect
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    private void fetchListArrears() {
        JSONObject jsonObject;
        JSONArray jsonArray;
        JSONArray jsonArray1;
        try {
            jsonObject = new JSONObject(result);
            // Each arrear value is read as text and parsed as its own JSON array; only its length
            // is kept.
            jsonArray = new JSONArray(jsonObject.getString("current_arrears"));
            currentArrear = jsonArray.length();

            jsonArray1 = new JSONArray(jsonObject.getString("history_arrears"));
            historicalArrear = jsonArray1.length();

            // A missing key throws before any setText runs, so the counts may already sit in the
            // fields while the header still shows layout values; for example, no "CGPA" key leaves
            // both arrear fields set and no text changed.
            String cgpa = jsonObject.getString("CGPA");

            currentTv.setText("" + currentArrear);
            historicalTv.setText("" + historicalArrear);
            CGPATv.setText(cgpa);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchListSemesterData() {

        // Ids and names pair by position: "11,12" with "Sem1,Sem2" gives two Exams; exam_name
        // needs at least as many pieces as exam_id, or the loop reads past the end of the name
        // array.
        String[] exam_id = examID.split(",");
        String[] exam_name = examName.split(",");
        for (int i = 0; i < exam_id.length; i++) {
            examsList.add(new Exams(exam_id[i], exam_name[i]));
        }
        // The shimmer placeholder is removed only once the list has its entries and adapter.
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        examListView.setAdapter(new MyAdapterExam(this));
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing view ids; any other view does nothing.
        if (v.getId() == hist_linear.getId()) {
            if (historicalArrear != 0) {
                // Both arrear screens receive the same summary JSON that filled the counts.
                Intent intent = new Intent(MarksActivity.this, HistoricalArrearActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            }

        } else if (v.getId() == curr_linear.getId()) {
            if (currentArrear != 0) {
                Intent intent = new Intent(MarksActivity.this, CurrentArrearActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            }
        }
    }

    private class MyAsyncMarksTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MarksActivity.this);
            pDialog.setMessage("Processing...");
            pDialog.show();
            // The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
            // runs.
            pDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            HttpsURLConnection httpURLConnection;
            DataOutputStream wr;
            // Reset so that any failure caught below returns null, which onPostExecute reports as
            // an error.
            output = null;

            try {
                url = new URL("https://service.example/app_service/pharmacy/students_corner/marks.php");
                httpURLConnection = (HttpsURLConnection) url.openConnection();

                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                JSONObject jsonObject2 = new JSONObject();

                // The request body is a JSON object with student_id, exam_id and app_type keys.
                jsonObject2.put("student_id", params[0]);
                jsonObject2.put("exam_id", params[1]);
                jsonObject2.put("app_type", params[2]);

                wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject2.toString());

                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();
                try {
                    // Lines are joined with no separator; the loop ends with output null, so it is
                    // reassigned from the builder afterwards.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);

                    }
                } catch (Exception e) {
                    // A read failure clears output and rethrows to the IOException handler, so
                    // partial text is never returned.
                    output = null;
                    throw e;
                }

                output = sb.toString();
                wr.flush();
                wr.close();

            } catch (MalformedURLException e) {
                // Each failure is only logged; output stays null.
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }

            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply of "[]" means no marks for this exam; a null reply or the text "null" falls
            // to the error toast; anything else, such as an array of subject entries, goes on to
            // the chart; comparisons ignore case.
            if (result != null && result.equalsIgnoreCase("[]")) {
                pDialog.dismiss();
                Toasty.info(MarksActivity.this, "No data found !", Toast.LENGTH_SHORT, true).show();

            } else if (result != null && !result.equalsIgnoreCase("null")) {

                ReturnThreadResult(result);

            } else {
                pDialog.dismiss();
                Toasty.error(MarksActivity.this, "Invalid Credentials !", Toast.LENGTH_SHORT, true).show();
            }

        }
    }

    private void ReturnThreadResult(String result) {
        pDialog.dismiss();
        // Repeats the "null" check made in onPostExecute, so only a usable reply reaches this
        // point.
        if (!result.equalsIgnoreCase("null")) {
            try {
                // The default Realm is set up and emptied before the chart screen opens; an error
                // here is only printed and the chart screen still starts.
                Realm.init(this);
                RealmConfiguration realmConfig = new RealmConfiguration.Builder().build();
                Realm.setDefaultConfiguration(realmConfig);
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.deleteAll();
                realm.commitTransaction();
                realm.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            Intent intent = new Intent(MarksActivity.this, MarkChartActivity.class);
            // These extra names must match what MarkChartActivity reads: "mark_results" and
            // "exam_name".
            intent.putExtra("mark_results", result);
            intent.putExtra("exam_name", examName);
            startActivity(intent);
        }
    }

    /**
     * Serves examsList to the ListView, inflating a fresh white card for each row with the exam
     * name in the loaded font.
     */
    public class MyAdapterExam extends BaseAdapter {
        Context context;
        Exams exams;

        MyAdapterExam(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return examsList.size();
        }

        @Override
        public Object getItem(int i) {
            return examsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mark = inflater.inflate(R.layout.custom_exam_bookview, viewGroup, false);
            CardView cardView = (CardView) mark.findViewById(R.id.card_view);
            TextView exam_name = (TextView) mark.findViewById(R.id.textView_exams);

            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

            Exams exam = examsList.get(i);
            exam_name.setText(exam.exam_name);
            exam_name.setTypeface(face);

            return mark;
        }
    }
}
