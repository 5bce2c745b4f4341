/*
 * Exercises the dashboard's study screens for student 100001, and for 100003 where data is
 * missing. Each test signs in through Host.signIn, opens a screen with Host.submit or Host.tapRow,
 * and checks texts, list counts, chart entries, calendar cells, downloaded files and viewer
 * intents. Host.prepare empties target/sdcard/iGURU on each launch, so every test starts with no
 * downloads. Host.offline makes HTTPS fail, so the tests can check the error toasts and that the
 * current screen stays in front.
 */
package com.bratafen.studentscornerpharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratafen.studentscornerpharmacy.Handler.DatabaseHandlerSubjects;
import com.bratafen.studentscornerpharmacy.adapter.AttandanceCalendarAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** The dashboard and its study jobs, signed in through the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    private static Activity dashboard() {
        return Host.signIn("100001", "pharma@123");
    }

    /**
     * Host.submit returns the started screen, or the same menu when the tap only produced a toast.
     */
    private static Activity open(Activity menu, int tile) {
        return Host.submit(menu, tile);
    }

    @Test
    public void everyTileAndDrawerItemReachesItsJob() {
        Activity menu = dashboard();
        // The three arrays run in parallel. For example, index 2 pairs the btnAttd tile with the
        // drawer label "Attendance" and the screen ".AttendenceActivity".
        int[] tiles = {R.id.btnMenuProfile, R.id.btnMenuSub, R.id.btnAttd, R.id.btnMenuMarks, R.id.btnTimetable,
                R.id.btnMenuAssignTest, R.id.btnAcademic, R.id.btnMenuFeedback, R.id.btnSupport, R.id.btnMenuNotification};
        String[] items = {"Profile", "Subjects", "Attendance", "Marks", "Timetable", "Assignments and Tests",
                "Academic Calendar", "Feedback", "Support", "Notifications"};
        String[] screens = {".ProfileActivity", ".SubjectsActivity", ".AttendenceActivity", ".MarksActivity", ".TimeTableActivity",
                ".AssignmentTestActivity", ".AcademicCalendarActivity", ".FeedbackSubjectActivity", ".SupportScreenListActivity",
                ".NotificationActivity"};
        // Host.tap searches this drawer's view tree for a TextView whose text matches, ignoring
        // case, and clicks its nearest clickable ancestor.
        View drawer = menu.findViewById(R.id.drawer);
        // Stores the subjects first. Otherwise the Feedback tile answers with a toast, and
        // Host.nextScreen would return "toast: …" instead of the screen name.
        open(menu, R.id.btnMenuSub);
        for (int i = 0; i < tiles.length; i++) {
            // Clicked directly rather than through Host.submit, so the started screen is never
            // created and the menu stays in front for the drawer tap.
            menu.findViewById(tiles[i]).performClick();
            // The label is used as the assertion message so a failure names the entry.
            // Host.nextScreen consumes the intent, so the following wait sees only the drawer's
            // intent.
            assertEquals(items[i], screens[i], Host.nextScreen(menu));
            Host.tap(drawer, items[i]);
            assertEquals(items[i], screens[i], Host.nextScreen(menu));
        }
        assertNotNull(Host.shown(menu, "Pharmacy College"));
    }

    @Test
    public void profileShowsTheSignedInStudent() {
        Activity profile = open(dashboard(), R.id.btnMenuProfile);
        assertEquals("Priya Sharma", Host.text(profile, R.id.stud_name));
        assertEquals("14 May 2004", Host.text(profile, R.id.dob));
        assertEquals("B.Pharm III Year A", Host.text(profile, R.id.year_sec));
        assertEquals("9876511111", Host.text(profile, R.id.father_number));
        // Only checks that some image was set on the profile picture.
        assertNotNull(((ImageView) profile.findViewById(R.id.img_cir_profile)).getDrawable());
    }

    @Test
    public void marksShowArrearsCgpaAndGradePointBars() {
        Activity marks = open(dashboard(), R.id.btnMenuMarks);
        assertEquals("2", Host.text(marks, R.id.current));
        assertEquals("2", Host.text(marks, R.id.historical));
        // Current and historical arrear counts, plus the CGPA formatted to two decimals.
        assertEquals("4.18", Host.text(marks, R.id.cgpa));

        Activity chart = Host.tapRow(marks, R.id.listView_marks, 0);
        assertTrue(chart instanceof MarkChartActivity);
        IBarDataSet bars = ((BarChart) chart.findViewById(R.id.barChart)).getData().getDataSetByIndex(0);
        // Expected grade points per subject of the first exam. Each bar's x is its index, so the
        // second subject sits at x = 1 with 0 points.
        float[] points = {9, 0, 8, 10};
        assertEquals(points.length, bars.getEntryCount());
        for (int i = 0; i < points.length; i++) {
            assertEquals(i, bars.getEntryForIndex(i).getX(), 0f);
            assertEquals(points[i], bars.getEntryForIndex(i).getY(), 0f);
        }
        // One detail row per bar.
        assertEquals(4, ((ListView) chart.findViewById(R.id.listView_marks_details)).getAdapter().getCount());

        Activity semester = Host.tapRow(marks, R.id.listView_marks, 1);
        assertEquals(7.2f, ((BarChart) semester.findViewById(R.id.barChart)).getData().getDataSetByIndex(0).getEntryForIndex(3).getY(), 0f);
        // Offline, the exam row leaves the marks screen in front. The failure is reported with the
        // credentials toast rather than a network message.
        Host.offline(() -> assertEquals(marks, Host.tapRow(marks, R.id.listView_marks, 0)));
        assertEquals("Invalid Credentials !", Host.toast());

        // Only the class of the historical screen is checked; it is not started, so marks stays in
        // front for the next tap.
        marks.findViewById(R.id.hist_linear).performClick();
        assertEquals(".HistoricalArrearActivity", Host.nextScreen(marks));
        Activity current = Host.submit(marks, R.id.curr_linear);
        // Two current arrears, matching the "2" shown on the marks screen.
        assertEquals(2, ((ListView) current.findViewById(R.id.listView_current)).getAdapter().getCount());
    }

    @Test
    public void marksChartPlotsEachSubjectOnceAfterResume() {
        Activity chart = Host.tapRow(open(dashboard(), R.id.btnMenuMarks), R.id.listView_marks, 0);
        // A bare Instrumentation pauses and resumes the chart screen. The bar count must stay 4
        // afterwards, so a resume must not plot the subjects again.
        Instrumentation host = new Instrumentation();
        host.callActivityOnPause(chart);
        host.callActivityOnResume(chart);
        assertEquals(4, ((BarChart) chart.findViewById(R.id.barChart)).getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void examWithoutMarksSaysSo() {
        // Student 100003's exam has no marks, so the row tap returns the same marks screen with a
        // toast.
        Activity marks = open(Host.signIn("100003", "ooty@2006", "0a0a0a0a0a0a0003"), R.id.btnMenuMarks);
        assertEquals(marks, Host.tapRow(marks, R.id.listView_marks, 0));
        assertEquals("No data found !", Host.toast());
    }

    private static Activity december() {
        Activity attendance = open(dashboard(), R.id.btnAttd);
        // Steps back one month per click until the header reads December 2026, the month the
        // expected attendance data belongs to.
        while (!Host.text(attendance, R.id.tv_month).equals("December 2026")) {
            attendance.findViewById(R.id.ib_prev).performClick();
        }
        return attendance;
    }

    @Test
    public void attendanceGridMarksDaysAndShowsTheirHours() {
        Activity attendance = december();
        assertEquals("74.42 %", Host.text(attendance, R.id.attd_per));
        GridView grid = attendance.findViewById(R.id.gv_calendar);
        // day_string is the adapter's static list of cell dates as yyyy/MM/dd, index-aligned with
        // the grid. Finding 2026/12/01 locates the first of December among the leading cells of
        // the previous month.
        int first = AttandanceCalendarAdapter.day_string.indexOf("2026/12/01");
        int[] colours = new int[3];
        // The first three days of December must each have a different background colour, so three
        // different statuses are drawn differently.
        for (int i = 0; i < 3; i++) {
            colours[i] = ((ColorDrawable) grid.getAdapter().getView(first + i, null, grid).getBackground()).getColor();
        }
        assertNotEquals(colours[0], colours[1]);
        assertNotEquals(colours[1], colours[2]);
        assertNotEquals(colours[0], colours[2]);

        // Tapping 3 December fills the hour details: the third hour absent, the ninth present, and
        // no tenth-hour row.
        grid.performItemClick(grid.getAdapter().getView(first + 2, null, grid), first + 2, first + 2);
        assertEquals("2026/12/03", Host.text(attendance, R.id.atta_date));
        assertEquals("Absent", Host.text(attendance, R.id.third_h));
        assertEquals("Present", Host.text(attendance, R.id.nineth_h));
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.linear_nineth).getVisibility());
        assertEquals(View.GONE, attendance.findViewById(R.id.linear_tenth).getVisibility());
        // The next day shows a tenth-hour row, so the rows shown follow the hours recorded for the
        // tapped day.
        grid.performItemClick(grid.getAdapter().getView(first + 3, null, grid), first + 3, first + 3);
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.linear_tenth).getVisibility());

        attendance.findViewById(R.id.ib_prev).performClick();
        assertEquals("November 2026", Host.text(attendance, R.id.tv_month));
        attendance.findViewById(R.id.Ib_next).performClick();
        assertEquals("December 2026", Host.text(attendance, R.id.tv_month));
    }

    @Test
    public void attendanceMonthsMoveOneAtATime() {
        AttendenceActivity attendance = (AttendenceActivity) open(dashboard(), R.id.btnAttd);
        View previous = attendance.findViewById(R.id.ib_prev);
        View next = attendance.findViewById(R.id.Ib_next);
        // Twelve steps back, then one forward, must change the header, so each click moves exactly
        // one month.
        for (int i = 0; i < 12; i++) {
            previous.performClick();
        }
        String yearAgo = Host.text(attendance, R.id.tv_month);
        next.performClick();
        assertNotEquals(yearAgo, Host.text(attendance, R.id.tv_month));
        // From 31 January, one month forward must read February 2025. Rolling the day over instead
        // (31 February → 3 March) would show March.
        attendance.cal_month.set(2025, Calendar.JANUARY, 31);
        next.performClick();
        assertEquals("February 2025", Host.text(attendance, R.id.tv_month));
        // Likewise, from 31 March one month back must land in February, not roll over into March.
        attendance.cal_month.set(2025, Calendar.MARCH, 31);
        previous.performClick();
        assertEquals("February 2025", Host.text(attendance, R.id.tv_month));
    }

    @Test
    public void attendanceGridEndsWithTheMonthsLastWeek() {
        Activity attendance = december();
        GridView grid = attendance.findViewById(R.id.gv_calendar);
        // 2026 ends on a Thursday, so the grid completes that week with 1 and 2 January 2027. The
        // last cell is Saturday 2 January.
        int last = grid.getAdapter().getCount() - 1;
        assertEquals("2027/01/02", AttandanceCalendarAdapter.day_string.get(last));
        // Tapping a cell of the next month switches the calendar to that month.
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        assertEquals("January 2027", Host.text(attendance, R.id.tv_month));
    }

    @Test
    public void subjectsAreStoredRefreshedAndLeadToDownloadedMaterials() throws Exception {
        Activity subjects = open(dashboard(), R.id.btnMenuSub);
        ListView list = subjects.findViewById(R.id.listView_subjects);
        assertEquals(4, list.getAdapter().getCount());
        // The fetched subjects are also stored in the local table, 4 rows in both places.
        assertEquals(4, new DatabaseHandlerSubjects(subjects).Get_Profiles().size());

        refresh(subjects);
        // A refresh must replace the list, not append to it.
        assertEquals(4, list.getAdapter().getCount());

        Host.tapRow(subjects, R.id.listView_subjects, 3);
        // Subject 3 has no units, so a toast appears and no screen starts.
        assertEquals("No data! ", Host.toast());
        Activity units = Host.tapRow(subjects, R.id.listView_subjects, 0);
        assertTrue(units instanceof UnitListActivity);
        // Unit 4 has no materials, so the units screen stays in front.
        assertEquals(units, Host.tapRow(units, R.id.listView_units, 4));
        assertEquals("No data found on Units!!!", Host.toast());

        Activity materials = Host.tapRow(units, R.id.listView_units, 0);
        assertTrue(materials instanceof MaterialsListActivity);
        assertEquals(2, ((ListView) materials.findViewById(R.id.listView_othermaterial)).getAdapter().getCount());
        downloadThenOpen(materials, "Unit 1 Preformulation");
    }

    private static void refresh(Activity subjects) {
        // The activity is itself the refresh listener, so onRefresh is called directly. The toast
        // is reset so later checks see only this refresh's answer, and the wait ends once the
        // spinner stops.
        SwipeRefreshLayout swipe = subjects.findViewById(R.id.swipe_refresh_layout);
        ShadowToast.reset();
        ((SwipeRefreshLayout.OnRefreshListener) subjects).onRefresh();
        Host.waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void subjectsFromTheDrawerKeepTheStudentAndTheListThroughFailures() {
        Activity menu = dashboard();
        open(menu, R.id.btnMenuSub);
        DatabaseHandlerSubjects table = new DatabaseHandlerSubjects(menu);
        // Deletes the first stored subject so the drawer's Subjects screen, built from the table,
        // is missing it.
        table.Delete_Subject(table.Get_Profiles().get(0).get_id());
        Host.tap(menu.findViewById(R.id.drawer), "Subjects");
        Activity subjects = Host.answer(menu);
        assertNull(Host.shown(subjects, "Pharmaceutics"));
        // The refresh must restore the deleted subject without any toast.
        refresh(subjects);
        assertNull(Host.toast());
        assertNotNull(Host.shown(subjects, "Pharmaceutics"));

        // A failed refresh shows the error toast but keeps the rows already shown.
        Host.offline(() -> refresh(subjects));
        assertEquals("Something went wrong! please check", Host.toast());
        assertNotNull(Host.shown(subjects, "Pharmaceutics"));
        Host.offline(() -> Host.answer(Host.tap(subjects, "Documents")));
        assertEquals("Something went wrong! please check", Host.toast());

        Activity units = Host.tapRow(subjects, R.id.listView_subjects, 0);
        // Offline, the unit tap keeps the units screen in front. Going online again, the same tap
        // opens the materials.
        Host.offline(() -> assertEquals(units, Host.tapRow(units, R.id.listView_units, 0)));
        assertEquals("Something went wrong! please check", Host.toast());
        Activity materials = Host.tapRow(units, R.id.listView_units, 0);
        assertTrue(materials instanceof MaterialsListActivity);
    }

    private static Activity documents() {
        Activity subjects = open(dashboard(), R.id.btnMenuSub);
        Host.tap(subjects, "Documents");
        return Host.answer(subjects);
    }

    @Test
    public void otherDocumentsListDownloadAndOpen() throws Exception {
        Activity documents = documents();
        assertTrue(documents instanceof OtherDocumentsActivity);
        assertEquals(2, ((ListView) documents.findViewById(R.id.listView_othermaterial)).getAdapter().getCount());
        downloadThenOpen(documents, "Exam Schedule");
    }

    @Test
    public void refusedDownloadLeavesNoFileAndIsTriedAgain() {
        Activity documents = documents();
        ListView list = documents.findViewById(R.id.listView_othermaterial);
        // Row 1's download is refused. Both taps must fail with a toast, leave no file behind and
        // start no viewer, so a failed attempt is retried rather than treated as downloaded.
        View row = list.getAdapter().getView(1, null, list);
        for (int tap = 0; tap < 2; tap++) {
            ShadowToast.reset();
            row.findViewById(R.id.download_img_btn).performClick();
            Host.waitFor(() -> Host.toast() != null);
            assertEquals("Download Failed!.", Host.toast());
        }
        assertFalse(new File(Environment.getExternalStorageDirectory(), "iGURU/Holiday Circular.pdf").exists());
        assertNull(shadowOf(documents).getNextStartedActivity());
    }

    /**
     * The first tap downloads row 0 into iGURU/<purpose>.pdf under the external storage
     * Host.prepare set. The bytes are read as ISO-8859-1 so each byte maps to one character when
     * checking the %PDF header.
     */
    private static void downloadThenOpen(Activity screen, String purpose) throws Exception {
        ListView list = screen.findViewById(R.id.listView_othermaterial);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.download_img_btn).performClick();
        Host.waitFor(() -> Host.toast() != null);
        assertEquals("Download Completed Successfully!", Host.toast());
        File pdf = new File(Environment.getExternalStorageDirectory(), "iGURU/" + purpose + ".pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // Once the file exists, the same button opens it instead. The intent is only recorded, and
        // reading through the content resolver checks that the URI reaches the file.
        row.findViewById(R.id.download_img_btn).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        assertEquals("com.bratafen.studentscornerpharmacy.provider", uri.getAuthority());
        assertEquals('%', screen.getContentResolver().openInputStream(uri).read());
    }

    @Test
    public void academicCalendarShowsEventsByDate() {
        Activity calendar = open(dashboard(), R.id.btnAcademic);
        ListView events = calendar.findViewById(R.id.listView_academic);
        assertEquals(3, events.getAdapter().getCount());
        assertNotNull(Host.shown(calendar, "Department: Industrial visit to Coimbatore plant"));
        // Each adapter item is a String[] whose first element is the event date.
        assertEquals("2026-12-23", ((String[]) events.getAdapter().getItem(1))[0]);
    }

    @Test
    public void timetableDayShowsItsPeriods() {
        Activity timetable = open(dashboard(), R.id.btnTimetable);
        assertEquals(3, ((ListView) timetable.findViewById(R.id.listView_timetable)).getAdapter().getCount());
        // Row 1 is the second day. Its first and fourth periods are both Pharmacology.
        Activity day = Host.tapRow(timetable, R.id.listView_timetable, 1);
        assertEquals("Pharmacology", Host.text(day, R.id.subjectname1));
        assertEquals("Dr. Latha Devi", Host.text(day, R.id.staffname2));
        assertEquals("Pharmacology", Host.text(day, R.id.subjectname4));
    }

    @Test
    public void assignmentsAndTestsOfTheClass() {
        Activity list = open(dashboard(), R.id.btnMenuAssignTest);
        assertEquals(2, ((ListView) list.findViewById(R.id.listView_asstest)).getAdapter().getCount());
        assertNotNull(Host.shown(list, "Assignment: Tablet coating methods"));

        Activity menu = Host.signIn("100003", "ooty@2006", "0a0a0a0a0a0a0003");
        // Student 100003 has no assignments, so the menu stays in front with a toast.
        assertEquals(menu, open(menu, R.id.btnMenuAssignTest));
        assertEquals("No Data Found on Assignment/Test!!!", Host.toast());
        // Offline, both the assignments tile and the marks tile leave the menu in front with the
        // network error toast.
        Host.offline(() -> assertEquals(menu, open(menu, R.id.btnMenuAssignTest)));
        assertEquals("Something went wrong! please check", Host.toast());
        Host.offline(() -> assertEquals(menu, open(menu, R.id.btnMenuMarks)));
        assertEquals("Something went wrong! please check", Host.toast());
    }
}
