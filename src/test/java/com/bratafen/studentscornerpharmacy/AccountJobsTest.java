/*
 * Robolectric tests that drive the account screens end to end: each test opens a screen, types
 * into fields, submits, and checks either the latest toast or the activity that comes next. The
 * private helpers chain these steps. signUpScreen sets the device's ANDROID_ID before opening the
 * sign-up form, signUp fills the application number and phone, and enterOtp types one digit per
 * box. Expected messages are compared as exact strings, spelling included, so any change to a
 * screen's toast text has to be mirrored here.
 */
package com.bratafen.studentscornerpharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up, OTP, password, forgot password and sign-in through the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static Activity signUpScreen(String deviceId) {
        Activity register = Host.launch();
        // ANDROID_ID is set before following on to the sign-up form, so each test can act as a
        // different device.
        Settings.Secure.putString(register.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        return Host.follow(Host.tap(register, "New User"));
    }

    private static Activity signUp(Activity screen, String applicationNo, String phone) {
        Host.type(screen, R.id.edApplicationNo, applicationNo);
        Host.type(screen, R.id.edPhone, phone);
        return Host.submit(screen, R.id.nextFab);
    }

    private static Activity enterOtp(Activity otpScreen, String otp) {
        int[] boxes = {R.id.pin_edit_one_rel, R.id.pin_edit_two_rel, R.id.pin_edit_three_rel,
                R.id.pin_edit_four_rel, R.id.pin_edit_five_rel, R.id.pin_edit_six_rel};
        // Types the OTP one character per box, so otp needs at least six characters; a shorter
        // string throws StringIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            Host.type(otpScreen, boxes[i], otp.substring(i, i + 1));
        }
        return Host.follow(otpScreen);
    }

    @Test
    public void locationDeniedForGoodIsAskedOnceNotOnEveryResume() {
        // Fine location is denied before launch; the test then checks that pausing and resuming
        // does not produce a new permission request.
        shadowOf(Host.prepare()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<RegisterScreenActivity> register = Robolectric.buildActivity(RegisterScreenActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(register.get()).getLastRequestedPermission();
        assertNotNull(asked);
        register.pause().resume();
        // assertSame compares identity, so any new request, even for the same permission, would be
        // a different object and fail.
        assertSame(asked, shadowOf(register.get()).getLastRequestedPermission());
    }

    @Test
    public void locationUpdatesEndWithTheAppsFirstScreen() {
        Activity register = Host.launch();
        Host.follow(Host.tap(register, "Existing User"));
        ShadowLocationManager gps = shadowOf((LocationManager) register.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
        // Exactly one GPS request must be active after moving on from the first screen, and
        // destroying that screen must remove it.
        assertEquals(1, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        new Instrumentation().callActivityOnDestroy(register);
        assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void signUpReachesOtpScreenAndRefusesBadInput() {
        // Submissions run from a five-digit application number and a five-digit phone, through an
        // unknown number and a wrong phone, to the valid pair, and each is checked by its exact
        // toast.
        Activity screen = signUpScreen("0a0a0a0a0a0a0002");
        signUp(screen, "10000", "9876500002");
        assertEquals("Enter the valid Application no!", Host.toast());
        signUp(screen, "100002", "98765");
        assertEquals("Enter the valid contact no!", Host.toast());
        signUp(screen, "999999", "9876500002");
        assertEquals("Invalid Registartion Number", Host.toast());
        signUp(screen, "100002", "9999999999");
        assertEquals("Mobile number mismatch! Contact your class incharge.", Host.toast());

        Activity otp = signUp(screen, "100002", "9876500002");
        assertTrue(otp instanceof OTPScreenCheckActivity);
        // The OTP screen shows the application number it was opened for.
        assertEquals("100002", Host.text(otp, R.id.user_name_txt));
    }

    @Test
    public void signUpRefusesAnotherStudentsDeviceAndAnExistingUser() {
        // With Host.DEVICE_ID as the device, the first attempt must fail on the device check, and
        // 100001 with its phone must fail as an existing user.
        Activity screen = signUpScreen(Host.DEVICE_ID);
        signUp(screen, "100002", "9876500002");
        assertEquals("Already this Device is Registered with a Student.", Host.toast());
        signUp(screen, "100001", "9876500001");
        assertEquals("User Already Exists", Host.toast());
    }

    @Test
    public void portalsOtpOpensPasswordScreenAndWrongOneIsRefused() {
        Activity otp = signUp(signUpScreen("0a0a0a0a0a0a0002"), "100002", "9876500002");
        String issued = otp.getIntent().getStringExtra("otp");
        // Chooses a code that cannot equal the issued one: "000000", or "111111" when "000000" was
        // issued.
        String wrong = issued.equals("000000") ? "111111" : "000000";
        // A wrong code keeps the OTP screen in front.
        assertEquals(otp, enterOtp(otp, wrong));
        assertEquals("Enter valid OTP!", Host.toast());
        assertTrue(enterOtp(otp, issued) instanceof GenratePasswordActivity);
    }

    @Test
    public void passwordIsStoredByPortalAndThenSignsIn() {
        Activity otp = signUp(signUpScreen("0a0a0a0a0a0a0006"), "100006", "9876500006");
        Activity password = enterOtp(otp, otp.getIntent().getStringExtra("otp"));
        // The mismatch check comes first: passwords differing only in the last digit give the
        // mismatch toast, then an equal but short pair gives the length toast.
        Host.type(password, R.id.edPassword, "newpass#2026");
        Host.type(password, R.id.edConfPassword, "newpass#2027");
        Host.submit(password, R.id.nextFab);
        assertEquals("Enter the same password!", Host.toast());
        Host.type(password, R.id.edPassword, "short");
        Host.type(password, R.id.edConfPassword, "short");
        Host.submit(password, R.id.nextFab);
        assertEquals("Password length 8-16 characters!", Host.toast());

        Host.type(password, R.id.edPassword, "newpass#2026");
        Host.type(password, R.id.edConfPassword, "newpass#2026");
        // A valid matching pair leads to sign-in, where the same credentials must open the menu.
        Activity signIn = Host.submit(password, R.id.nextFab);
        assertTrue(signIn instanceof SignInCheckingActivity);
        Host.type(signIn, R.id.edAppNoSignUp, "100006");
        Host.type(signIn, R.id.edPassSignUp, "newpass#2026");
        assertTrue(Host.submit(signIn, R.id.nextFab) instanceof MenuActivity);
    }

    @Test
    public void forgotPasswordResetsItAtThePortal() {
        Activity register = Host.launch();
        Settings.Secure.putString(register.getContentResolver(), Settings.Secure.ANDROID_ID, "c0ffee0000000005");
        Activity forget = Host.follow(Host.tap(register, "Forgot Password?"));
        // The three numbers cover an unknown number, an account without a phone, and one whose
        // password is reset; after the reset, signing in with "tablet#55" is refused.
        Host.type(forget, R.id.edAppNoForget, "999999");
        Host.submit(forget, R.id.nextFab);
        assertEquals("Invalid Registartion Number", Host.toast());
        Host.type(forget, R.id.edAppNoForget, "100003");
        Host.submit(forget, R.id.nextFab);
        assertEquals("Mobile number not updated! Contact your class incharge.", Host.toast());
        Host.type(forget, R.id.edAppNoForget, "100005");
        Host.submit(forget, R.id.nextFab);
        assertEquals("Password sent your registered mobile number", Host.toast());

        Host.signIn("100005", "tablet#55");
        assertEquals("Invalid Credentials !", Host.toast());
    }

    @Test
    public void signInOpensDashboardWithNameAndPhoto() {
        Activity menu = Host.signIn("100001", "pharma@123");
        assertTrue(menu instanceof MenuActivity);
        assertNotNull(Host.shown(menu, "Priya Sharma"));
        // The photo arrives as a non-empty byte array extra named "bitmap".
        assertTrue(menu.getIntent().getByteArrayExtra("bitmap").length > 0);
    }

    @Test
    public void signInRefusesWrongPasswordAndOtherDevice() {
        Host.signIn("100001", "wrong-pass");
        assertEquals("Invalid Credentials !", Host.toast());
        // This second sign-in is expected to fail on the device check, not on the password.
        Host.signIn("100004", "cure@2026");
        assertEquals("Device mismatch! Use your registered device only!!!", Host.toast());
    }

    @Test
    public void rememberMeRefillsTheForm() {
        Activity signIn = Host.follow(Host.tap(Host.launch(), "Existing User"));
        Host.type(signIn, R.id.edAppNoSignUp, "100001");
        Host.type(signIn, R.id.edPassSignUp, "pharma@123");
        // Remember-me is ticked before submitting; a fresh launch must then refill both fields.
        signIn.findViewById(R.id.saveLoginCheckBox).performClick();
        Host.submit(signIn, R.id.nextFab);

        Activity again = Host.follow(Host.tap(Host.launch(), "Existing User"));
        assertEquals("100001", Host.text(again, R.id.edAppNoSignUp));
        assertEquals("pharma@123", Host.text(again, R.id.edPassSignUp));
    }

    @Test
    public void changePasswordChecksCurrentOneWithPortal() {
        Activity menu = Host.signIn("100001", "pharma@123");
        Activity change = Host.follow(Host.tap(menu, "Change Password"));
        Host.type(change, R.id.edChangePass, "not-my-password");
        Host.submit(change, R.id.nextFab);
        assertEquals("Existing password doesn't match", Host.toast());
        Host.type(change, R.id.edChangePass, "pharma@123");
        Activity password = Host.submit(change, R.id.nextFab);
        assertTrue(password instanceof GenratePasswordActivity);
        // The password screen is opened with student_id "2001" for this account.
        assertEquals("2001", password.getIntent().getStringExtra("student_id"));
    }

    @Test
    public void exitAsksThenClosesDashboard() {
        Activity menu = Host.signIn("100001", "pharma@123");
        Host.tap(menu, "Exit");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, You want to exit.", shadowOf(confirm).getMessage().toString());
        // Confirming the dialog must finish the menu; the test waits until isFinishing returns
        // true.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(menu::isFinishing);
    }

    @Test
    public void offlineShowsAntennaFrameAndRedSnackbarUntilBack() {
        Activity register = Host.launch();
        // Going offline must show the antenna frame, hide the main layout and show the message in
        // red; reconnecting restores both layouts.
        setNetwork(register, false);
        assertEquals(View.VISIBLE, register.findViewById(R.id.frame_register).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.rel_main_register).getVisibility());
        assertEquals(Color.RED, Host.shown(register, "Sorry! Not connected to internet").getCurrentTextColor());
        setNetwork(register, true);
        assertEquals(View.GONE, register.findViewById(R.id.frame_register).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.rel_main_register).getVisibility());
    }

    private static void setNetwork(Activity activity, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the shadow's active network to Wi-Fi, connected or disconnected, then broadcasts
        // CONNECTIVITY_ACTION so that ConnectivityReceiver evaluates isConnected against this
        // network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor(() -> true);
    }
}
