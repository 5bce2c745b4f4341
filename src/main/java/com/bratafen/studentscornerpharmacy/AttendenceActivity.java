/*
 * Shows a month calendar of class attendance built from a JSON array passed in the "result" extra.
 * onCreate parses that array into the shared static list
 * AttandanceCalendarCollection.atta_collection_arr. Each day is marked present, absent or NA from
 * its hourly marks, and the list and cal_month are then handed to AttandanceCalendarAdapter for
 * the grid. The previous and next buttons, and taps on grid cells from a neighbouring month,
 * change cal_month in place and then call refreshCalendar to redraw. A connectivity listener,
 * registered in each onResume, swaps the calendar for a looping offline animation while the
 * network is down.
 */
package com.bratafen.studentscornerpharmacy;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.bratafen.studentscornerpharmacy.Utils.AttandanceCalendarCollection;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;
import com.bratafen.studentscornerpharmacy.adapter.AttandanceCalendarAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendenceActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Raw JSON array text from the launching intent. When the extra is absent it stays null, no
     * records are parsed and the calendar is built on an empty list.
     */
    String result = null;
    /**
     * cal_month is the month on screen and is changed in place by setNextMonth and
     * setPreviousMonth; cal_month_copy is a clone of the starting month taken in onCreate.
     */
    public GregorianCalendar cal_month, cal_month_copy;

    private AttandanceCalendarAdapter attandance_cal_adapter;
    private TextView tv_month;
    Typeface face;
    /**
     * Static, so each onCreate overwrites them with the views of the newest instance of this
     * activity.
     */
    public static TextView attaDate,attaFirstH,attaSecH,attaThirdH,attaFourthH,
            attaFivthH,attaSixthH,attaSeventhH,attaEightH,attaNinethH,attaTenthH,attd_per;
    public static LinearLayout atta_linear,linear_eigth,linear_nineth,linear_seventh,linear_tenth;
    /**
     * Reused across loop passes in fetchingAttandanceListData; each record is added with the value
     * just computed for it.
     */
    String status;
    FrameLayout frameLayout;
    LottieAnimationView animationView;
    boolean internet;
    LinearLayout linear_main;
    UtilConstants utilConstants;
    private TextView selectedDateTv,title_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_attendence);

        utilConstants = new UtilConstants(AttendenceActivity.this);
        linear_main = (LinearLayout) findViewById(R.id.main_linear);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view_attd);
        frameLayout = (FrameLayout) findViewById(R.id.frame_attd);
        result  = getIntent().getStringExtra("result");
        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_attend);
        attaDate = (TextView) findViewById(R.id.atta_date);
        attaFirstH = (TextView) findViewById(R.id.first_h);
        attaSecH = (TextView) findViewById(R.id.second_h);
        attaThirdH = (TextView) findViewById(R.id.third_h);
        attaFourthH = (TextView) findViewById(R.id.fourth_h);
        attaFivthH = (TextView) findViewById(R.id.fivth_h);
        attaSixthH = (TextView) findViewById(R.id.sixth_h);
        attaSeventhH = (TextView) findViewById(R.id.seventh_h);
        attaEightH = (TextView) findViewById(R.id.eigth_h);
        attaNinethH = (TextView) findViewById(R.id.nineth_h);
        attaTenthH = (TextView) findViewById(R.id.tenth_h);
        // attd_per must be bound before fetchingAttandanceListData runs, since that method writes
        // the percentage into it.
        attd_per = (TextView) findViewById(R.id.attd_per);
        linear_nineth = findViewById(R.id.linear_nineth);
        linear_tenth = findViewById(R.id.linear_tenth);

        atta_linear = findViewById(R.id.atta_linear);

        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Attendance");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        face = Typeface.createFromAsset(getAssets(), "circularstdbook.otf");
        // A fresh list replaces the static one on each creation, so records from an earlier visit
        // are not shown again. It must exist before parsing adds to it and before the adapter is
        // given it.
        AttandanceCalendarCollection.atta_collection_arr = new ArrayList<AttandanceCalendarCollection>();

        // Parsing runs before the adapter is built, so the adapter receives a list that is already
        // filled.
        if (result!=null) {
            fetchingAttandanceListData();
        }

        // Starts at the current month.
        cal_month = (GregorianCalendar) GregorianCalendar.getInstance();
        cal_month_copy = (GregorianCalendar) cal_month.clone();
        attandance_cal_adapter = new AttandanceCalendarAdapter(AttendenceActivity.this, cal_month,AttandanceCalendarCollection.atta_collection_arr);

        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_month.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));

        ImageButton previous = (ImageButton) findViewById(R.id.ib_prev);

        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPreviousMonth();
                refreshCalendar();

            }
        });

        ImageButton next = (ImageButton) findViewById(R.id.Ib_next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNextMonth();
                refreshCalendar();
            }
        });

        GridView gridview = (GridView) findViewById(R.id.gv_calendar);
        gridview.setAdapter(attandance_cal_adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // day_string holds one date string per grid cell; the third "/"-separated part is
                // the day, so a third part of "05" gives gridvalue 5.
                String selectedGridDate = AttandanceCalendarAdapter.day_string.get(position);
                String[] separatedTime = selectedGridDate.split("/");
                String gridvalueString = separatedTime[2].replaceFirst("^0*", "");// day part of the date, without leading zeros
                int gridvalue = Integer.parseInt(gridvalueString);

                // A day above 10 among the first eight cells is taken as the tail of the previous
                // month, and a day below 7 after cell 28 as the start of the next month, so
                // tapping such a cell moves the calendar there first. For example, position 2
                // showing day 29 goes back one month.
                if ((gridvalue > 10) && (position < 8)) {
                    setPreviousMonth();
                    refreshCalendar();
                } else if ((gridvalue < 7) && (position > 28)) {
                    setNextMonth();
                    refreshCalendar();
                }
                ((AttandanceCalendarAdapter) parent.getAdapter()).setSelected(selectedGridDate, v, position);
                ((AttandanceCalendarAdapter) parent.getAdapter()).getPositionList(selectedGridDate, AttendenceActivity.this);
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume makes this activity the receiver of network changes whenever
        // it returns to the front.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * Builds one AttandanceCalendarCollection per array element, re-parsing each element from its
     * string form. A missing key makes getString throw JSONException, which ends the loop. Records
     * added before that point stay in the list, and the percentage line is not set, because that
     * step comes after the loop.
     */
    private void fetchingAttandanceListData(){
        try{
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray(result);
            Log.e("length of array", "" + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = new JSONObject("" + jsonArray.get(i));
                String first_h=jsonObject.getString("first_hour");
                String second_h=jsonObject.getString("second_hour");
                String third_h=jsonObject.getString("third_hour");
                String fourth_h=jsonObject.getString("fourth_hour");
                String fifth_h=jsonObject.getString("fifth_hour");
                String sixth_h=jsonObject.getString("sixth_hour");
                String seventh_h=jsonObject.getString("seventh_hour");
                String eighth_h=jsonObject.getString("eighth_hour");
                String nineth_h=jsonObject.getString("nineth_hour");
                String tenth_h=jsonObject.getString("tenth_hour");
                String att_date=jsonObject.getString("att_date");
                String att_percentage = jsonObject.getString("att_per");
                int class_hour = Integer.parseInt(jsonObject.getString("class_hour"));

                // The highest non-empty hour decides how many hours are checked: ten when
                // tenth_hour is set, nine when only ninth_hour is set, else eight. A day is
                // present only if every checked hour is "1" and absent only if every one is "2";
                // otherwise it is NA. Eight hours of "1" with the ninth and tenth empty give
                // present, while seven "1" and one "2" give NA.
                if(!tenth_h.equalsIgnoreCase(""))
                {
                    if (first_h.equalsIgnoreCase("1") && second_h.equalsIgnoreCase("1") && third_h.equalsIgnoreCase("1")
                    && fourth_h.equalsIgnoreCase("1") && fifth_h.equalsIgnoreCase("1") && sixth_h.equalsIgnoreCase("1")
                    && seventh_h.equalsIgnoreCase("1") && eighth_h.equalsIgnoreCase("1") && nineth_h.equalsIgnoreCase("1")
                    && tenth_h.equalsIgnoreCase("1"))
                    {
                        status = "present";
                    }
                    else if (first_h.equalsIgnoreCase("2") && second_h.equalsIgnoreCase("2") && third_h.equalsIgnoreCase("2")
                            && fourth_h.equalsIgnoreCase("2") && fifth_h.equalsIgnoreCase("2") && sixth_h.equalsIgnoreCase("2")
                            && seventh_h.equalsIgnoreCase("2") && eighth_h.equalsIgnoreCase("2") && nineth_h.equalsIgnoreCase("2")
                            && tenth_h.equalsIgnoreCase("2"))
                    {
                        status = "absent";
                    }
                    else{
                        status = "NA";
                    }
                }
                else if(!nineth_h.equalsIgnoreCase(""))
                {
                    if (first_h.equalsIgnoreCase("1") && second_h.equalsIgnoreCase("1") && third_h.equalsIgnoreCase("1")
                            && fourth_h.equalsIgnoreCase("1") && fifth_h.equalsIgnoreCase("1") && sixth_h.equalsIgnoreCase("1")
                            && seventh_h.equalsIgnoreCase("1") && eighth_h.equalsIgnoreCase("1") && nineth_h.equalsIgnoreCase("1"))
                    {
                        status = "present";
                    }
                    else if (first_h.equalsIgnoreCase("2") && second_h.equalsIgnoreCase("2") && third_h.equalsIgnoreCase("2")
                            && fourth_h.equalsIgnoreCase("2") && fifth_h.equalsIgnoreCase("2") && sixth_h.equalsIgnoreCase("2")
                            && seventh_h.equalsIgnoreCase("2") && eighth_h.equalsIgnoreCase("2") && nineth_h.equalsIgnoreCase("2"))
                    {
                        status = "absent";
                    }
                    else{
                        status = "NA";
                    }
                }
                else{
                    if (first_h.equalsIgnoreCase("1") && second_h.equalsIgnoreCase("1") && third_h.equalsIgnoreCase("1")
                            && fourth_h.equalsIgnoreCase("1") && fifth_h.equalsIgnoreCase("1") && sixth_h.equalsIgnoreCase("1")
                            && seventh_h.equalsIgnoreCase("1") && eighth_h.equalsIgnoreCase("1"))
                    {
                        status = "present";
                    }
                    else if (first_h.equalsIgnoreCase("2") && second_h.equalsIgnoreCase("2") && third_h.equalsIgnoreCase("2")
                            && fourth_h.equalsIgnoreCase("2") && fifth_h.equalsIgnoreCase("2") && sixth_h.equalsIgnoreCase("2")
                            && seventh_h.equalsIgnoreCase("2") && eighth_h.equalsIgnoreCase("2"))
                    {
                        status = "absent";
                    }
                    else{
                        status = "NA";
                    }
                }

                AttandanceCalendarCollection.atta_collection_arr.add(
                        new AttandanceCalendarCollection(first_h,second_h,third_h,fourth_h,fifth_h,sixth_h,
                                seventh_h,eighth_h,nineth_h,tenth_h,att_date,status,att_percentage,class_hour));
            }
            // The percentage shown comes from the first record only; with an empty array the text
            // is not changed.
            if (AttandanceCalendarCollection.atta_collection_arr != null && !AttandanceCalendarCollection.atta_collection_arr.isEmpty()){
                AttandanceCalendarCollection cal_per = AttandanceCalendarCollection.atta_collection_arr.get(0);
                attd_per.setText(cal_per.att_percentage + " %");
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Hides atta_linear and moves cal_month one month forward. The December check runs first and
     * moves to the 1st of January of the next year. For any other month the calendar stays put
     * when it is already showing today's month.
     */
    protected void setNextMonth() {
        atta_linear.setVisibility(View.GONE);
        // Months are compared with their years, as year * 12 + month.
        int cal = Calendar.getInstance().get(Calendar.YEAR) * 12 + Calendar.getInstance().get(Calendar.MONTH);
        // Equal keys mean the shown month is today's month, and the empty else-if branch below
        // then leaves cal_month unchanged.
        int cal1 = cal_month.get(Calendar.YEAR) * 12 + cal_month.get(Calendar.MONTH);
        // For a GregorianCalendar the actual maximum of MONTH is December.
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month
                .getActualMaximum(GregorianCalendar.MONTH)) {
            cal_month.set((cal_month.get(GregorianCalendar.YEAR) + 1),
                    cal_month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else if (cal == cal1){}
        else {
            // add keeps the day inside the new month: 31 January goes to February, not March.
            cal_month.add(GregorianCalendar.MONTH, 1);
        }
    }

    /**
     * Hides atta_linear and moves back one month with no lower limit; January becomes the 1st of
     * December of the previous year.
     */
    protected void setPreviousMonth() {
        atta_linear.setVisibility(View.GONE);
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            cal_month.set((cal_month.get(GregorianCalendar.YEAR) - 1),
                    cal_month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            cal_month.add(GregorianCalendar.MONTH, -1);
        }

    }

    /**
     * refreshDays is called before notifyDataSetChanged so the redraw that follows sees whatever
     * refreshDays changed; the header is then reformatted from cal_month.
     */
    public void refreshCalendar() {

        attandance_cal_adapter.refreshDays();
        attandance_cal_adapter.notifyDataSetChanged();
        tv_month.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * When connected, shows the main content, hides the offline frame and stops the animation.
     * When disconnected, loads the looping antenna animation, with its images under the "images/"
     * assets folder, and swaps the main content for the frame. In both cases a long Snackbar
     * reports the state in white or red text.
     */
    private void showSnack(boolean isConnected) {
        String message ;
        int color ;
        if (isConnected) {
            message = "Good! Connected to Internet";
            color = Color.WHITE;
            linear_main.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            animationView.cancelAnimation();

        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("antenna.json");
            animationView.loop(true);
            animationView.playAnimation();
            linear_main.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.main_linear), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // snackbar_text is the Material library's message TextView inside the Snackbar;
        // recolouring it is how the message colour is set.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }
}
