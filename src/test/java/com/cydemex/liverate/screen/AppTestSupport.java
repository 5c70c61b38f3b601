package com.cydemex.liverate.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.RateServer;

/** What the screens' tests share: the stand-in server, the login, and moving between screens. */
final class AppTestSupport {
    private static boolean serverStarted;

    static void startServer() {
        if (serverStarted) return;
        try {
            RateServer.start("stubs/rates.txt");
        } catch (BindException alreadyListening) {
            // started by an earlier sandbox of this run
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        serverStarted = true;
    }

    /** Runs the main looper, where the app's background threads answer, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the refresh interval pass on the main looper. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the activity that the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static MarketviewMain typeLogin(String user, String password) {
        startServer();
        // the user granted the permissions at an earlier start (asking for them has its own test)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionEnum.WRITE_EXTERNAL_STORAGE.toString(),
                PermissionEnum.READ_PHONE_STATE.toString());
        MarketviewMain main = Robolectric.buildActivity(MarketviewMain.class).setup().get();
        type(main, R.id.txtUserId, user);
        type(main, R.id.txtPassword, password);
        return main;
    }

    /** Logs in through the login screen and returns the main menu it opens. */
    static MainMenu login(String user, String password) {
        MarketviewMain main = typeLogin(user, password);
        main.findViewById(R.id.btnLoginOK).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, MainMenu.class);
    }

    static void clickTile(MainMenu menu, String label) {
        GridView grid = menu.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(label)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    static <T extends Activity> T openTile(MainMenu menu, String label, Class<T> screen) {
        clickTile(menu, label);
        return next(menu, screen);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the server's answer: a dialog shown after the "Please Wait..." progress dialog. */
    static String answerDialogMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return latestDialogMessage();
    }

    static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
