/*
 * Tests the entry flow: the splash screen leading to login, the login field and server checks, and
 * the saved credentials that refill the form. It also covers the offline dialog, the registration
 * dialog that builds a mail chooser, and the runtime permission requests made when the login
 * screen opens. waitFor polls where a result arrives off the main looper, and idleFor is used
 * where running queued main-looper work is enough.
 */
package com.cydemex.liverate.screen;

import static com.cydemex.liverate.screen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketviewMainTest {

    @Test
    public void startShowsSplashThenLoginOnTouch() throws InterruptedException {
        // After 300 ms with no touch the splash has started nothing yet; a touch is what starts
        // the login screen.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleFor(300);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The start after the touch is not recorded at once, so the test polls until one appears.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNotNull(next(splash, MarketviewMain.class));
        assertTrue(splash.isFinishing());

        // Recorded starts are cleared so the second splash is judged on its own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SplashScreen left = Robolectric.buildActivity(SplashScreen.class).setup().get();
        left.onBackPressed();
        assertTrue(left.isFinishing());
        // The test sleeps 5.5 s of real time and then idles the looper, so any start still pending
        // from the splash the user left would be recorded here.
        Thread.sleep(5500);
        idleFor(0);
        assertNull("the splash the user left opens nothing", shadowOf(left).peekNextStartedActivity());
    }

    @Test
    public void loginChecksFieldsAndServerAnswerAndRemembersUser() {
        MarketviewMain main = typeLogin("", "demo123");
        main.findViewById(R.id.btnLoginOK).performClick();
        // Field checks happen before any server call, and the user name is checked before the
        // password.
        assertEquals("Invalid User Name.", ((EditText) main.findViewById(R.id.txtUserId)).getError().toString());
        type(main, R.id.txtUserId, "demo");
        type(main, R.id.txtPassword, "");
        main.findViewById(R.id.btnLoginOK).performClick();
        assertEquals("Invalid Password.", ((EditText) main.findViewById(R.id.txtPassword)).getError().toString());

        // A wrong password does reach the server; the answer is shown in a dialog and no screen is
        // started.
        type(main, R.id.txtPassword, "wrong");
        main.findViewById(R.id.btnLoginOK).performClick();
        assertEquals("Invalid User Name or Password.", answerDialogMessage());
        assertNull(shadowOf(main).peekNextStartedActivity());

        ((CheckBox) main.findViewById(R.id.chkbxshowpassword)).setChecked(true);
        // Ticking show password removes the password masking from the field.
        assertFalse(((EditText) main.findViewById(R.id.txtPassword)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(main, R.id.txtPassword, "demo123");
        ((CheckBox) main.findViewById(R.id.chkbxSave)).setChecked(true);
        // With save ticked the credentials are stored, so a new login screen opens with both
        // fields filled in.
        main.findViewById(R.id.btnLoginOK).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
        next(main, MainMenu.class);

        MarketviewMain again = Robolectric.buildActivity(MarketviewMain.class).setup().get();
        assertEquals("demo", text(again, R.id.txtUserId));
        assertEquals("demo123", text(again, R.id.txtPassword));
    }

    @Test
    public void loginWithoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Simply opening the login screen with no active network raises the connection dialog.
        Robolectric.buildActivity(MarketviewMain.class).setup();
        assertEquals("Intenet connection is not available.", latestDialogMessage());
    }
    @Test
    public void registrationChecksDetailsThenMailsThem() {
        MarketviewMain main = Robolectric.buildActivity(MarketviewMain.class).setup().get();
        main.findViewById(R.id.btnRegOK).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtUsernm)).setText("R a m");
        // Spaces are not counted, so "R a m" is three characters and fails the four-character
        // minimum; the mail body later shows "RamShah" with its space removed.
        dialog.findViewById(R.id.btnReg).performClick();
        assertEquals("User Name must be minimum 4 characaters long.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edtUsernm)).setText("Ram Shah");
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("abc");
        dialog.findViewById(R.id.btnReg).performClick();
        assertEquals("Password must be minimum 4 characaters long.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText("abcd");
        ((EditText) dialog.findViewById(R.id.edtMobno)).setText("987654321");
        // Nine digits fails because the number must be exactly 10 digits.
        dialog.findViewById(R.id.btnReg).performClick();
        assertEquals("Mobile No. must be exact 10 digit long.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edtMobno)).setText("9876543210");
        // With no exchange ticked the dialog shows a toast and stays open.
        dialog.findViewById(R.id.btnReg).performClick();
        assertEquals("Please select Exchange.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(R.id.chkbxmcx)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.chkbxnse)).setChecked(true);
        // Once every check passes the dialog closes and a chooser wraps an ACTION_SENDTO mail
        // intent.
        dialog.findViewById(R.id.btnReg).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select To Send", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String uri = mail.getData().toString();
        // The recipients, subject and body all travel in the mailto URI, percent-encoded with %20
        // for spaces.
        assertTrue(uri, uri.startsWith("mailto:info@mail-one.example,contact@mail-two.example?subject=New%20Registration&body="));
        // Ticked exchanges are joined with "-" in checkbox order, here MCX then NSE.
        assertTrue(uri, uri.contains("User%20Name%20=%20RamShah") && uri.contains("Mobile%20No%20=%209876543210")
                && uri.contains("Selected%20Exchanges%20=%20MCX-NSE"));
    }

    @Test
    public void permissionsAreAskedAgainUntilAllowed() {
        // Both permissions are requested together as soon as the login screen opens, under
        // KEY_PERMISSION.
        Activity main = Robolectric.buildActivity(MarketviewMain.class).setup().get();
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(both, request.requestedPermissions);
        assertEquals(PermissionConstant.KEY_PERMISSION, request.requestCode);

        // Storage is granted and phone state denied. The dialog's OK button then asks again for
        // only the permission still missing.
        shadowOf(main.getApplication()).grantPermissions(both[0]);
        main.onRequestPermissionsResult(request.requestCode, both, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You haven't allowed all permission requested by Live Rate", shadowOf(denied).getMessage().toString());
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {both[1]}, request.requestedPermissions);

        shadowOf(main.getApplication()).grantPermissions(both[1]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once everything is granted no new dialog appears, so the latest dialog is still the
        // earlier one.
        assertSame(denied, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rationaleDialogComesFirst() {
        // When a rationale is due, the explanation dialog comes first and nothing is requested
        // until it is accepted; then both permissions are asked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        Activity main = Robolectric.buildActivity(MarketviewMain.class).setup().get();
        assertNull(shadowOf(main).getLastRequestedPermission());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Request", shadowOf(rationale).getTitle().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
    }
}
