/*
 * Shows a feedback form for one subject with 21 star ratings in four groups and a remarks box, and
 * fills the stars from feedback saved locally for that subject. onCreate reads subject_name,
 * subject_id and student_id from the launching intent, records the opening time and prepares
 * location tracking in UtilConstants. Submit needs fine-location permission, GPS on and a
 * non-empty remark. It then copies the bar values into the rating fields, starts MyAsyncTask to
 * post them as JSON with the location to a remote HTTPS service, saves them through
 * DatabaseHandlerFeedBackForm and closes the screen. The task shows a success or failure toast
 * once the server answers.
 */
package com.bratafen.studentscornerpharmacy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.bratafen.studentscornerpharmacy.Handler.DatabaseHandlerFeedBackForm;
import com.bratafen.studentscornerpharmacy.Utils.AppConstants;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackActivity extends AppCompatActivity {

    Context context;
    UtilConstants utilConstants;
    /**
     * These are filled from intent extras in onCreate. subject_id must hold a decimal integer,
     * because Submit parses it for the local record.
     */
    String subject_name=null,subject_id=null,student_id=null,feedbackDate=null;
    DatabaseHandlerFeedBackForm dbHandlerFeedbacks = new DatabaseHandlerFeedBackForm(this);
    /**
     * Result of the local lookup in FeedBackLocalDB; when it is null, the bars keep their layout
     * defaults.
     */
    Feedback feed = null;
    /**
     * Text copies of the bar values, taken in Submit and read later by MyAsyncTask on its
     * background thread, so they must be set before the task starts. The JSON keys follow the same
     * group and item numbers, so rating2_6 is sent as "2.6".
     */
    String rating1_1, rating1_2, rating1_3, rating1_4, rating1_5, rating2_1,
            rating2_2, rating2_3, rating2_4, rating2_5, rating2_6, rating3_1,
            rating3_2, rating3_3, rating3_4, rating3_5, rating4_1, rating4_2,
            rating4_3, rating4_4, rating4_5, remark;
    EditText remarks_edt;
    RatingBar mRatingBar1_1, mRatingBar1_2, mRatingBar1_3, mRatingBar1_4, mRatingBar1_5, mRatingBar2_1,
            mRatingBar2_2, mRatingBar2_3, mRatingBar2_4, mRatingBar2_5, mRatingBar2_6, mRatingBar3_1,
            mRatingBar3_2, mRatingBar3_3, mRatingBar3_4, mRatingBar3_5, mRatingBar4_1, mRatingBar4_2,
            mRatingBar4_3, mRatingBar4_4, mRatingBar4_5;
    TextView subjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotating the device does not recreate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_feed_back);

        context = this;
        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_feedactivity);
        setSupportActionBar(toolBar);
        // The toolbar's back arrow behaves like the system back key.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Feedback");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The location callback, request and settings request are built here so that Submit can
        // start location updates and read the current position.
        utilConstants=new UtilConstants(context);
        utilConstants.createLocationCallback();
        utilConstants.createLocationRequest();
        utilConstants.buildLocationSettingsRequest();

        Intent intent = getIntent();
        subject_name=intent.getStringExtra("subject_name");
        subject_id=intent.getStringExtra("subject_id");
        student_id=intent.getStringExtra("student_id");

        // The feedback date is the time the screen was opened, not the time Submit is tapped. It
        // is formatted as year-month-day hours:minutes:seconds in the device's default time zone.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        feedbackDate = df.format(c.getTime());

       remarks_edt=(EditText)findViewById(R.id.remarks_edt);
        subjectName=(TextView)findViewById(R.id.TextViewSubject);
        subjectName.setText(subject_name);
        // Each bar id pairs with the rating field of the same numbers: group 1 has five items,
        // group 2 six, and groups 3 and 4 five each, 21 in all.
        mRatingBar1_1 = (RatingBar) findViewById(R.id.ratingBar1_1);
        mRatingBar1_2 = (RatingBar) findViewById(R.id.ratingBar1_2);
        mRatingBar1_3 = (RatingBar) findViewById(R.id.ratingBar1_3);
        mRatingBar1_4 = (RatingBar) findViewById(R.id.ratingBar1_4);
        mRatingBar1_5 = (RatingBar) findViewById(R.id.ratingBar1_5);

        mRatingBar2_1 = (RatingBar) findViewById(R.id.ratingBar2_1);
        mRatingBar2_2 = (RatingBar) findViewById(R.id.ratingBar2_2);
        mRatingBar2_3 = (RatingBar) findViewById(R.id.ratingBar2_3);
        mRatingBar2_4 = (RatingBar) findViewById(R.id.ratingBar2_4);
        mRatingBar2_5 = (RatingBar) findViewById(R.id.ratingBar2_5);
        mRatingBar2_6 = (RatingBar) findViewById(R.id.ratingBar2_6);

        mRatingBar3_1 = (RatingBar) findViewById(R.id.ratingBar3_1);
        mRatingBar3_2 = (RatingBar) findViewById(R.id.ratingBar3_2);
        mRatingBar3_3 = (RatingBar) findViewById(R.id.ratingBar3_3);
        mRatingBar3_4 = (RatingBar) findViewById(R.id.ratingBar3_4);
        mRatingBar3_5 = (RatingBar) findViewById(R.id.ratingBar3_5);

        mRatingBar4_1 = (RatingBar) findViewById(R.id.ratingBar4_1);
        mRatingBar4_2 = (RatingBar) findViewById(R.id.ratingBar4_2);
        mRatingBar4_3 = (RatingBar) findViewById(R.id.ratingBar4_3);
        mRatingBar4_4 = (RatingBar) findViewById(R.id.ratingBar4_4);
        mRatingBar4_5 = (RatingBar) findViewById(R.id.ratingBar4_5);

        // Runs after every bar is bound, since it sets their ratings.
        FeedBackLocalDB();
    }

    private void FeedBackLocalDB() {
        // Stored ratings are strings such as "3.5", produced by String.valueOf on a bar value in
        // Submit, so Float.parseFloat turns them back into the same star count. The remark is not
        // restored.
        feed=dbHandlerFeedbacks.Get_Feedbacks(subject_id);
        if(feed!=null){
            mRatingBar1_1.setRating(Float.parseFloat(feed.getRat_1_1()));
            mRatingBar1_2.setRating(Float.parseFloat(feed.getRat_1_2()));
            mRatingBar1_3.setRating(Float.parseFloat(feed.getRat_1_3()));
            mRatingBar1_4.setRating(Float.parseFloat(feed.getRat_1_4()));
            mRatingBar1_5.setRating(Float.parseFloat(feed.getRat_1_5()));
            mRatingBar2_1.setRating(Float.parseFloat(feed.getRat_2_1()));
            mRatingBar2_2.setRating(Float.parseFloat(feed.getRat_2_2()));
            mRatingBar2_3.setRating(Float.parseFloat(feed.getRat_2_3()));
            mRatingBar2_4.setRating(Float.parseFloat(feed.getRat_2_4()));
            mRatingBar2_5.setRating(Float.parseFloat(feed.getRat_2_5()));
            mRatingBar2_6.setRating(Float.parseFloat(feed.getRat_2_6()));
            mRatingBar3_1.setRating(Float.parseFloat(feed.getRat_3_1()));
            mRatingBar3_2.setRating(Float.parseFloat(feed.getRat_3_2()));
            mRatingBar3_3.setRating(Float.parseFloat(feed.getRat_3_3()));
            mRatingBar3_4.setRating(Float.parseFloat(feed.getRat_3_4()));
            mRatingBar3_5.setRating(Float.parseFloat(feed.getRat_3_5()));
            mRatingBar4_1.setRating(Float.parseFloat(feed.getRat_4_1()));
            mRatingBar4_2.setRating(Float.parseFloat(feed.getRat_4_2()));
            mRatingBar4_3.setRating(Float.parseFloat(feed.getRat_4_3()));
            mRatingBar4_4.setRating(Float.parseFloat(feed.getRat_4_4()));
            mRatingBar4_5.setRating(Float.parseFloat(feed.getRat_4_5()));
        }
    }

    /**
     * Sends and saves only when permission is granted, GPS is on and the remark is not empty; any
     * failed check leaves the form open for another tap.
     */
    public void Submit(View v) {
        // Without fine location nothing is sent or saved. The snackbar stays until OK is tapped,
        // which asks for the permission with REQUEST_PERMISSIONS_REQUEST_CODE, and the user must
        // then tap Submit again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(FeedBackActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    AppConstants.REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });
        }
        else {
            // With GPS on, the current position is copied into the shared static mLatitude and
            // mLongitute, which MyAsyncTask later puts into the JSON as lat and long.
            if (utilConstants.CheckGpsStatus()) {
                UtilConstants.startLocationUpdates();
                UtilConstants.mLatitude = String.valueOf(UtilConstants.mCurrentLocation.getLatitude());
                UtilConstants.mLongitute = String.valueOf(UtilConstants.mCurrentLocation.getLongitude());
                UtilConstants.mLastUpdateTime.toString();
                // getRating returns a float, so a bar at three and a half stars gives "3.5" and
                // one at four gives "4.0".
                rating1_1 = String.valueOf(mRatingBar1_1.getRating());
                rating1_2 = String.valueOf(mRatingBar1_2.getRating());
                rating1_3 = String.valueOf(mRatingBar1_3.getRating());
                rating1_4 = String.valueOf(mRatingBar1_4.getRating());
                rating1_5 = String.valueOf(mRatingBar1_5.getRating());
                rating2_1 = String.valueOf(mRatingBar2_1.getRating());
                rating2_2 = String.valueOf(mRatingBar2_2.getRating());
                rating2_3 = String.valueOf(mRatingBar2_3.getRating());
                rating2_4 = String.valueOf(mRatingBar2_4.getRating());
                rating2_5 = String.valueOf(mRatingBar2_5.getRating());
                rating2_6 = String.valueOf(mRatingBar2_6.getRating());
                rating3_1 = String.valueOf(mRatingBar3_1.getRating());
                rating3_2 = String.valueOf(mRatingBar3_2.getRating());
                rating3_3 = String.valueOf(mRatingBar3_3.getRating());
                rating3_4 = String.valueOf(mRatingBar3_4.getRating());
                rating3_5 = String.valueOf(mRatingBar3_5.getRating());
                rating4_1 = String.valueOf(mRatingBar4_1.getRating());
                rating4_2 = String.valueOf(mRatingBar4_2.getRating());
                rating4_3 = String.valueOf(mRatingBar4_3.getRating());
                rating4_4 = String.valueOf(mRatingBar4_4.getRating());
                rating4_5 = String.valueOf(mRatingBar4_5.getRating());
                remark = remarks_edt.getText().toString();
                // Any non-empty remark passes, even one made only of spaces. An empty one shows a
                // warning and keeps the screen open.
                if(remark.length()>0){
                    // The task starts before the local save and runs on a background thread,
                    // reading the fields assigned above. Its toast appears after the request
                    // finishes, which may be after this screen has closed.
                    new MyAsyncTask().execute();
                    // Both calls receive a Feedback with the same values, keyed by subject_id
                    // parsed to an int. A non-numeric subject_id throws NumberFormatException
                    // here, after the task has already started.
                    dbHandlerFeedbacks.Add_Feedbacks(new Feedback(Integer.parseInt(subject_id), subject_name, rating1_1, rating1_2,
                            rating1_3, rating1_4, rating1_5, rating2_1, rating2_2, rating2_3, rating2_4,
                            rating2_5, rating2_6, rating3_1, rating3_2, rating3_3, rating3_4, rating3_5,
                            rating4_1, rating4_2, rating4_3, rating4_4, rating4_5
                    ));
                    dbHandlerFeedbacks.Update_FeedBack(new Feedback(Integer.parseInt(subject_id), subject_name, rating1_1, rating1_2,
                            rating1_3, rating1_4, rating1_5, rating2_1, rating2_2, rating2_3, rating2_4,
                            rating2_5, rating2_6, rating3_1, rating3_2, rating3_3, rating3_4, rating3_5,
                            rating4_1, rating4_2, rating4_3, rating4_4, rating4_5));
                    // finish closes the form without waiting for the server reply.
                    finish();
                }
                else{
                    Toasty.warning(this,"Please enter the remarks ! ",Toast.LENGTH_SHORT,true).show();
                }
            }
            else {
                // With GPS off, only location updates are started and nothing is sent or saved, so
                // the user must tap Submit again.
                UtilConstants.startLocationUpdates();
            }
        }
    }

    /**
     * Shows a message over the activity's content view with one action button; both texts are
     * given as string resource ids.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Posts the feedback and reports the outcome. doInBackground runs off the main thread and
     * returns the server text or "fail", and onPostExecute turns that into a toast on the main
     * thread.
     */
    private class MyAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {

            String message = null;
            try {

                //Connect to the website
                URL url = new URL("https://feedback.example/app_service/pharmacy/students_corner/feedback_update.php");

                // The address uses https, so openConnection returns an HTTPS connection and the
                // cast holds.
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();

                // setDoOutput together with POST lets the JSON body below be written as the
                // request content.
                httpURLConnection.setDoOutput(true);

                httpURLConnection.setRequestMethod("POST");

                httpURLConnection.setRequestProperty("Content-Type", "application/json");

                httpURLConnection.connect();

                JSONArray jArray = new JSONArray();
                // One flat JSON object carries the location, the ids, the date and the 21 ratings
                // under keys "1.1" to "4.5". It also carries the remark and two fixed markers,
                // feedback_type "2" and app_type "Student".
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("lat",UtilConstants.mLatitude);
                jsonObject.put("long",UtilConstants.mLongitute);
                jsonObject.put("time",UtilConstants.mLastUpdateTime);
                jsonObject.put("feedback_type","2");
                jsonObject.put("student_id",student_id);
                jsonObject.put("subject_id",subject_id);
                jsonObject.put("date_of_feedback",feedbackDate);
                jsonObject.put("1.1",rating1_1);
                jsonObject.put("1.2",rating1_2);
                jsonObject.put("1.3",rating1_3);
                jsonObject.put("1.4",rating1_4);
                jsonObject.put("1.5",rating1_5);
                jsonObject.put("2.1",rating2_1);
                jsonObject.put("2.2",rating2_2);
                jsonObject.put("2.3",rating2_3);
                jsonObject.put("2.4",rating2_4);
                jsonObject.put("2.5",rating2_5);
                jsonObject.put("2.6",rating2_6);
                jsonObject.put("3.1",rating3_1);
                jsonObject.put("3.2",rating3_2);
                jsonObject.put("3.3",rating3_3);
                jsonObject.put("3.4",rating3_4);
                jsonObject.put("3.5",rating3_5);
                jsonObject.put("4.1",rating4_1);
                jsonObject.put("4.2",rating4_2);
                jsonObject.put("4.3",rating4_3);
                jsonObject.put("4.4",rating4_4);
                jsonObject.put("4.5",rating4_5);
                jsonObject.put("remarks",remark);
                jsonObject.put("app_type","Student");
                jArray.put(jsonObject);
                // The body is the object's JSON text as UTF-8 bytes, so remarks with non-ASCII
                // characters arrive intact.
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.write(jsonObject.toString().getBytes("UTF-8"));
                // Getting the input stream completes the request and waits for the reply. A
                // connection error or an error status throws here and sends control to the outer
                // catch, which returns "fail".
                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));

                String output;
                StringBuilder sb = new StringBuilder();

                // A read error after some lines keeps the text read so far instead of failing the
                // submission.
                try {
                    // Lines are joined without their line breaks.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception ignored) {

                }
                message = sb.toString();

                // Keeps only the text after the last ')': a reply of "ok(1)done" becomes "done". A
                // reply with no ')' stays whole, because lastIndexOf gives -1 and -1 + 1 is 0.
                message = message.substring(message.lastIndexOf(')') + 1);

                wr.flush();
                wr.close();

                httpURLConnection.disconnect();

            }
            catch(Exception e){
                // Any exception in the request, including a JSON or address error, maps to the
                // single result "fail".
                message="fail";
            }
            return message;

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // The match ignores case, so a server reply of "FAIL" or "fail" also shows the
                // failure toast, while any other text, even an empty one, counts as success.
                if (result.equalsIgnoreCase("fail")) {
                    Toasty.error(FeedBackActivity.this,"Feedback Submission Failed",Toast.LENGTH_LONG).show();
                } else {
                        Toasty.success(FeedBackActivity.this,"Feedback Submitted",Toast.LENGTH_LONG).show();
                }
            }else {
                Toasty.error(FeedBackActivity.this,"Feedback Submission Failed",Toast.LENGTH_LONG).show();
            }
        }
    }
}
