/*
 * Drives the feedback, support, notification and bus screens as a user would: each test signs in
 * through Host.signIn, which relaunches the app and resets permissions, device id, GPS fix and
 * saved downloads. Then it taps tiles, drawer entries, list rows or the toolbar menu and checks
 * what the screen answers. Two accounts are used: 100001 with Host's default device id, and 100003
 * with its own id. Host.offline makes every HTTPS connection fail, so the tests can check how the
 * app reports a network failure. Host.submit and Host.answer wait until either a new screen starts
 * or a toast appears, so a refusal shows up as the same activity being returned.
 */
package com.bratafen.studentscornerpharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback, support, notifications and bus tracking through the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Holds the form's 21 rating bars in order (5 + 6 + 5 + 5). Bar i is set to 1 + i % 5, so the
     * values cycle 1…5: index 5 (ratingBar2_1) gets 1 and index 20 gets 1.
     */
    private static final int[] RATINGS = {R.id.ratingBar1_1, R.id.ratingBar1_2, R.id.ratingBar1_3, R.id.ratingBar1_4,
            R.id.ratingBar1_5, R.id.ratingBar2_1, R.id.ratingBar2_2, R.id.ratingBar2_3, R.id.ratingBar2_4, R.id.ratingBar2_5,
            R.id.ratingBar2_6, R.id.ratingBar3_1, R.id.ratingBar3_2, R.id.ratingBar3_3, R.id.ratingBar3_4, R.id.ratingBar3_5,
            R.id.ratingBar4_1, R.id.ratingBar4_2, R.id.ratingBar4_3, R.id.ratingBar4_4, R.id.ratingBar4_5};

    /**
     * Student 100001 signs in under Host.DEVICE_ID, and the screen that follows the sign-in is
     * returned.
     */
    private static Activity dashboard() {
        return Host.signIn("100001", "pharma@123");
    }

    /**
     * Host.signIn writes this third argument into ANDROID_ID after launch and before the sign-in
     * form is filled, so student 100003 signs in from its own device id.
     */
    private static Activity student3() {
        return Host.signIn("100003", "ooty@2006", "0a0a0a0a0a0a0003");
    }

    @Test
    public void feedbackReachesPortalAndComesBackPrefilled() {
        Activity menu = dashboard();
        // Opens Subjects first so the subject list is fetched and stored. Without this, Feedback
        // answers with the "please sync" toast checked in the next test.
        Host.submit(menu, R.id.btnMenuSub);
        Activity subjects = Host.submit(menu, R.id.btnMenuFeedback);
        assertTrue(subjects instanceof FeedbackSubjectActivity);
        Activity form = Host.tapRow(subjects, R.id.listView_subjects_feedback, 0);
        assertEquals("Pharmaceutics", Host.text(form, R.id.TextViewSubject));
        // Every bar gets a value, so the only thing the first Submit can lack is the remarks.
        for (int i = 0; i < RATINGS.length; i++) {
            ((RatingBar) form.findViewById(RATINGS[i])).setRating(1 + i % 5);
        }
        // Host.tap only idles the main looper once, so the toast is checked at once. The refusal
        // must come before any network work.
        Host.tap(form, "Submit");
        assertEquals("Please enter the remarks ! ", Host.toast());
        Host.type(form, R.id.remarks_edt, "Clear lectures \u2013 thank you");
        Host.tap(form, "Submit");
        // A successful submission is answered asynchronously, so this polls for up to 10 s for the
        // toast.
        Host.waitFor(() -> "Feedback Submitted".equals(Host.toast()));
        assertTrue(form.isFinishing());

        // Reopening the same subject starts a fresh form whose bars must come back with the
        // submitted values. For example, bar 7 must read 1 + 7 % 5 = 3, compared exactly.
        Activity again = Host.tapRow(subjects, R.id.listView_subjects_feedback, 0);
        for (int i = 0; i < RATINGS.length; i++) {
            assertEquals(1 + i % 5, ((RatingBar) again.findViewById(RATINGS[i])).getRating(), 0f);
        }
    }

    @Test
    public void feedbackNeedsSyncedSubjectsAndOpenSubmission() {
        // Sign-in leaves the subjects unsynced, so tapping the drawer's Feedback entry is refused
        // with a toast instead of opening a screen.
        Host.tap(dashboard().findViewById(R.id.drawer), "Feedback");
        assertEquals("No Data Found on Subjects, please sync with Subject", Host.toast());
        // The second student is refused with a different message.
        Host.tap(student3().findViewById(R.id.drawer), "Feedback");
        assertEquals("Submission of feedback is closed", Host.toast());
    }

    @Test
    public void supportTicketIsStoredAndListedNextTime() {
        Activity menu = dashboard();
        Activity tickets = Host.submit(menu, R.id.btnSupport);
        ListView list = tickets.findViewById(R.id.listView_support);
        // Student 100001 starts with 2 tickets on record.
        assertEquals(2, list.getAdapter().getCount());

        Activity form = Host.submit(tickets, R.id.fab);
        // Validation order: an unchosen issue type is reported before an empty description.
        Host.tap(form, "Submit");
        assertEquals("Select issue type !", Host.toast());
        ((Spinner) form.findViewById(R.id.issue_type_spi)).setSelection(3);
        Host.tap(form, "Submit");
        assertEquals("Please enter the description box !", Host.toast());
        Host.type(form, R.id.descrip_edt, "Semester marks of Pharmacology (Sem V) not shown \u2013 please check");
        Host.tap(form, "Submit");
        // The form closes only after the ticket is accepted, and the success toast is checked
        // after that.
        Host.waitFor(form::isFinishing);
        assertEquals("Ticket added successfully", Host.toast());

        // Opening Support again fetches the list anew. The new ticket is expected last, at
        // position 2 of 3.
        ListView updated = Host.submit(menu, R.id.btnSupport).findViewById(R.id.listView_support);
        assertEquals(3, updated.getAdapter().getCount());
        // getView with a null convertView inflates a standalone row, and Host.shown searches it
        // for the description text, ignoring case.
        assertNotNull(Host.shown(updated.getAdapter().getView(2, null, updated), "Semester marks of Pharmacology (Sem V) not shown \u2013 please check"));
    }

    @Test
    public void studentWithoutTicketsSeesEmptyAnimation() {
        Activity tickets = Host.submit(student3(), R.id.btnSupport);
        // With no tickets, the empty animation frame replaces the list.
        assertEquals(View.VISIBLE, tickets.findViewById(R.id.frame_menu).getVisibility());
        assertEquals(View.GONE, tickets.findViewById(R.id.listView_support).getVisibility());
    }

    @Test
    public void notificationsListTicketComments() {
        Activity menu = dashboard();
        // The notification screen starts while offline, and Host.answer waits on it until its
        // failed fetch shows a toast. The socket factory is restored afterwards.
        Host.offline(() -> Host.answer(Host.submit(menu, R.id.btnMenuNotification)));
        assertEquals("Something went wrong! please check", Host.toast());
        Activity notifications = Host.submit(menu, R.id.btnMenuNotification);
        ListView list = notifications.findViewById(R.id.listView_notification);
        // The adapter is only attached once the fetch finishes, so the test waits for it before
        // counting.
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertNotNull(Host.shown(notifications, "Marks updated"));

        Activity none = Host.submit(student3(), R.id.btnMenuNotification);
        // The empty frame is shown only after the background fetch, so the test waits for it. The
        // list must then be hidden.
        Host.waitFor(() -> none.findViewById(R.id.frame_menu_noti).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.listView_notification).getVisibility());
    }

    /**
     * The bus entry is a toolbar menu item, not a view, so it is triggered through the menu's
     * identifier action. The toast is reset first so a stale toast cannot satisfy Host.answer.
     */
    private static Activity tapBus(Activity menu) {
        ShadowToast.reset();
        Toolbar toolbar = menu.findViewById(R.id.toolbar);
        MenuItem bus = toolbar.getMenu().findItem(R.id.menu_bus);
        toolbar.getMenu().performIdentifierAction(bus.getItemId(), 0);
        return Host.answer(menu);
    }

    @Test
    public void busTrackingShowsTheBusPositionOrRefuses() {
        Activity maps = tapBus(dashboard());
        assertTrue(maps instanceof MapsActivity);
        // The text is filled asynchronously. The coordinates checked next differ from the device
        // fix set in Host.prepare (11.0168, 76.9558), so they must come from the bus data.
        Host.waitFor(() -> Host.text(maps, R.id.bus_position).startsWith("Bus 12 is at"));
        assertEquals("Bus 12 is at 11.0183, 76.9725\nas of 2026-12-17 07:40:00", Host.text(maps, R.id.bus_position));

        // The second student gets a toast, and no maps screen starts.
        tapBus(student3());
        assertEquals("Not Allowed! / You are not in Bus!", Host.toast());
    }
}
