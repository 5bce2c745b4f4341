/*
 * Lists the subjects stored in the local subject database so the student can pick one to give
 * feedback on. onCreate reads the student id from the starting intent and loads every stored
 * subject into subjectList. It then attaches an adapter that draws one card per entry. Tapping a
 * row looks up the entry at that position and starts FeedBackActivity with its subject name,
 * subject id and the student id. Pull-to-refresh only stops the spinner and does not reload the
 * list.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratafen.studentscornerpharmacy.Handler.DatabaseHandlerSubjects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSubjectActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    String result=null;
    ListView subjectListView;
    String classID=null,studID=null;
    /**
     * Backs both the adapter and the click handler, so list positions are indexes into this list
     * and its order is the order rows were added.
     */
    List<SubjectDetailFeedBack> subjectList=new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once by Set_Referash_Data and closed right after, so the subjects live only in memory
     * afterwards.
     */
    DatabaseHandlerSubjects dbs=new DatabaseHandlerSubjects(this);
    ArrayList<Subjects> subjects_data = new ArrayList<>();
    DatabaseHandlerSubjects dbHandlerSubjects=new DatabaseHandlerSubjects(this);
    /**
     * Font loaded from assets in onCreate and applied to each row's subject name in getView.
     */
    Typeface face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait so the activity is not rebuilt on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_feedback_subject);

        face= Typeface.createFromAsset(getAssets(),
                "circularstdbook.otf");

        //toolbar
        Toolbar toolBar=(Toolbar)findViewById(R.id.list_view_tool_bar_feedback);
        setSupportActionBar(toolBar);
        // The toolbar's navigation icon behaves like the back button.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle("Feedback");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        //initialize ID
        studID=getIntent().getStringExtra("student_id");

        //call Referash layout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        //updateting Data
        Set_Referash_Data();

        //list view
        subjectListView=(ListView)findViewById(R.id.listView_subjects_feedback);
        // The subjects are already loaded at this point, so the first layout pass sees the full
        // count from getCount.
        subjectListView.setAdapter(new ListViewFeedbackAdapter(this));
        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns only the position, so the handler indexes subjectList directly
                // to get the row's data.
                SubjectDetailFeedBack subDetail=subjectList.get(position);
                // toString on a String field returns the same value, but a null subject name or id
                // here throws NullPointerException and no activity starts.
                String subName=subDetail.sub_name.toString();
                String subId=subDetail.sub_id.toString();
                Intent intent=new Intent(FeedbackSubjectActivity.this,FeedBackActivity.class);
                intent.putExtra("subject_name",subName);
                intent.putExtra("subject_id",subId);
                intent.putExtra("student_id",studID);
                startActivity(intent);
            }
        });
    }

    //updating Refesh data
    private void Set_Referash_Data(){
        // Copies each stored row field by field into two lists: a Subjects copy in subjects_data
        // and a SubjectDetailFeedBack entry in subjectList.
        ArrayList<Subjects> subjects_array_from_db=dbs.Get_Profiles();
        for(int i=0;i<subjects_array_from_db.size();i++){

            int tidno=subjects_array_from_db.get(i).get_id();
            String subID=subjects_array_from_db.get(i).get_sub_id();
            String subName=subjects_array_from_db.get(i).get_sub_name();
            String subCode=subjects_array_from_db.get(i).get_sub_code();
            String paperType=subjects_array_from_db.get(i).get_paper_type();
            String subCredit=subjects_array_from_db.get(i).get_sub_credit();
            String regulation=subjects_array_from_db.get(i).get_regulation();
            String staffID=subjects_array_from_db.get(i).get_staff_id();
            String staffName=subjects_array_from_db.get(i).get_staff_name();

            Subjects sub=new Subjects();
            sub.set_id(tidno);
            sub.set_sub_name(subName);
            sub.set_sub_code(subCode);
            sub.set_paper_type(paperType);
            sub.set_sub_credit(subCredit);
            sub.set_regulation(regulation);
            sub.set_staff_id(staffID);
            sub.set_staff_name(staffName);
            subjects_data.add(sub);

            // The entry keeps the subject id string from the stored row, which is what a row tap
            // later sends as subject_id.
            subjectList.add(new SubjectDetailFeedBack(subID,subName,subCode,paperType,subCredit,regulation,staffID,staffName));

        }
        // The handler is closed once every row is copied, after the loop finishes.
        dbs.close();
    }



    //manage list data
    private void fetchListData(){
        // Parses result as a JSON array of objects and appends one entry per object to
        // subjectList.
        try{
            JSONObject jsonObject=new JSONObject();
            JSONArray jsonArray=new JSONArray(result);
            Log.e("length of array",""+jsonArray.length());
            String sub_id,sub_name,subject_code,paper_type,subject_credit,regulation,staff_id,staff_name;
            for(int i=0;i<jsonArray.length();i++){
                // Each element is turned into text and parsed again as an object. A missing key
                // throws JSONException, which stops the loop; entries already appended stay in the
                // list.
                jsonObject=new JSONObject(jsonArray.get(i)+"");
                sub_id=jsonObject.getString("subject_id");
                sub_name=jsonObject.getString("subject_name");
                subject_code=jsonObject.getString("subject_code");
                paper_type=jsonObject.getString("paper_type");
                subject_credit=jsonObject.getString("subject_credit");
                regulation=jsonObject.getString("regulation");
                staff_id=jsonObject.getString("staff_id");
                staff_name=jsonObject.getString("staff_name");

                subjectList.add(new SubjectDetailFeedBack(sub_id,sub_name,subject_code,paper_type,subject_credit,regulation,staff_id,staff_name));
            }
        }catch (JSONException je){
            je.printStackTrace();
        }
    }


    //updateData
    @Override
    public void onRefresh() {
        // Refresh does not reload anything; it just calls fetchData, which clears the spinner.
        fetchData();
    }

    private void fetchData() {
        swipeRefreshLayout.setRefreshing(false);
    }



    /**
     * Plain holder for one row; every field is text, including credit and paper type.
     */
    private class SubjectDetailFeedBack {
        String sub_id,sub_name,sub_code,paper_type,subject_credit,regulation,staff_id,staff_name;

        /**
         * Stores the eight values as given, with no null or format checks.
         */
        SubjectDetailFeedBack(String id, String name,String code,String type,String credit,String regu,String stid,String stname) {
            this.sub_id=id;
            this.sub_name = name;
            this.sub_code=code;
            this.paper_type=type;
            this.subject_credit=credit;
            this.regulation=regu;
            this.staff_id=stid;
            this.staff_name=stname;

        }
    }


    //Custom ListView For Feedback
    private class ListViewFeedbackAdapter extends BaseAdapter{
        /**
         * Kept from construction; used only to get the layout inflater in getView.
         */
        Context context;
        public ListViewFeedbackAdapter(Context mContext){
            this.context=mContext;
        }
        @Override
        public int getCount() {
            // Reads subjectList's current size on every call, so the count follows whatever that
            // list holds.
            return subjectList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as an Integer rather than the row's data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is replaced, so recycled views
            // are never reused.
            convertView= ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_subject_bookview, parent, false);

            TextView sub_name, sub_code, sub_credit, staff_name, regulation;

            CardView cardView = (CardView) convertView.findViewById(R.id.card_view);
            sub_name = (TextView) convertView.findViewById(R.id.textView2_subject);
            sub_code = (TextView) convertView.findViewById(R.id.textView_sub_code);
            sub_credit = (TextView) convertView.findViewById(R.id.textView_sub_credit);
            staff_name = (TextView) convertView.findViewById(R.id.textView2_staff);
            regulation = (TextView) convertView.findViewById(R.id.textView_regulation);

            SubjectDetailFeedBack subDetail = subjectList.get(position);
            sub_name.setText(subDetail.sub_name);
            sub_name.setTypeface(face);
            staff_name.setText("staff : " + subDetail.staff_name);
            sub_code.setText("code : " + subDetail.sub_code);
            sub_credit.setText("credits : " + subDetail.subject_credit);
            regulation.setText("reg : " + subDetail.regulation);
            // Paper type "0" gets the #5FBEAA card colour and any other value, for example "1",
            // gets #00ddff. A null paper type throws NullPointerException here.
            if (subDetail.paper_type.equals("0")) {
                cardView.setCardBackgroundColor(Color.parseColor("#5FBEAA"));
            } else {
                cardView.setCardBackgroundColor(Color.parseColor("#00ddff"));
            }
            return convertView;
        }
    }

}
