/*
 * Shows a student's profile screen from a JSON object in the launching intent's "result" extra, or
 * from stored profile data when that extra is absent, with an optional bitmap extra for the photo.
 * onCreate binds the views first and then reads the data and fills every text field in
 * FetchingProfileData, so bindActivity must run before anything touches a view. As the collapsing
 * app bar scrolls, onOffsetChanged turns the offset into a fraction of the scroll range. At fixed
 * thresholds it fades the toolbar title in and the expanded title block out. Two flags remember
 * the current visibility, so each fade runs only when a threshold is crossed.
 */
package com.bratafen.studentscornerpharmacy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.bratafen.studentscornerpharmacy.Utils.Shared_preference;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Fade length, in milliseconds, for the scroll-driven title changes.
     */
    private static final int ALPHA_ANIMATIONS_DURATION = 200;

    /**
     * Tracks the toolbar title's last fade; it starts false because onCreate hides the title at
     * once.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TextView mTitle;
    private LinearLayout mTitleContainer;
    CollapsingToolbarLayout collapsingToolbarLayout;

    ImageView profile_img;
    TextView profile_name;

    /**
     * Fraction of the scroll range at which the toolbar title fades in, for example 360 of 400
     * pixels.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    /**
     * Fraction at which the expanded title block fades out, for example 120 of 400 pixels.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    TextView stud_name_tv, stud_dept_tv, stud_year_tv, stud_app_no, stud_anna_uni, stud_dob, stud_mob, stud_blood_gp, stud_address, stud_father_name, stud_mother_name, stud_guardian_name, stud_father_no, stud_mother_no, stud_guardian_no;
    Bitmap bitmap = null;
    Bitmap myBitmap = null;

    URL perirfidurl = null;
    String output = null;

    String stud_id, stud_name, dept_name, className, app_no, anna_univer, dateofbirth, ph_no, blood_group, address, father_name, mother_name, guardian_name, father_number, mother_number, guardian_number, year;
    String profile_photo = null;
    String resultMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        bindActivity();

        Intent intent = getIntent();
        resultMessage = intent.getStringExtra("result");
        // Falls back to the stored copy, which must have the same JSON object shape.
        if (resultMessage == null) {
            resultMessage = Shared_preference.getProfileData(this);
        }

        bitmap = intent.getParcelableExtra("bitmap");

        mAppBarLayout.addOnOffsetChangedListener(this);

        // A zero duration hides the toolbar title immediately, which matches mIsTheTitleVisible
        // starting as false.
        startAlphaAnimation(mTitle, 0, View.INVISIBLE);

        FetchingProfileData(bitmap);

    }

    /**
     * Reads each key in order with getString. The first missing key or unparsable date stops
     * reading and leaves that field and all later ones null, but the views are still filled with
     * whatever was read. The parameter shadows the bitmap field, which holds the same value here.
     */
    private void FetchingProfileData(Bitmap bitmap) {

        try {
            JSONObject jsonObject = new JSONObject(resultMessage);

            stud_id = jsonObject.getString("student_id");
            stud_name = jsonObject.getString("student_name");
            dept_name = jsonObject.getString("department_name");
            className = jsonObject.getString("class_name");
            app_no = jsonObject.getString("applicationnumber");
            anna_univer = jsonObject.getString("annauniv_regno");
            String dobirth;
            dobirth = jsonObject.getString("dateofbirth");
            // Example: "2001-03-07" becomes "07 Mar 2001", with the month text following the
            // device's default locale.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
            String inputDateStr = dobirth;
            Date date = null;
            date = inputFormat.parse(inputDateStr);
            String outputDateStr = outputFormat.format(date);
            dateofbirth = outputDateStr;
            ph_no = jsonObject.getString("stud_contact_no");
            blood_group = jsonObject.getString("blood_group");
            address = jsonObject.getString("address");
            father_name = jsonObject.getString("father_name");
            mother_name = jsonObject.getString("mother_name");
            guardian_name = jsonObject.getString("guardian_name");
            father_number = jsonObject.getString("father_number");
            mother_number = jsonObject.getString("mother_number");
            guardian_number = jsonObject.getString("guardian_number");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Without a bitmap, the image from the layout stays in place.
        if (bitmap != null) {
            profile_img.setImageBitmap(bitmap);
        }
        // The name goes to three places: the collapsed toolbar title, the header and the detail
        // row.
        mTitle.setText(stud_name);
        profile_name.setText(stud_name);
        stud_name_tv.setText(stud_name);
        stud_dept_tv.setText(dept_name);
        stud_year_tv.setText(className);
        stud_app_no.setText(app_no);

        stud_anna_uni.setText(anna_univer);
        stud_dob.setText(dateofbirth);
        stud_mob.setText(ph_no);
        stud_blood_gp.setText(blood_group);
        stud_address.setText(address);
        stud_father_name.setText(father_name);
        stud_mother_name.setText(mother_name);
        stud_guardian_name.setText(guardian_name);
        stud_father_no.setText(father_number);
        stud_mother_no.setText(mother_number);
        stud_guardian_no.setText(guardian_number);
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Stops scroll callbacks while paused; onResume registers the listener again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    /**
     * Looks up every view that later methods use, so it must run before the data is read or the
     * listener is added.
     */
    private void bindActivity() {
        collapsingToolbarLayout = findViewById(R.id.main_collapsing);
        mAppBarLayout = findViewById(R.id.main_appbar);
        mToolbar = findViewById(R.id.main_toolbar);
        mTitle = findViewById(R.id.main_textview_title);
        mTitleContainer = findViewById(R.id.main_linearlayout_title);
        profile_img = findViewById(R.id.img_cir_profile);
        profile_name = findViewById(R.id.profile_name);
        mToolbar = findViewById(R.id.main_toolbar);
        mTitle = findViewById(R.id.main_textview_title);
        mTitleContainer = findViewById(R.id.main_linearlayout_title);
        mAppBarLayout = findViewById(R.id.main_appbar);

        stud_name_tv = findViewById(R.id.stud_name);
        stud_dept_tv = findViewById(R.id.dept_name);
        stud_year_tv = findViewById(R.id.year_sec);
        stud_app_no = findViewById(R.id.app_no);
        stud_anna_uni = findViewById(R.id.anna_univ);
        stud_dob = findViewById(R.id.dob);
        stud_mob = findViewById(R.id.mob);
        stud_blood_gp = findViewById(R.id.blood_gp);
        stud_address = findViewById(R.id.address);
        stud_father_name = findViewById(R.id.father_name);
        stud_mother_name = findViewById(R.id.mother_name);
        stud_guardian_name = findViewById(R.id.guardian_name);
        stud_father_no = findViewById(R.id.father_number);
        stud_mother_no = findViewById(R.id.mother_number);
        stud_guardian_no = findViewById(R.id.guardian_number);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Example: a range of 400 with offset -360 gives 0.9, which shows the toolbar title and
        // hides the title block. With a zero range, 0/0 gives NaN, both threshold checks fail, and
        // the title is hidden while the block is shown.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    /**
     * Fades the toolbar title in at or above 0.9 and out below it, but only when the state flips,
     * so repeated offsets in the same band start no new animation.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * Works opposite to the title: the block fades out at or above 0.3 and back in below it, again
     * only when the flag changes.
     */
    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * Fades alpha from 0 to 1 for VISIBLE and from 1 to 0 for any other value, and fill-after
     * keeps the final alpha. The view's visibility property itself is never changed, so a
     * faded-out view still takes up its space.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }
}
