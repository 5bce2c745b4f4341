package com.bratafen.studentscornerpharmacy;

import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import io.realm.Realm;

/**
 * Base of the chart screens: opens the default Realm while the screen is in front and styles
 * charts and their data with the typeface mTf that the subclass loads.
 */
public abstract class RealmBaseActivity extends AppCompatActivity {

    protected Realm mRealm;
    protected Typeface mTf;

    @Override
    protected void onResume() {
        super.onResume();
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRealm.close();
    }

    protected void setup(BarChart chart) {
        chart.getXAxis().setTypeface(mTf);
        chart.getAxisLeft().setTypeface(mTf);
    }

    protected void styleData(BarData data) {
        data.setValueTypeface(mTf);
    }
}
