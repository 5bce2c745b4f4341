/*
 * Builds the attendance month grid and answers taps on it. refreshDays fills the static day_string
 * list with whole weeks of dates. getView turns each date into a day number, greyed outside the
 * month and coloured by the matching attendance record. setSelected highlights a tapped date, and
 * getPositionList writes that date's ten hourly marks into AttendenceActivity's static views, so
 * that activity must have set those views before a tap is handled. Records are matched by date
 * after their dashes are turned into slashes.
 */
package com.bratafen.studentscornerpharmacy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bratafen.studentscornerpharmacy.AttendenceActivity;
import com.bratafen.studentscornerpharmacy.R;
import com.bratafen.studentscornerpharmacy.Utils.AttandanceCalendarCollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The month grid of the attendance screen: the weeks the month spans, from the Sunday on or before
 * the 1st, each cell a "yyyy/MM/dd" date in day_string, coloured by that day's status.
 */
public class AttandanceCalendarAdapter extends BaseAdapter {
    /**
     * Static and replaced by each refreshDays call, so it holds the grid of whichever adapter
     * refreshed last.
     */
    public static List<String> day_string = new ArrayList<>();

    private final Context context;
    private final GregorianCalendar month;
    private final ArrayList<AttandanceCalendarCollection> attendance;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    private String selectedDate;

    public AttandanceCalendarAdapter(Context context, GregorianCalendar month, ArrayList<AttandanceCalendarCollection> attendance) {
        this.context = context;
        this.month = month;
        this.attendance = attendance;
        refreshDays();
    }

    public void refreshDays() {
        day_string = new ArrayList<>();
        // Works on a clone, so stepping through the days leaves the adapter's month unchanged.
        GregorianCalendar day = (GregorianCalendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Number of leading cells: DAY_OF_WEEK is 1 for Sunday, so a month that starts on a
        // Wednesday (4) gets 3 cells from the previous month.
        int lead = day.get(Calendar.DAY_OF_WEEK) - 1;
        // Rounds the leading cells plus the month's days up to a multiple of 7: with 3 leading
        // cells and 31 days, (3 + 31 + 6) / 7 * 7 = 35, which is five full weeks.
        int cells = (lead + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
        // Steps back to the Sunday that opens the first week, so the first cells carry the
        // previous month's dates.
        day.add(Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < cells; i++) {
            day_string.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public int getCount() {
        return day_string.size();
    }

    @Override
    public Object getItem(int position) {
        return day_string.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in, so every property below is set on each
        // call, including a transparent background.
        TextView dayView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.custom_calendar_day, parent, false));
        String date = day_string.get(position);
        String[] parts = date.split("/");
        // Strips leading zeros for display, so "05" becomes "5".
        dayView.setText(parts[2].replaceFirst("^0*", ""));
        // Cells are compared with the month by month number only; cells from the neighbouring
        // months are drawn grey.
        boolean inMonth = Integer.parseInt(parts[1]) == month.get(Calendar.MONTH) + 1;
        dayView.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
        AttandanceCalendarCollection day = find(date);
        int background = Color.TRANSPARENT;
        // Out-of-month cells get no status colour even when a record exists; any status other than
        // "present" or "absent" is drawn amber.
        if (day != null && inMonth) {
            background = day.status.equals("present") ? Color.parseColor("#A5D6A7")
                    : day.status.equals("absent") ? Color.parseColor("#EF9A9A") : Color.parseColor("#FFE082");
        }
        // The selection colour is applied last, so it overrides a status colour.
        if (date.equals(selectedDate)) {
            background = Color.parseColor("#90CAF9");
        }
        dayView.setBackgroundColor(background);
        return dayView;
    }

    /**
     * Only the date is stored; notifyDataSetChanged redraws the grid, which clears the previous
     * highlight.
     */
    public void setSelected(String date, View view, int position) {
        selectedDate = date;
        notifyDataSetChanged();
    }

    /**
     * Shows the hours of the chosen day on the attendance screen, with the ninth and tenth rows
     * only for days that have those hours.
     */
    public void getPositionList(String date, Activity activity) {
        AttandanceCalendarCollection day = find(date);
        // A date with no record hides the detail panel and shows a toast instead.
        if (day == null) {
            AttendenceActivity.atta_linear.setVisibility(View.GONE);
            Toast.makeText(activity, "No attendance on " + date, Toast.LENGTH_SHORT).show();
            return;
        }
        AttendenceActivity.attaDate.setText(date);
        String[] hours = {day.first_h, day.second_h, day.third_h, day.fourth_h, day.fiveth_h,
                day.sixth_h, day.seventh_h, day.eighth_h, day.nineth_h, day.tenth_h};
        TextView[] views = {AttendenceActivity.attaFirstH, AttendenceActivity.attaSecH, AttendenceActivity.attaThirdH,
                AttendenceActivity.attaFourthH, AttendenceActivity.attaFivthH, AttendenceActivity.attaSixthH,
                AttendenceActivity.attaSeventhH, AttendenceActivity.attaEightH, AttendenceActivity.attaNinethH,
                AttendenceActivity.attaTenthH};
        for (int i = 0; i < hours.length; i++) {
            // Hour code "1" shows Present, "2" Absent, and anything else a dash.
            views[i].setText(hours[i].equals("1") ? "Present" : hours[i].equals("2") ? "Absent" : "-");
        }
        // All ten views are filled, but rows nine and ten are shown only when class_hour is at
        // least 9 or 10.
        AttendenceActivity.linear_nineth.setVisibility(day.class_hour >= 9 ? View.VISIBLE : View.GONE);
        AttendenceActivity.linear_tenth.setVisibility(day.class_hour >= 10 ? View.VISIBLE : View.GONE);
        AttendenceActivity.atta_linear.setVisibility(View.VISIBLE);
    }

    private AttandanceCalendarCollection find(String date) {
        for (AttandanceCalendarCollection day : attendance) {
            // Record dates use dashes and grid cells use slashes, so a "yyyy-MM-dd" record matches
            // the "yyyy/MM/dd" cell; if two records share a date, the first one wins.
            if (day.date.replace('-', '/').equals(date)) {
                return day;
            }
        }
        return null;
    }
}
