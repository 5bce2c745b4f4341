/*
 * Shows a student's subjects in a list, filled either from a JSON array passed in the launching
 * intent or, when none is passed, from rows cached in the local Subjects table. Parsing the JSON
 * rebuilds both the in-memory subjectList that the adapter draws from and the cached table, so the
 * two stay in step. Pull-to-refresh posts the student and class ids to the subjects service on a
 * background task, which stores the reply in the shared result field before it is parsed again.
 * Tapping a subject whose paper type is "0" opens its units, and the bottom bar's documents item
 * fetches other materials for the class and opens them in another screen.
 */
package com.bratafen.studentscornerpharmacy;

import android.animation.Animator;
import android.annotation.SuppressLint;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.bratafen.studentscornerpharmacy.Handler.DatabaseHandlerSubjects;
import com.bratafen.studentscornerpharmacy.Utils.Shared_preference;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;

import es.dmoral.toasty.Toasty;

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

public class SubjectsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    boolean internet;
    UtilConstants utilConstants;
    private Animator spruceAnimator;
    Context context;
    ListView subjectListView;
    /**
     * Raw JSON array text of subjects. It is set from the intent extra in onCreate and overwritten
     * by SubjectRefreshTask's background work, and fetchListData parses this field rather than
     * taking a parameter.
     */
    String result = null;
    /**
     * Both ids come from intent extras and can be null if the caller left them out; they are
     * forwarded to UnitListActivity and posted to the services.
     */
    String classID = null;
    String studID = null;
    BottomNavigationView navigation;
    ListViewAdapter listViewAdapter;
    ProgressDialog progressDialog;
    /**
     * Two handler instances are used: dbs for reading and deleting rows, dbHandlerSubjects for
     * inserting them in fetchListData.
     */
    DatabaseHandlerSubjects dbs = new DatabaseHandlerSubjects(this);
    SwipeRefreshLayout swipeRefreshLayout;
    Typeface face;
    /**
     * Backing list for the adapter. getCount, getView and the item click listener all index it by
     * position, so row n on screen is always subjectList.get(n).
     */
    List<SubjectDetail> subjectList = new ArrayList<>();
    ArrayList<Subjects> subjects_data = new ArrayList<Subjects>();
    DatabaseHandlerSubjects dbHandlerSubjects = new DatabaseHandlerSubjects(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_subjects);
        context = this;
        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");
        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_subject);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Subjects");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        utilConstants = new UtilConstants(context);
        Intent intent = getIntent();
        // A non-null result means the caller already has the subjects JSON. Otherwise the cached
        // table is read by the branch below.
        result = intent.getStringExtra("result");
        classID = intent.getStringExtra("class_id");
        studID = intent.getStringExtra("student_id");
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_primary_3, R.color.colorAccent,
                R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Both branches fill subjectList synchronously before the adapter is created, so the first
        // getCount already sees the rows.
        if (result != null) {
            fetchListData();
        } else {
            Set_Referash_Data();
        }
        subjectListView = (ListView) findViewById(R.id.listView_subjects);
        subjectListView.setDividerHeight(1);
        listViewAdapter = null;
        listViewAdapter = new ListViewAdapter(this);
        subjectListView.setAdapter(listViewAdapter);
        listViewAdapter.notifyDataSetChanged();
        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes subjectList directly, which matches because getView draws row n
                // from subjectList.get(n).
                SubjectDetail subDetail = subjectList.get(position);
                // Paper type "0", compared case-insensitively, is the only value that opens
                // UnitListActivity; any other value, for example "1", only shows a warning. The
                // same "0" decides the card colour in getView.
                if (subDetail.paper_type.toString().equalsIgnoreCase("0")) {
                    Intent intent = new Intent(SubjectsActivity.this, UnitListActivity.class);
                    intent.putExtra("subject_id", subDetail.sub_id.toString());
                    intent.putExtra("subject_name", subDetail.sub_name.toString());
                    intent.putExtra("class_id", classID);
                    intent.putExtra("student_id", studID);
                    startActivity(intent);
                } else {
                    Toasty.warning(SubjectsActivity.this, "No data! ", Toast.LENGTH_SHORT).show();
                }

            }
        });
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.navigation_docu) {
                    // classID reaches MyAsyncDocumentsTask as params[0]. Its non-cancelable
                    // progress dialog blocks the screen until the reply arrives.
                    new MyAsyncDocumentsTask().execute(classID);
                }
                // Returning false tells BottomNavigationView not to show the tapped item as
                // selected, so the bar's selection stays as it was.
                return false;
            }
        });
    }

    /**
     * fetchListData calls this before inserting, so each parse replaces the cached subjects
     * instead of adding to them.
     */
    public void removeAll() {
        // delete all rows in the table
        dbs.getWritableDatabase().delete("Subjects", null, null);
    }

    /**
     * Rebuilds subjectList and subjects_data from every row of the cached Subjects table, in the
     * order Get_Profiles returns them. It is used when no JSON came with the intent. An empty
     * table leaves an empty list, and the handler is closed at the end.
     */
    private void Set_Referash_Data() {
        subjects_data.clear();
        subjectList.clear();
        ArrayList<Subjects> subjects_array_from_db = dbs.Get_Profiles();
        for (int i = 0; i < subjects_array_from_db.size(); i++) {
            int tidno = subjects_array_from_db.get(i).get_id();
            String subID = subjects_array_from_db.get(i).get_sub_id();
            String subName = subjects_array_from_db.get(i).get_sub_name();
            String subCode = subjects_array_from_db.get(i).get_sub_code();
            String paperType = subjects_array_from_db.get(i).get_paper_type();
            String subCredit = subjects_array_from_db.get(i).get_sub_credit();
            String regulation = subjects_array_from_db.get(i).get_regulation();
            String staffID = subjects_array_from_db.get(i).get_staff_id();
            String staffName = subjects_array_from_db.get(i).get_staff_name();
            String gender = subjects_array_from_db.get(i).get_gender();

            Subjects sub = new Subjects();
            sub.set_id(tidno);
            sub.set_sub_name(subName);
            sub.set_sub_code(subCode);
            sub.set_paper_type(paperType);
            sub.set_sub_credit(subCredit);
            sub.set_regulation(regulation);
            sub.set_staff_id(staffID);
            sub.set_staff_name(staffName);
            sub.set_gender(gender);

            subjects_data.add(sub);
            // The SubjectDetail built here is what the list and the click listener use, so its
            // subID is the value UnitListActivity receives.
            subjectList.add(new SubjectDetail(subID, subName, subCode, paperType, subCredit, regulation,
                    staffID, staffName, gender));
        }
        dbs.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        internet = utilConstants.checkConnection();
        if (!internet) {
            swipeRefreshLayout.setRefreshing(false);
            showSnackbar(R.string.no_internet, android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            listViewAdapter.notifyDataSetChanged();
            fetchData();
        }
    }

    /**
     * The spinner is turned on here and later stopped by fetchListData or by the error branch of
     * SubjectRefreshTask.
     */
    private void fetchData() {
        swipeRefreshLayout.setRefreshing(true);
        // The arguments are positional and must match doInBackground: params[0] is the student id,
        // params[1] the class id, and params[2] the app type "student".
        new SubjectRefreshTask().execute(studID, classID, "student");
    }

    /**
     * Clears the in-memory list and wipes the cached table first, then appends a SubjectDetail and
     * inserts a matching Subjects row for each array element. A JSONException stops the loop
     * partway. For example, if element 3 lacks "gender", only elements 0 to 2 stay in both the
     * list and the table. Text that is not a valid array leaves both empty.
     */
    private void fetchListData() {
        // This stops the pull-to-refresh spinner that fetchData started.
        swipeRefreshLayout.setRefreshing(false);
        subjectList.clear();
        removeAll();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray(result);
            Log.e("length of array", "" + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is converted to text and parsed again, so it must be a JSON object.
                // getString throws if any of the nine keys below is absent.
                jsonObject = new JSONObject("" + jsonArray.get(i));
                String sub_id = jsonObject.getString("subject_id");
                String sub_name = jsonObject.getString("subject_name");
                String subject_code = jsonObject.getString("subject_code");
                String paper_type = jsonObject.getString("paper_type");
                String subject_credit = jsonObject.getString("subject_credit");
                String regulation = jsonObject.getString("regulation");
                String staff_id = jsonObject.getString("staff_id");
                String staff_name = jsonObject.getString("staff_name");
                String gender = jsonObject.getString("gender");

                subjectList.add(new SubjectDetail(sub_id, sub_name, subject_code, paper_type,
                        subject_credit, regulation, staff_id, staff_name, gender));

                dbHandlerSubjects.Add_Subjects(new Subjects(sub_id, sub_name, subject_code, paper_type,
                        subject_credit, regulation, staff_id, staff_name, gender));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showSnackbar(int mainTextStringId, int actionStringId,
                              View.OnClickListener listener) {
        // LENGTH_INDEFINITE keeps the bar on screen until its action is tapped or it is dismissed.
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }


    /**
     * Reads straight from the outer subjectList, so notifyDataSetChanged must follow any change to
     * that list.
     */
    private class ListViewAdapter extends BaseAdapter {
        Context context;

        public ListViewAdapter(Context mContext) {
            context = mContext;
        }

        @Override
        public int getCount() {
            return subjectList.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself, not the SubjectDetail. The click listener looks rows up
            // in subjectList on its own.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not used.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.custom_subject_bookview, parent, false);
            CardView card = vi.findViewById(R.id.card_view);
            TextView sub_name = (TextView) vi.findViewById(R.id.textView2_subject);
            TextView staff_name = (TextView) vi.findViewById(R.id.textView2_staff);
            TextView sub_code = (TextView) vi.findViewById(R.id.textView_sub_code);
            TextView sub_credit = (TextView) vi.findViewById(R.id.textView_sub_credit);
            TextView regulation = (TextView) vi.findViewById(R.id.textView_regulation);
            SubjectDetail subDetail = subjectList.get(position);
            sub_name.setText(subDetail.sub_name);
            sub_name.setTypeface(face);
            // The title prefix follows gender, compared case-insensitively. For example, staff
            // name "X" with gender "female" shows "Faculty : Ms.X", "MALE" shows "Faculty : Mr.X",
            // and any other value shows "Faculty : X".
            if (subDetail.gender.equalsIgnoreCase("Female")) {
                staff_name.setText("Faculty : Ms." + subDetail.staff_name);
            } else if (subDetail.gender.equalsIgnoreCase("Male")) {
                staff_name.setText("Faculty : Mr." + subDetail.staff_name);
            } else {
                staff_name.setText("Faculty : " + subDetail.staff_name);
            }

            sub_code.setText("code : " + subDetail.sub_code);
            sub_credit.setText("credits : " + subDetail.subject_credit);
            regulation.setText("reg : " + subDetail.regulation);


            // This uses exact equals, so only the string "0" gets the first colour and every other
            // paper type gets the second.
            if (subDetail.paper_type.equals("0")) {
                card.setCardBackgroundColor(Color.parseColor("#5FBEAA"));
            } else {
                card.setCardBackgroundColor(Color.parseColor("#00ddff"));
            }

            return vi;
        }
    }


    /**
     * Holds one subject row as received from the JSON or the table. Every field is kept as a
     * string, including paper type and credits.
     */
    private class SubjectDetail {
        String sub_id;
        String sub_name;
        String sub_code, paper_type, subject_credit, regulation, staff_id, staff_name, gender;

        SubjectDetail(String sub_id, String sub_name, String sub_code,
                      String paper_type, String subject_credit, String regulation,
                      String staff_id, String staff_name, String gender) {
            this.sub_id = sub_id;
            this.sub_name = sub_name;
            this.sub_code = sub_code;
            this.paper_type = paper_type;
            this.subject_credit = subject_credit;
            this.regulation = regulation;
            this.staff_id = staff_id;
            this.staff_name = staff_name;
            this.gender = gender;
        }
    }

    /**
     * Refreshes the subject list from the subjects service. The reply is written to the outer
     * result field so that fetchListData can parse it on the main thread.
     */
    private class SubjectRefreshTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when any exception is caught below, and onPostExecute treats null as a
            // failed request.
            String output = null;
            try {
                String http_url = "https://api.example/app_service/pharmacy/students_corner/subjects.php";
                URL url = new URL(http_url);
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                JSONObject jsonObject = new JSONObject();
                // The keys stud_id, class_id and app_type take the values of execute(studID,
                // classID, "student") in that order.
                jsonObject.put("stud_id", params[0]);
                jsonObject.put("class_id", params[1]);
                jsonObject.put("app_type", params[2]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Read Server Response
                try {
                    // A read error clears output and goes to the IOException catch.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception ex) {
                    output = null;
                    throw ex;
                }
                // Lines are joined with no separators. For example, a reply of abc)[{..}] is
                // trimmed to [{..}] below, and a reply with no ')' has lastIndexOf -1, so the
                // whole text is kept.
                output = sb.toString();
                // keep only the text after the last ')'
                output = output.substring(output.lastIndexOf(')') + 1);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();

            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            Log.e("log sub", "" + output);
            // Stores the reply in the outer result field, since fetchListData reads that field and
            // not this task's return value. A failed request stores null.
            result = output;
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("subjects  ", "" + result);
            // The literal text "null" from the server means there are no subjects; the
            // shared-preference flag records which case happened. A failed request keeps the list.
            if (result == null) {
                swipeRefreshLayout.setRefreshing(false);
                Toasty.error(SubjectsActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
            } else if (!result.equals("null")) {
                Shared_preference.setCheckDatabase(SubjectsActivity.this, true);
                // fetchListData parses the field set in doInBackground and replaces both the list
                // and the cached table; the adapter then redraws.
                fetchListData();
                listViewAdapter.notifyDataSetChanged();
            } else {
                Shared_preference.setCheckDatabase(SubjectsActivity.this, false);
                Toast.makeText(SubjectsActivity.this, "No Data Found on Subjects!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Posts only class_id to the other-materials service and hands the raw reply text to
     * OtherDocumentsActivity as the "result" extra.
     */
    private class MyAsyncDocumentsTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field and dismissed in onPostExecute whatever the
            // outcome. setCancelable(false) stops the user from closing it in the meantime.
            progressDialog = new ProgressDialog(SubjectsActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;
            try {
                String http_url = "https://api.example/app_service/pharmacy/students_corner/othermaterials.php";
                URL url = new URL(http_url);
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("class_id", params[0]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Read Server Response
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception ex) {
                    output = null;
                    throw ex;
                }
                output = sb.toString();
                // The same trimming as in SubjectRefreshTask applies: only the text after the last
                // ')' is kept.
                output = output.substring(output.lastIndexOf(')') + 1);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();

            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            Log.e("log sub", "" + output);
            // Unlike SubjectRefreshTask, this task does not write the result field, so the subject
            // list is left as it was.
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Other Documents  ", "" + result);
            progressDialog.dismiss();
            if (result == null) {
                Toasty.error(SubjectsActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
            } else if (!result.equals("[]")) {
                Intent intent1 = new Intent(SubjectsActivity.this, OtherDocumentsActivity.class);
                intent1.putExtra("result", result);
                startActivity(intent1);
            } else {
                Toasty.info(SubjectsActivity.this, "No data found!!!", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

}
