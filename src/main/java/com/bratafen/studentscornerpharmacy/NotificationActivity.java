/*
 * Loads the signed-in student's notifications from a remote service and shows them as a list, or
 * shows a looping animation when the list is empty. onCreate reads the student ID from shared
 * preferences, shows a progress dialog that cannot be cancelled, and starts NotificationTask with
 * the ID and "student". The task posts a JSON body, strips any leading text before the JSON, and
 * returns the result to onPostExecute on the main thread. onPostExecute dismisses the dialog and
 * then either shows an error toast, shows the empty-state animation, or calls fetchListData.
 * fetchListData fills ticketsList, and the inner adapter reads its rows from that list.
 */
package com.bratafen.studentscornerpharmacy;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.bratafen.studentscornerpharmacy.Utils.Shared_preference;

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

import es.dmoral.toasty.Toasty;

public class NotificationActivity extends AppCompatActivity {

    Typeface face;
    ListView notificationListView;
    NotificationTicketListViewAdapter notificationTicketListViewAdapter;
    String studID;
    /**
     * Only backing store for the list view: fetchListData refills it and the adapter reads its
     * size and rows directly, both on the main thread.
     */
    List<NotificationTicketsDetail> ticketsList = new ArrayList<NotificationTicketsDetail>();
    /**
     * Cleared in onDestroy; nothing shown here sets it to true.
     */
    public static boolean isAppRunning;
    FrameLayout frame_menu;
    LottieAnimationView animationViewNotifi;
    ProgressDialog progressDialog;
    /**
     * Key of the array inside the response object, e.g. {"notifications":[...]}.
     */
    public static final String JSON_OBJECT = "notifications";

    String result = null;


    Context context;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        context = this;

       frame_menu = (FrameLayout)findViewById(R.id.frame_menu_noti);
       animationViewNotifi = (LottieAnimationView) findViewById(R.id.animation_view_noti);

