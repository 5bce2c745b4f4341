/*
 * Runs the student's main menu after login. It reads the login JSON and the photo bytes from the
 * launching intent, keeps the student's details in fields, and offers the same ten destinations
 * through a grid of image buttons and a navigation drawer. Most destinations start an AsyncTask
 * that shows the shared progress dialog, POSTs a small JSON body over HTTPS and reads the whole
 * reply as one string. On the main thread the task then dismisses the dialog and either opens the
 * matching screen with the reply as its "result" extra or shows a toast. Marks, attendance and
 * academic calendar first need a connection, fine-location permission and GPS, and they add the
 * current coordinates to the request. Subjects consult a stored preference flag and the local
 * subjects table before fetching, and the subject task writes that flag back.
 */
package com.bratafen.studentscornerpharmacy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.heinrichreimersoftware.materialdrawer.DrawerView;
import com.heinrichreimersoftware.materialdrawer.structure.DrawerItem;
import com.heinrichreimersoftware.materialdrawer.structure.DrawerProfile;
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
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all ten grid buttons and as the connectivity listener
 * registered in onResume. The drawer and the grid reach the same destinations through duplicated
 * code, so a change to one path (arguments, checks or extras) has to be repeated in the other to
 * keep them matching.
 */
public class MenuActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Holds the scrolling items and the fixed items. The index an item gets from the order of the
     * addItem or addFixedItem calls is the position the two click listeners switch on.
     */
    private DrawerView drawer;
    DrawerLayout drawerLayout;
    /**
     * Each button is matched by view id in onClick. The drawer listener repeats their logic by
     * position rather than calling onClick.
     */
    ImageButton btnProfile, btnMarks, btnAtt, btnSubject, btnAcademicCalendra, btnMenuFeedback, btnSupport, btnTimetable, btnMenuAssignTest, btnMenuNotification;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Filled from the login JSON in onCreate. They stay null when there is no result extra or when
     * parsing stops early. stud_id and class_id are the two values sent to most endpoints.
     */
    String stud_id, class_id, stud_name, dept_name, year, ph_no, blood_group, address;
    String dateofbirth;
    String mother_name, guardian_name, father_name;
    /**
     * Raw login JSON from the launching intent. It is parsed once in onCreate and forwarded
     * unchanged to the profile screen.
     */
    String result = null;
    /**
     * Shared by every task. Each launch creates a new dialog and stores it here, and the task's
     * onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Reloaded from the local subjects table right before each check. Only its size is read here,
     * to choose between a server fetch and the stored rows.
     */
    ArrayList<Subjects> subjects_array_from_db = null;
    String father_number, mother_number, guardian_number;
    /**
     * Decoded once from byteArray and passed as the profile photo extra. It stays null when the
     * array is empty.
     */
    Bitmap bmp = null;
    /**
     * Replaced in onCreate by the "bitmap" extra. Its length decides whether a photo is decoded.
     */
    byte[] byteArray = new byte[0];
    CardView feedback_card;
    /**
     * Feedback switch taken from the login JSON. Only "Y", in any letter case, lets feedback open.
     * Any other value also greys the feedback card.
     */
    String sfb;
    /**
     * Starts as the offline animation view in the main layout. showDialogLoading reassigns it to
     * the view inside its dialog, and after that showSnack animates the dialog's view instead.
     */
    LottieAnimationView animationView, animationView1;
    FrameLayout frameLayout;
    LinearLayout linear_main;
    /**
     * Last connectivity reading. It is refreshed right before each path that needs the network and
     * passed to showSnack when false.
     */
    boolean internet;
    UtilConstants utilConstants;
    DatabaseHandler dbHandler = new DatabaseHandler(this);
    /**
     * Local subjects store. Get_Profiles returns its rows, and an empty result is what sends the
     * subject button back to the server.
     */
    DatabaseHandlerSubjects dbs = new DatabaseHandlerSubjects(this);
    Dialog dialog;
    /**
     * Static handle to the running menu, set in onCreate so that code outside this class can reach
     * it.
     */
    public static Activity menuActi;
    Dialog myDialog;
    String exam_type_id, exam_type_name;
    String app_no;
    String anna_univer;
    String bus_no;
    String bus_tracking;
    /**
     * Mirrors the stored preference flag that SubjectTask sets to true after a reply other than
     * "null". It is re-read from preferences before each subjects decision rather than kept from
     * earlier.
     */
    public static boolean SQLiteCheck = false;
    public static boolean SQLiteAcademicCheck = false;
    boolean mCloseWarned = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_menu);
        // context must be set before onResume runs, because requestPermission casts it to
        // Activity.
        context = this;
        menuActi = this;
        myDialog = new Dialog(this);
        // UtilConstants supplies the connectivity, permission and GPS checks. Its location
        // callback, location request and settings request are built here, once, before any menu
        // path calls startLocationUpdates.
        utilConstants = new UtilConstants(this);
        internet = utilConstants.checkConnection();
        utilConstants.createLocationCallback();
        utilConstants.createLocationRequest();
        utilConstants.buildLocationSettingsRequest();

        // Null when the intent carries no "result" extra. In that case the parse block below is
        // skipped and every student field stays null.
        result = getIntent().getStringExtra("result");

        // The launching intent has to supply a "bitmap" byte array, because its length is read on
        // the next line. An empty array means there is no photo, and bmp stays null.
        byteArray = getIntent().getByteArrayExtra("bitmap");
        if (byteArray.length > 0) {
            bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }

        feedback_card = findViewById(R.id.feedback_card);

        // Keys are read one by one with getString, which throws JSONException for a missing key.
        // The catch then leaves that key and every later key null, while keys read before it keep
        // their values.
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                stud_id = jsonObject.getString("student_id");
                // The student id goes to shared preferences as soon as it is read, so it is stored
                // even if a later key stops the parse.
                Shared_preference.setStudID(this, stud_id);
                stud_name = jsonObject.getString("student_name");
                class_id = jsonObject.getString("classid");
                dept_name = jsonObject.getString("department_name");
                year = jsonObject.getString("department_year");
                app_no = jsonObject.getString("applicationnumber");
                anna_univer = jsonObject.getString("annauniv_regno");
                dateofbirth = jsonObject.getString("dateofbirth");
                ph_no = jsonObject.getString("stud_contact_no");
                blood_group = jsonObject.getString("blood_group");
                address = jsonObject.getString("address");
                father_name = jsonObject.getString("father_name");
                mother_name = jsonObject.getString("mother_name");
                guardian_name = jsonObject.getString("guardian_name");
                father_number = jsonObject.getString("father_number");
                mother_number = jsonObject.getString("mother_number");
                guardian_number = jsonObject.getString("guardian_number");
                exam_type_id = jsonObject.getString("exam_type_id");
                exam_type_name = jsonObject.getString("exam_type_name");
                bus_no = jsonObject.getString("bus_no");
                bus_tracking = jsonObject.getString("bus_tracking");
                sfb = jsonObject.getString("sfb");
                // The comparison ignores case, so "y" also counts as open. The grey card is only a
                // visual cue; both feedback click paths test sfb again on each tap.
                if (!sfb.equalsIgnoreCase("Y")) {
                    feedback_card.setCardBackgroundColor(Color.GRAY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        drawerLayout = findViewById(R.id.drawerLayout);
        drawer = findViewById(R.id.drawer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // This menu resource supplies the bus item handled by the toolbar listener below.
        toolbar.inflateMenu(R.menu.main);

        linear_main = (LinearLayout) findViewById(R.id.linear_main);
        animationView = findViewById(R.id.animation_view);
        frameLayout = findViewById(R.id.frame_menu);

        btnProfile = findViewById(R.id.btnMenuProfile);
        btnMarks = findViewById(R.id.btnMenuMarks);
        btnAtt = findViewById(R.id.btnAttd);
        btnSubject = findViewById(R.id.btnMenuSub);
        btnAcademicCalendra = findViewById(R.id.btnAcademic);
        btnMenuFeedback = findViewById(R.id.btnMenuFeedback);
        btnSupport = findViewById(R.id.btnSupport);
        btnTimetable = findViewById(R.id.btnTimetable);
        btnMenuAssignTest = findViewById(R.id.btnMenuAssignTest);
        btnMenuNotification = findViewById(R.id.btnMenuNotification);

        btnProfile.setOnClickListener(this);
        btnMarks.setOnClickListener(this);
        btnAtt.setOnClickListener(this);
        btnSubject.setOnClickListener(this);
        btnAcademicCalendra.setOnClickListener(this);
        btnMenuFeedback.setOnClickListener(this);
        btnTimetable.setOnClickListener(this);
        btnMenuAssignTest.setOnClickListener(this);
        btnSupport.setOnClickListener(this);
        btnMenuNotification.setOnClickListener(this);

        // Links the drawer to the toolbar's navigation icon. The two overrides only call super and
        // add no behaviour.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.violet));
        drawerLayout.addDrawerListener(drawerToggle);
        // The drawer starts closed on every creation of the activity.
        drawerLayout.closeDrawer(drawer);

        // Navigation Drawer
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.dashbord))
                .setTextPrimary(getString(R.string.profile)));

        // Together with the addItem call above, these calls fix drawer positions 0 to 9 in order:
        // profile, subjects (under the downloads label), attendance, marks, timetable,
        // assignment/test, academic calendar, feedback, support, notifications. Inserting or
        // moving an item shifts every later position that the item listener below relies on.
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.subject))
                .setTextPrimary(getString(R.string.downloads)));

        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.attend))
                .setTextPrimary(getString(R.string.attendence)));

        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.marks))
                .setTextPrimary(getString(R.string.mark)));

        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.calendart))
                .setTextPrimary(getString(R.string.timetable)));

        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_ass))
                .setTextPrimary(getString(R.string.assitest)));

        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_calendarn))
                .setTextPrimary(getString(R.string.aca_calendar)));

        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.feedback))
                .setTextPrimary(getString(R.string.feedback_menu)));

        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.support))
                .setTextPrimary(getString(R.string.support)));

        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.notifications))
                .setTextPrimary(getString(R.string.notifications)));


        // Only the bus item acts. Every click, whether on the bus item or not, returns true, so
        // the toolbar treats it as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_bus) {

                    Calendar currTime = Calendar.getInstance();
                    currTime.get(Calendar.HOUR_OF_DAY);
                    currTime.get(Calendar.AM_PM);
                    // bus_tracking comes from the login JSON. "Y" in any letter case opens the map
                    // screen with the student id and bus number; any other value only shows a
                    // toast.
                    if (bus_tracking.equalsIgnoreCase("Y")) {
                        Intent intent = new Intent(MenuActivity.this, MapsActivity.class);
                        intent.putExtra("student_id", stud_id);
                        intent.putExtra("bus_no", bus_no);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MenuActivity.this, "Not Allowed! / You are not in Bus!", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                }
                return true;
            }
        });


        // Positions follow the addItem order above. Each branch closes the drawer first and then
        // repeats the matching grid-button logic from onClick.
        drawer.setOnItemClickListener(new DrawerItem.OnItemClickListener() {
            @Override
            public void onClick(final DrawerItem item, long id, final int position) {


                if (position == 0) {
                    drawerLayout.closeDrawer(drawer);

                    // Same extras as the profile button: the raw login JSON and the decoded photo,
                    // which may be null.
                    Intent intent = new Intent(MenuActivity.this, ProfileActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("bitmap", bmp);
                    startActivity(intent);
                } else if (position == 1) {
                    drawerLayout.closeDrawer(drawer);

                    // Re-read from preferences so that a flag written by an earlier SubjectTask is
                    // seen here.
                    SQLiteCheck = Shared_preference.getCheckDatabase(MenuActivity.this);
                    // Unlike the subject button, this path does not check whether the local
                    // subjects table is empty.
                    if (SQLiteCheck == false) {
                        //progress dailog
                        progressDialog = new ProgressDialog(MenuActivity.this);
                        progressDialog.setMessage("Processing...");
                        progressDialog.show();
                        // The dialog cannot be cancelled, so it goes away only when the task's
                        // onPostExecute dismisses it.
                        progressDialog.setCancelable(false);
                        SubjectTask task = new SubjectTask();
                        // SubjectTask reads its arguments by index: 0 becomes stud_id, 1 becomes
                        // class_id and 2 becomes app_type.
                        task.execute(stud_id, class_id, "student");
                    } else {
                        Intent intent = new Intent(MenuActivity.this, SubjectsActivity.class);
                        // No "result" extra, so the screen reads the table; the login JSON stays.
                        intent.putExtra("result", (String) null);
                        intent.putExtra("class_id", class_id);
                        intent.putExtra("student_id", stud_id);
                        startActivity(intent);
                    }


                } else if (position == 2) {
                    drawerLayout.closeDrawer(drawer);
                    // Connectivity is checked again on each tap. When offline, showSnack swaps the
                    // grid for the offline animation and nothing is sent.
                    internet = utilConstants.checkConnection();
                    if (!internet) {
                        showSnack(internet);
                    } else {

                        // Without fine location no request is sent. The snackbar stays until OK is
                        // tapped, which then asks for the permission with
                        // REQUEST_PERMISSIONS_LOCATION_REQUEST_CODE.
                        if (ContextCompat.checkSelfPermission(MenuActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            showSnackbar(R.string.permission_rationale,
                                    android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Request permission. It's possible this can be
                                            // auto answered if device policy sets the permission
                                            // in a given state or the user denied the permission
                                            // previously and checked "Never ask again".
                                            ActivityCompat.requestPermissions(MenuActivity.this,
                                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                                    REQUEST_PERMISSIONS_LOCATION_REQUEST_CODE);
                                        }
                                    });

                        } else {
                            // With permission granted, the request goes out only when GPS is on.
                            // When GPS is off, location updates are started and the tap ends
                            // there, so the user has to tap again to send anything.
                            boolean statusGPS = utilConstants.CheckGpsStatus();
                            if (statusGPS) {
                                // Updates are started and the coordinates are read at once from
                                // UtilConstants.mCurrentLocation. The values sent are therefore
                                // whatever that field held at this moment.
                                UtilConstants.startLocationUpdates();
                                UtilConstants.mLatitude = String.valueOf(UtilConstants.mCurrentLocation.getLatitude());
                                UtilConstants.mLongitute = String.valueOf(UtilConstants.mCurrentLocation.getLongitude());
                                UtilConstants.mLastUpdateTime.toString();
                                // Coordinates and time reach the task as strings. For a location
                                // at 12.5 and 80.25, String.valueOf gives lat "12.5" and lon
                                // "80.25".
                                String lat = UtilConstants.mLatitude.toString();
                                String lon = UtilConstants.mLongitute.toString();
                                String time = UtilConstants.mLastUpdateTime.toString();
                                //progress dailog
                                progressDialog = new ProgressDialog(MenuActivity.this);
                                progressDialog.setMessage("Processing...");
                                progressDialog.show();
                                progressDialog.setCancelable(false);
                                AttandanceCalendarTask task = new AttandanceCalendarTask();
                                // AttandanceCalendarTask depends on this order: 0 student_id, 1
                                // app_no (sent as stud_id), 2 lat, 3 long, 4 time, 5 app_type.
                                task.execute(stud_id, app_no, lat, lon, time, "student");
                            } else {
                                UtilConstants.startLocationUpdates();
                            }
                        }

                    }
                } else if (position == 3) {
                    drawerLayout.closeDrawer(drawer);
                    // Marks passes through the same connection, permission and GPS gate as
                    // attendance.
                    internet = utilConstants.checkConnection();
                    if (!internet) {
                        showSnack(internet);
                    } else {

                        if (ContextCompat.checkSelfPermission(MenuActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            showSnackbar(R.string.permission_rationale,
                                    android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Request permission. It's possible this can be
                                            // auto answered if device policy sets the permission
                                            // in a given state or the user denied the permission
                                            // previously and checked "Never ask again".
                                            ActivityCompat.requestPermissions(MenuActivity.this,
                                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                                    REQUEST_PERMISSIONS_LOCATION_REQUEST_CODE);
                                        }
                                    });

                        } else {
                            boolean statusGPS = utilConstants.CheckGpsStatus();
                            if (statusGPS) {
                                UtilConstants.startLocationUpdates();
                                UtilConstants.mLatitude = String.valueOf(UtilConstants.mCurrentLocation.getLatitude());
                                UtilConstants.mLongitute = String.valueOf(UtilConstants.mCurrentLocation.getLongitude());
                                UtilConstants.mLastUpdateTime.toString();
                                String lat = UtilConstants.mLatitude.toString();
                                String lon = UtilConstants.mLongitute.toString();
                                String time = UtilConstants.mLastUpdateTime.toString();
                                //progress dailog
                                progressDialog = new ProgressDialog(MenuActivity.this);
                                progressDialog.setMessage("Processing...");
                                progressDialog.show();
                                progressDialog.setCancelable(false);
                                MarksTask task = new MarksTask();
                                // The first six arguments match attendance. Index 6, the
                                // registration number, is what MarksTask sends as reg_no.
                                task.execute(stud_id, app_no, lat, lon, time, "student", anna_univer);
                            } else {
                                UtilConstants.startLocationUpdates();
                            }
                        }

                    }
                } else if (position == 4) {
                    // Timetable skips the connectivity and location checks. With no network the
                    // task returns null, and the error toast is shown instead.
                    drawerLayout.closeDrawer(drawer);
                    //progress dailog
                    progressDialog = new ProgressDialog(MenuActivity.this);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    TimeTableTask task = new TimeTableTask();
                    task.execute(stud_id, class_id, "student");
                } else if (position == 5) {
                    // Assignment/test, like timetable, sends only the two ids and the "student"
                    // app type.
                    drawerLayout.closeDrawer(drawer);
                    progressDialog = new ProgressDialog(MenuActivity.this);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    AssignmentTestTask task = new AssignmentTestTask();
                    task.execute(stud_id, class_id, "student");
                } else if (position == 6) {
                    drawerLayout.closeDrawer(drawer);
                    internet = utilConstants.checkConnection();
                    if (!internet) {
                        showSnack(internet);
                    } else {

                        if (ContextCompat.checkSelfPermission(MenuActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            showSnackbar(R.string.permission_rationale,
                                    android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Request permission. It's possible this can be
                                            // auto answered if device policy sets the permission
                                            // in a given state or the user denied the permission
                                            // previously and checked "Never ask again".
                                            ActivityCompat.requestPermissions(MenuActivity.this,
                                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                                    REQUEST_PERMISSIONS_LOCATION_REQUEST_CODE);
                                        }
                                    });

                        } else {
                            // Academic calendar sends class_id in slot 1, where attendance and
                            // marks send app_no. The other slots match theirs.
                            boolean statusGPS = utilConstants.CheckGpsStatus();
                            if (statusGPS) {
                                UtilConstants.startLocationUpdates();
                                UtilConstants.mLatitude = String.valueOf(UtilConstants.mCurrentLocation.getLatitude());
                                UtilConstants.mLongitute = String.valueOf(UtilConstants.mCurrentLocation.getLongitude());
                                UtilConstants.mLastUpdateTime.toString();
                                String lat = UtilConstants.mLatitude.toString();
                                String lon = UtilConstants.mLongitute.toString();
                                String time = UtilConstants.mLastUpdateTime.toString();
                                //progress dailog
                                progressDialog = new ProgressDialog(MenuActivity.this);
                                progressDialog.setMessage("Processing...");
                                progressDialog.show();
                                progressDialog.setCancelable(false);
                                AcademicCalendarTask task = new AcademicCalendarTask();
                                task.execute(stud_id, class_id, lat, lon, time, "student");
                            } else {
                                UtilConstants.startLocationUpdates();
                            }
                        }

                    }
                } else if (position == 7) {
                    drawerLayout.closeDrawer(drawer);
                    // Feedback opens only when sfb is "Y" and the local subjects table has rows.
                    // Subjects are never fetched here, so they must already have been loaded
                    // through the subjects path.
                    if (sfb.equalsIgnoreCase("Y")) {
                        subjects_array_from_db = dbs.Get_Profiles();
                        if (subjects_array_from_db.size() > 0) {
                            Intent intent = new Intent(MenuActivity.this, FeedbackSubjectActivity.class);
                            intent.putExtra("student_id", stud_id);
                            startActivity(intent);
                        } else {
                            Toasty.warning(MenuActivity.this, "No Data Found on Subjects, please sync with Subject", Toast.LENGTH_SHORT, true).show();
                        }
                    } else {
                        Toasty.warning(MenuActivity.this, "Submission of feedback is closed", Toast.LENGTH_SHORT, true).show();
                    }
                } else if (position == 8) {
                    drawerLayout.closeDrawer(drawer);
                    //progress dailog
                    progressDialog = new ProgressDialog(MenuActivity.this);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    // SupportTask takes two arguments: the student id and the app type.
                    SupportTask task = new SupportTask();
                    task.execute(stud_id, "student");
                } else if (position == 9) {
                    drawerLayout.closeDrawer(drawer);
                    // Notifications need no request from this screen. The notification screen gets
                    // only the student id.
                    Intent intent = new Intent(MenuActivity.this, NotificationActivity.class);
                    intent.putExtra("student_id", stud_id);
                    startActivity(intent);

                }
            }
        });

        // Fixed items are indexed apart from the scrolling items, starting again at 0: change
        // password first, then exit.
        drawer.addFixedItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_settings_black_24dp))
                .setTextPrimary(getString(R.string.change_pass)));

        // Fixed item
        drawer.addFixedItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_exit_to_app_black_24dp))
                .setTextPrimary(getString(R.string.exit)));
        drawer.setOnFixedItemClickListener(new DrawerItem.OnItemClickListener() {
            @Override
            public void onClick(final DrawerItem item, long id, final int position) {


                if (position == 0) {
                    drawerLayout.closeDrawer(drawer);
                    Intent inte = new Intent(MenuActivity.this, ChangePasswordActivity.class);
                    inte.putExtra("student_id", stud_id);
                    startActivity(inte);
                } else if (position == 1) {
                    drawerLayout.closeDrawer(drawer);
                    // Exit reuses onBackPressed, so it asks for confirmation instead of finishing
                    // directly.
                    onBackPressed();
                }

            }
        });

        // The header name is stud_name, which is null when the login JSON was absent or parsing
        // stopped before that key.
        drawer.addProfile(new DrawerProfile()
                .setId(1)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.dashboard_bkg))
                .setName(stud_name)
                .setDescription(getString(R.string.peri)));

    }

    //Custom Pop Up Code
    private void customPopUp() {
        try {
            // The popup layout goes into the single myDialog created in onCreate, so repeated
            // calls reuse the same dialog object. Any exception is printed and no popup is shown.
            myDialog.setContentView(R.layout.custompopup);

            Button btnClose = (Button) myDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame around it.
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            myDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told about configuration changes so that its navigation icon stays in
        // step.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after the drawer has restored its state, so the toolbar icon matches
        // whether the drawer is open.
        drawerToggle.syncState();
    }

    //location ==================================================================================
    private static final int REQUEST_PERMISSIONS_LOCATION_REQUEST_CODE = 34;
    Context context;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the permission prompt comes back each time the screen returns
        // while fine location is still missing.
        if (!utilConstants.checkPermissions()) {
            requestPermission();
        }
        // Register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);

    }

    /**
     * Requests the location permission unless a rationale should be shown first.
     */
    private void requestPermission() {
        // When Android reports that a rationale should be shown, this method does nothing. The
        // rationale snackbar appears only from the button and drawer paths that need location.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (!shouldProvideRationale) {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_LOCATION_REQUEST_CODE);

        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called by ConnectivityReceiver after this activity registered itself in onResume. Each
        // change toggles the layout and shows a snackbar.
        showSnack(isConnected);
    }

    // showing the snackbar
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        // Connected: the grid is shown, the offline frame hidden and the animation stopped.
        // Disconnected: the looping antenna animation plays in the frame and the grid is hidden.
        if (isConnected) {
            message = "Good! Connected to Internet";
            color = Color.WHITE;
            linear_main.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            animationView.cancelAnimation();
        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            // The asset folder is set before the animation file, so images that the animation
            // refers to are loaded from "images/".
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("antenna.json");
            animationView.loop(true);
            animationView.playAnimation();
            linear_main.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.linear_main), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // snackbar_text is the Material library's id for the message TextView. It is coloured
        // white when online and red when offline.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }


    /**
     * Each block compares the clicked view's id with one button. The blocks are separate ifs, so
     * every one is tested on each click.
     */
    @Override
    public void onClick(View v) {
        // Profile opens without any connectivity check and passes the login JSON and the photo.
        if (v.getId() == btnProfile.getId()) {
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("result", result);
            intent.putExtra("bitmap", bmp);
            startActivity(intent);
        }
        if (v.getId() == btnMarks.getId()) {
            internet = utilConstants.checkConnection();
            if (!internet) {
                showSnack(internet);
            } else {

                // Without fine location, a snackbar that stays until OK is tapped offers the
                // permission request. No marks request is sent on this tap.
                if (ContextCompat.checkSelfPermission(MenuActivity.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    showSnackbar(R.string.permission_rationale,
                            android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request permission. It's possible this can be
                                    // auto answered if device policy sets the permission
                                    // in a given state or the user denied the permission
                                    // previously and checked "Never ask again".
                                    ActivityCompat.requestPermissions(MenuActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            REQUEST_PERMISSIONS_LOCATION_REQUEST_CODE);
                                }
                            });

                } else {
                    boolean statusGPS = utilConstants.CheckGpsStatus();
                    if (statusGPS) {
                        UtilConstants.startLocationUpdates();
                        UtilConstants.mLatitude = String.valueOf(UtilConstants.mCurrentLocation.getLatitude());
                        UtilConstants.mLongitute = String.valueOf(UtilConstants.mCurrentLocation.getLongitude());
                        UtilConstants.mLastUpdateTime.toString();
                        String lat = UtilConstants.mLatitude.toString();
                        String lon = UtilConstants.mLongitute.toString();
                        String time = UtilConstants.mLastUpdateTime.toString();
                        //progress dailog
                        progressDialog = new ProgressDialog(MenuActivity.this);
                        progressDialog.setMessage("Processing...");
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        MarksTask task = new MarksTask();
                        task.execute(stud_id, app_no, lat, lon, time, "student", anna_univer);
                    } else {
                        UtilConstants.startLocationUpdates();
                    }
                }
            }

        }
        if (v.getId() == btnAtt.getId()) {
            internet = utilConstants.checkConnection();
            if (!internet) {
                showSnack(internet);
            } else {
                if (ContextCompat.checkSelfPermission(MenuActivity.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    showSnackbar(R.string.permission_rationale,
                            android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request permission. It's possible this can be
                                    // auto answered if device policy sets the permission
                                    // in a given state or the user denied the permission
                                    // previously and checked "Never ask again".
                                    ActivityCompat.requestPermissions(MenuActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            REQUEST_PERMISSIONS_LOCATION_REQUEST_CODE);
                                }
                            });

                } else {
                    boolean statusGPS = utilConstants.CheckGpsStatus();
                    if (statusGPS) {
                        UtilConstants.startLocationUpdates();
                        UtilConstants.mLatitude = String.valueOf(UtilConstants.mCurrentLocation.getLatitude());
                        UtilConstants.mLongitute = String.valueOf(UtilConstants.mCurrentLocation.getLongitude());
                        UtilConstants.mLastUpdateTime.toString();
                        String lat = UtilConstants.mLatitude.toString();
                        String lon = UtilConstants.mLongitute.toString();
                        String time = UtilConstants.mLastUpdateTime.toString();
                        //progress dailog
                        progressDialog = new ProgressDialog(MenuActivity.this);
                        progressDialog.setMessage("Processing...");
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        AttandanceCalendarTask task = new AttandanceCalendarTask();
                        task.execute(stud_id, app_no, lat, lon, time, "student");
                    } else {
                        UtilConstants.startLocationUpdates();
                    }
                }
            }
        }
        // Decision: flag false means fetch; flag true with 0 rows means fetch; flag true with,
        // say, 5 rows opens the subjects screen on the stored rows without a request.
        if (v.getId() == btnSubject.getId()) {
            SQLiteCheck = Shared_preference.getCheckDatabase(MenuActivity.this);
            subjects_array_from_db = dbs.Get_Profiles();
            if (SQLiteCheck == false) {
                //progress dailog
                progressDialog = new ProgressDialog(MenuActivity.this);
                progressDialog.setMessage("Processing...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                SubjectTask task = new SubjectTask();
                task.execute(stud_id, class_id, "student");
            } else {
                if (subjects_array_from_db.size() == 0) {
                    //progress dailog
                    progressDialog = new ProgressDialog(MenuActivity.this);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    SubjectTask task = new SubjectTask();
                    task.execute(stud_id, class_id, "student");
                } else {
                    Intent intent = new Intent(this, SubjectsActivity.class);
                    intent.putExtra("result", (String) null);
                    intent.putExtra("class_id", class_id);
                    intent.putExtra("student_id", stud_id);

                    startActivity(intent);
                }
            }


        }
        if (v.getId() == btnAcademicCalendra.getId()) {
            internet = utilConstants.checkConnection();
            if (!internet) {
                showSnack(internet);
            } else {
                if (ContextCompat.checkSelfPermission(MenuActivity.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    showSnackbar(R.string.permission_rationale,
                            android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request permission. It's possible this can be
                                    // auto answered if device policy sets the permission
                                    // in a given state or the user denied the permission
                                    // previously and checked "Never ask again".
                                    ActivityCompat.requestPermissions(MenuActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            REQUEST_PERMISSIONS_LOCATION_REQUEST_CODE);
                                }
                            });

                } else {
                    boolean statusGPS = utilConstants.CheckGpsStatus();
                    if (statusGPS) {
                        UtilConstants.startLocationUpdates();
                        UtilConstants.mLatitude = String.valueOf(UtilConstants.mCurrentLocation.getLatitude());
                        UtilConstants.mLongitute = String.valueOf(UtilConstants.mCurrentLocation.getLongitude());
                        UtilConstants.mLastUpdateTime.toString();
                        String lat = UtilConstants.mLatitude.toString();
                        String lon = UtilConstants.mLongitute.toString();
                        String time = UtilConstants.mLastUpdateTime.toString();
                        //progress dailog
                        progressDialog = new ProgressDialog(MenuActivity.this);
                        progressDialog.setMessage("Processing...");
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        AcademicCalendarTask task = new AcademicCalendarTask();
                        task.execute(stud_id, class_id, lat, lon, time, "student");
                    } else {
                        UtilConstants.startLocationUpdates();
                    }
                }
            }

        }

        // Unlike drawer position 7, a closed feedback switch shows no message here; the tap simply
        // does nothing.
        if (v.getId() == btnMenuFeedback.getId()) {
            if (sfb.equalsIgnoreCase("Y")) {
                subjects_array_from_db = dbs.Get_Profiles();
                if (subjects_array_from_db.size() > 0) {
                    Intent intent = new Intent(MenuActivity.this, FeedbackSubjectActivity.class);
                    intent.putExtra("student_id", stud_id);
                    startActivity(intent);
                } else {
                    Toasty.warning(MenuActivity.this, "No Data Found on Subjects, please sync with Subject", Toast.LENGTH_SHORT, true).show();
                }
            }
        }

        // Timetable, assignment/test and support fetch straight away, with no connectivity or
        // permission check.
        if (v.getId() == btnTimetable.getId()) {
            //progress dailog
            progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            TimeTableTask task = new TimeTableTask();
            task.execute(stud_id, class_id, "student");

        }

        if (v.getId() == btnMenuAssignTest.getId()) {
            //progress dailog
            progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            AssignmentTestTask task = new AssignmentTestTask();
            task.execute(stud_id, class_id, "student");
        }

        if (v.getId() == btnSupport.getId()) {
            //progress dailog
            progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            SupportTask task = new SupportTask();
            task.execute(stud_id, "student");
        }
        // Notifications open directly with only the student id, as in the drawer.
        if (v.getId() == btnMenuNotification.getId()) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("student_id", stud_id);
            startActivity(intent);
        }


    }

    /**
     * Builds an untitled, non-cancellable dialog with a looping loading animation. It also
     * reassigns animationView, so later showSnack calls act on this dialog's view.
     */
    private void showDialogLoading() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        View viewx = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        animationView = (LottieAnimationView) viewx.findViewById(R.id.animation);
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("loading_anim.json");
        animationView.loop(true);
        animationView.playAnimation();
        dialog.setContentView(viewx);
        dialog.show();
    }

    /**
     * LENGTH_INDEFINITE keeps the bar until its action is tapped or another snackbar replaces it.
     * The listener passed in decides what the action does.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener)
                .show();
    }


    // Exit Application
    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so back finishes the activity only after "yes".
        // setCancelable(false) stops the dialog from closing on an outside tap or on back.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Are you sure, You want to exit.");

        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });

        // "No" only closes the dialog and leaves the menu as it was.
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void doReturnBack() {
        finish();
    }

    //Assignment/Test
    private class AssignmentTestTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * POSTs student_id, class_id and app_type (arguments 0 to 2) and returns the reply as one
         * string. It returns null when any caught exception happens before the reply is fully
         * read.
         */
        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            String output = null;
            try {

                url = new URL("https://portal.example/app_service/pharmacy/students_corner/asstest.php");


                // The cast holds because the URL scheme is https.
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                // setDoOutput is needed before getOutputStream, which carries the JSON body.
                httpURLConnection.setDoOutput(true);


                httpURLConnection.setRequestMethod("POST");


                // The body is labelled as JSON, matching the JSONObject text written below rather
                // than form fields.
                httpURLConnection.setRequestProperty("Content-Type", "application/json");


                httpURLConnection.connect();

                //Write Data Into Server


                //Create JSONObject here
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("student_id", strings[0]);
                jsonParam.put("class_id", strings[1]);
                jsonParam.put("app_type", strings[2]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // writeBytes keeps only the low eight bits of each char, so every character
                // becomes one byte. Values outside Latin-1 reach the server altered.
                wr.writeBytes(jsonParam.toString());
                //Read values from server


                BufferedReader br;
                // getInputStream sends the request and waits for the reply. An HTTP error status
                // makes it throw IOException, which leaves output null and leads to the error
                // toast.
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String getLine;
                // An error part-way through goes to the IOException catch, and output stays
                // null. readLine drops line breaks, so a multi-line body arrives joined into
                // one line.
                while ((getLine = br.readLine()) != null) {

                    sb.append(getLine);

                }
                output = sb.toString();


                wr.flush();
                wr.close();

                // The connection is released only after the whole reply has been read into output.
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
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("Assignment/Test  ", "" + s);
            // Dismisses the dialog held in the shared field before deciding what to show next.
            progressDialog.dismiss();
            if (s == null) {
                Toasty.error(MenuActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }
            // Only this exact text, compared without regard to case, counts as no data. The same
            // empty list written with extra spaces would not match and would open the screen.
            if (!s.equalsIgnoreCase("{\"ass_test_details\":[]}")) {
                Intent intent = new Intent(MenuActivity.this, AssignmentTestActivity.class);
                // The whole reply goes to AssignmentTestActivity as "result" for that screen to
                // parse.
                intent.putExtra("result", s);
                startActivity(intent);
            } else {
                Toasty.warning(MenuActivity.this, "No Data Found on Assignment/Test!!!", Toast.LENGTH_SHORT, true).show();

            }

        }
    }

    //TimeTable
    private class TimeTableTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            String output = null;
            try {

                url = new URL("https://portal.example/app_service/pharmacy/students_corner/timetable.php");


                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);


                httpURLConnection.setRequestMethod("POST");


                httpURLConnection.setRequestProperty("Content-Type", "application/json");


                httpURLConnection.connect();

                //Write Data Into Server


                //Create JSONObject here
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("student_id", strings[0]);
                jsonParam.put("class_id", strings[1]);
                jsonParam.put("app_type", strings[2]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                //Read values from server


                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String getLine;
                while ((getLine = br.readLine()) != null) {

                    sb.append(getLine);

                }
                output = sb.toString();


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
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("subjects  ", "" + s);
            progressDialog.dismiss();
            if (s == null) {
                Toasty.error(MenuActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }
            // The text "null" (a JSON null body) means there is no timetable. Any other text, an
            // empty string included, opens the screen.
            if (!s.equals("null")) {
                Intent intent = new Intent(MenuActivity.this, TimeTableActivity.class);
                intent.putExtra("result", s);
                startActivity(intent);
            } else {
                Toasty.warning(MenuActivity.this, "No Data Found on Time Table!!!", Toast.LENGTH_SHORT, true).show();

            }

        }
    }

    //Academic Calendar
    private class AcademicCalendarTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            String output = null;
            try {

                url = new URL("https://portal.example/app_service/pharmacy/students_corner/academic_cal.php");


                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);


                httpURLConnection.setRequestMethod("POST");


                httpURLConnection.setRequestProperty("Content-Type", "application/json");


                httpURLConnection.connect();

                //Write Data Into Server


                //Create JSONObject here
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("student_id", strings[0]);
                jsonParam.put("class_id", strings[1]);
                jsonParam.put("lat", strings[2]);
                jsonParam.put("long", strings[3]);
                jsonParam.put("time", strings[4]);
                jsonParam.put("app_type", strings[5]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                //Read values from server


                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String getLine;
                while ((getLine = br.readLine()) != null) {

                    sb.append(getLine);

                }
                output = sb.toString();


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
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("subjects  ", "" + s);
            progressDialog.dismiss();
            if (s == null) {
                Toasty.error(MenuActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }
            // Only the exact text "null" counts as no data. Any other reply is handed to the
            // academic calendar screen.
            if (!s.equals("null")) {
                Intent intent = new Intent(MenuActivity.this, AcademicCalendarActivity.class);
                intent.putExtra("result", s);
                startActivity(intent);
            } else {
                Toasty.warning(MenuActivity.this, "No Data Found on Subjects!!!", Toast.LENGTH_SHORT, true).show();

            }

        }
    }

    //Marks
    private class MarksTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            String output = null;
            try {

                url = new URL("https://portal.example/app_service/pharmacy/students_corner/arrear_details.php");


                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);


                httpURLConnection.setRequestMethod("POST");


                httpURLConnection.setRequestProperty("Content-Type", "application/json");


                httpURLConnection.connect();

                //Write Data Into Server


                //Create JSONObject here
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("student_id", strings[0]);
                jsonParam.put("stud_id", strings[1]);
                jsonParam.put("lat", strings[2]);
                jsonParam.put("long", strings[3]);
                jsonParam.put("time", strings[4]);
                jsonParam.put("app_type", strings[5]);
                jsonParam.put("reg_no", strings[6]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                //Read values from server


                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String getLine;
                while ((getLine = br.readLine()) != null) {

                    sb.append(getLine);

                }
                output = sb.toString();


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
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("subjects  ", "" + s);
            progressDialog.dismiss();
            if (s == null) {
                Toasty.error(MenuActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }
            if (!s.equals("null")) {
                Intent intent = new Intent(MenuActivity.this, MarksActivity.class);
                intent.putExtra("result", s);
                // Besides the reply, the marks screen gets the student id and the exam type id and
                // name from the login JSON.
                intent.putExtra("student_id", stud_id);
                intent.putExtra("exam_id", exam_type_id);
                intent.putExtra("exam_name", exam_type_name);
                startActivity(intent);
            } else {
                Toasty.warning(MenuActivity.this, "No Data Found on Marks!!!", Toast.LENGTH_SHORT, true).show();

            }

        }
    }

    //Attandance
    private class AttandanceCalendarTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            String output = null;
            try {

                url = new URL("https://portal.example/app_service/pharmacy/students_corner/attendance_cal.php");


                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);


                httpURLConnection.setRequestMethod("POST");


                httpURLConnection.setRequestProperty("Content-Type", "application/json");


                httpURLConnection.connect();

                //Write Data Into Server


                //Create JSONObject here
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("student_id", strings[0]);
                jsonParam.put("stud_id", strings[1]);
                jsonParam.put("lat", strings[2]);
                jsonParam.put("long", strings[3]);
                jsonParam.put("time", strings[4]);
                jsonParam.put("app_type", strings[5]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                //Read values from server


                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String getLine;
                while ((getLine = br.readLine()) != null) {

                    sb.append(getLine);

                }
                output = sb.toString();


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
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("subjects  ", "" + s);
            progressDialog.dismiss();
            if (s == null) {
                Toasty.error(MenuActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }
            // Two no-data forms are recognised: the empty JSON array "[]" and the text "null".
            // Anything else opens the attendance screen.
            if (s.equalsIgnoreCase("[]")) {
                Toasty.warning(MenuActivity.this, "No Data Found on Attendence!!!", Toast.LENGTH_SHORT, true).show();
            } else if (!s.equals("null")) {
                Intent intent = new Intent(MenuActivity.this, AttendenceActivity.class);
                intent.putExtra("result", s);
                startActivity(intent);
            } else {
                Toasty.warning(MenuActivity.this, "No Data Found on Attendence!!!", Toast.LENGTH_SHORT, true).show();

            }

        }
    }

    //Subjects
    private class SubjectTaskFeedback extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            String output = null;
            try {

                url = new URL("https://portal.example/app_service/pharmacy/students_corner/subjects.php");


                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);


                httpURLConnection.setRequestMethod("POST");


                httpURLConnection.setRequestProperty("Content-Type", "application/json");


                httpURLConnection.connect();

                //Write Data Into Server


                //Create JSONObject here
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("class_id", strings[0]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                //Read values from server


                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String getLine;
                while ((getLine = br.readLine()) != null) {

                    sb.append(getLine);

                }
                output = sb.toString();
                // Cuts after the last ')' in the body: for "x)y" the result is "y". With no ')',
                // lastIndexOf gives -1, the start index becomes 0 and the whole body stays.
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
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("subjects  ", "" + s);
            progressDialog.dismiss();
            if (s == null) {
                Toasty.error(MenuActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }
            if (!s.equals("null")) {
                Intent intent = new Intent(MenuActivity.this, FeedbackSubjectActivity.class);
                intent.putExtra("result", s);
                intent.putExtra("class_id", class_id);
                startActivity(intent);
            } else {
                Toast.makeText(MenuActivity.this, "No Data Found!!!", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Fetches the class's subjects for the subjects screen and records in preferences whether the
     * fetch produced data. The subject button and drawer position 1 read that flag.
     */
    private class SubjectTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            String output = null;
            try {

                url = new URL("https://portal.example/app_service/pharmacy/students_corner/subjects.php");


                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);


                httpURLConnection.setRequestMethod("POST");


                httpURLConnection.setRequestProperty("Content-Type", "application/json");


                httpURLConnection.connect();

                //Write Data Into Server


                //Create JSONObject here
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("stud_id", strings[0]);
                jsonParam.put("class_id", strings[1]);
                jsonParam.put("app_type", strings[2]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                //Read values from server


                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String getLine;
                while ((getLine = br.readLine()) != null) {

                    sb.append(getLine);

                }
                output = sb.toString();
                // Same cut as the feedback task: everything up to and including the last ')'
                // anywhere in the body is dropped, so a ')' inside the data also moves the cut
                // point.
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
            return output;


        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("subjects  ", "" + s);
            progressDialog.dismiss();
            if (s == null) {
                Toasty.error(MenuActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }
            if (!s.equals("null")) {
                // Setting the flag true makes the next subjects tap skip the fetch when the table
                // has rows. The reply itself is passed along as "result".
                Shared_preference.setCheckDatabase(MenuActivity.this, true);
                Intent intent = new Intent(MenuActivity.this, SubjectsActivity.class);
                intent.putExtra("result", s);
                intent.putExtra("class_id", class_id);
                intent.putExtra("student_id", stud_id);
                startActivity(intent);
            } else {
                // Setting the flag false forces the next subjects tap to fetch again.
                Shared_preference.setCheckDatabase(MenuActivity.this, false);
                Toast.makeText(MenuActivity.this, "No Data Found on Subjects!!!", Toast.LENGTH_SHORT).show();

            }

        }
    }

    //Support
    private class SupportTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            String output = null;
            try {

                url = new URL("https://portal.example/app_service/pharmacy/students_corner/support.php");


                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);


                httpURLConnection.setRequestMethod("POST");


                httpURLConnection.setRequestProperty("Content-Type", "application/json");


                httpURLConnection.connect();

                //Write Data Into Server


                //Create JSONObject here
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("stud_id", strings[0]);
                jsonParam.put("app_type", strings[1]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                //Read values from server


                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String getLine;
                while ((getLine = br.readLine()) != null) {

                    sb.append(getLine);

                }
                output = sb.toString();

                // Everything up to and including the last ')' before the first '{' is dropped, so a
                // ')' inside a ticket's text stays; a body with no ')' there passes through whole.
                // The trimmed text is then matched as an exact literal in onPostExecute, so any
                // change here must keep that match working.
                output = output.substring(output.lastIndexOf(')', output.indexOf('{')) + 1);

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
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("subjects  ", "" + s);
            progressDialog.dismiss();
            if (s == null) {
                Toasty.error(MenuActivity.this, "Something went wrong! please check", Toast.LENGTH_SHORT, true).show();
                return;
            }
            // Both branches open the same list screen. For the empty-tickets form no "result" is
            // sent; any other reply is passed as "result".
            if (s.equals("{\"tickets\":[]}")) {
                Intent intent = new Intent(MenuActivity.this, SupportScreenListActivity.class);
                intent.putExtra("student_id", stud_id);
                intent.putExtra("class_id", class_id);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MenuActivity.this, SupportScreenListActivity.class);
                intent.putExtra("student_id", stud_id);
                intent.putExtra("class_id", class_id);
                intent.putExtra("result", s);
                startActivity(intent);
            }

        }
    }


}