        notificationListView = (ListView) findViewById(R.id.listView_notification);

        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_notilist);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Notifications");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getIntent();
        studID = Shared_preference.getStudID(this);

        // The dialog blocks the screen until onPostExecute dismisses it, which happens for success
        // and failure alike because doInBackground catches its own exceptions.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        NotificationTask notificationTask = new NotificationTask();
        // Order matters: doInBackground reads params[0] as stud_id and params[1] as app_type.
        notificationTask.execute(studID,"student");


    }

    /**
     * Parses the response into ticketsList and attaches a fresh adapter; any JSONException stops
     * the method, so a missing field leaves the earlier entries in the list but no new adapter is
     * set.
     */
    private void fetchListData(String result)
    {
        // Clearing first keeps rows from an earlier call from being mixed with this response.
        ticketsList.clear();
        try {
            JSONObject jsObject = new JSONObject(result);
            // getString throws if the key is absent, and the string is parsed again as an array.
            JSONArray jsArr = new JSONArray(jsObject.getString(JSON_OBJECT));
            Log.e("length of array",""+jsArr.length());
            for (int i=0; i<jsArr.length(); i++)
            {
                // Each element is turned back into text and parsed again, so a non-object element
                // throws and ends the loop.
                jsObject=new JSONObject(""+jsArr.get(i));
                // All four fields are required; one missing key ends the whole parse.
                String ticket_id = jsObject.getString("ticket_id");
                String ticket_no = jsObject.getString("ticket_no");
                String comment_date = jsObject.getString("comment_date");
                String description = jsObject.getString("description");
                ticketsList.add(new NotificationTicketsDetail(ticket_id,ticket_no,comment_date,description));
            }

            notificationTicketListViewAdapter = null;
            // A new adapter is made on every parse rather than reusing the old one.
            notificationTicketListViewAdapter = new NotificationTicketListViewAdapter(this);
            notificationListView.setAdapter(notificationTicketListViewAdapter);
            notificationTicketListViewAdapter.notifyDataSetChanged(); }
        catch (JSONException e) { e.printStackTrace(); }
    }



    private class NotificationTicketsDetail{
        String ticket_id;
        String ticket_no;
        String comment_date;
        String description;

        NotificationTicketsDetail(String ticket_id, String ticket_no, String comment_date, String description) {
            this.ticket_id = ticket_id;
            this.ticket_no = ticket_no;
            this.comment_date = comment_date;
            this.description = description;
        }
    }

    /**
     * Rows are built from the outer ticketsList by position, so the count and the rows always
     * match that list's current contents.
     */
    private class NotificationTicketListViewAdapter extends BaseAdapter{
        Context context;

        public NotificationTicketListViewAdapter(Context mContext) {
            context = mContext;
        }

        @Override
        public int getCount() {
            return ticketsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ticket detail.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( int position, View convertView,  ViewGroup parent) {


            // A new row is inflated on every call, and convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_notifications_bookview, parent, false);


            CardView cardView = (CardView)view.findViewById(R.id.card_view);
            TextView ticket_no = (TextView) view.findViewById(R.id.textView_ticket_no0);
            TextView ticket_date = (TextView) view.findViewById(R.id.textView_date0);
            TextView descrip = (TextView) view.findViewById(R.id.textView_desc0);


            NotificationTicketsDetail ticketDetail = ticketsList.get(position);
            ticket_no.setText("Ticket No: "+ticketDetail.ticket_no);
            // Uses the activity's face field for all three text views.
            ticket_no.setTypeface(face);
            ticket_date.setText("Date: "+ ticketDetail.comment_date);
            ticket_date.setTypeface(face);
            descrip.setText(ticketDetail.description);
            descrip.setTypeface(face);

            return view;
        }

    }

    /**
     * Posts the student ID and app type as JSON and returns the response text, or null if reading
     * fails before the text is trimmed.
     */
    private class NotificationTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String output = null;

            try {


                URL url = new URL("https://portal.example/app_service/pharmacy/students_corner/notifications.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                // Output must be enabled before connect so the JSON body can be written
                // afterwards.
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");

                httpURLConnection.connect();


                JSONObject jsonObject = new JSONObject();

                // The body has the form {"stud_id":..., "app_type":...}.
                jsonObject.put("stud_id", params[0]);
                jsonObject.put("app_type",params[1]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                // Reading the input stream sends the written body and waits for the server's
                // reply.
                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();


                try {
                    // Lines are joined with no separator, so line breaks in the reply are dropped.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                    // The rethrown exception reaches the outer IOException catch, so output stays
                    // null and onPostExecute shows the error toast.
                    output = null;
                    throw e;
                }



                // Example: "cb(){\"notifications\":[]}" has its first '{' at index 5 and the last
                // ')' before it at 4, so substring(5) keeps the JSON; with no ')' before the
                // brace, or no '{' at all, lastIndexOf gives -1 and the whole text is kept.
                output = sb.toString();
                // keep only the text after the last ')' before the first '{'
                output = output.substring(output.lastIndexOf(')', output.indexOf('{')) + 1);


                wr.flush();
                wr.close();
                httpURLConnection.disconnect();



            } catch (MalformedURLException e) {
                // Each catch only logs, so output keeps whatever it held when the failure
                // happened.
                Log.e("malformed","malformed");
            } catch (ProtocolException e) {
                Log.e("protocol","protocol");
            } catch (IOException e) {
                Log.e("ioexception","ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception","jsonexception");
            }

            Log.e("log sub", "" + output);
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
           Log.e("notification  ", "" + result);
            // Dismissed before any branch so the dialog also closes on the null path.
            progressDialog.dismiss();
            if (result == null) {
                Toasty.error(NotificationActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }

            // Only this exact compact text counts as empty; any other response, including an empty
            // array with spacing, goes to fetchListData.
            if (!result.equals("{\"notifications\":[]}")) {
                frame_menu.setVisibility(View.GONE);
                notificationListView.setVisibility(View.VISIBLE);
                fetchListData(result);
            } else {
                frame_menu.setVisibility(View.VISIBLE);
                notificationListView.setVisibility(View.GONE);

                // The animation and its images are loaded from the assets folder and loop until
                // the screen closes.
                animationViewNotifi.setImageAssetsFolder("images/");
                animationViewNotifi.setAnimation("no_notifications.json");
                animationViewNotifi.loop(true);
                animationViewNotifi.playAnimation();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen as no longer running when it is destroyed.
        isAppRunning = false;
    }
}
