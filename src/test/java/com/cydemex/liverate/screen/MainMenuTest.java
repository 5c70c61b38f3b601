/*
 * Robolectric tests for the main menu after login, run against the rate server the tests start.
 * They check each tile's label and icon and the screen it opens, and the alert dialog for a user
 * with alerts and one without. They check that a changed password is validated, stored and then
 * used, and that a refusal from the server leaves it unchanged. They also cover logging out from
 * the menu, from the Logout tile and by leaving Market Watch, and the About screen's back key.
 */
package com.cydemex.liverate.screen;

import static com.cydemex.liverate.screen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void menuShowsNineTilesThatOpenTheirScreens() {
        MainMenu menu = login("demo", "demo123");
        GridView grid = menu.findViewById(R.id.gridView1);
        assertEquals(9, grid.getAdapter().getCount());
        String[] labels = {"MarketWatch", "Select Script", "HajirBhav", "BazaarBhav", "All Alerts", "Settings",
                "Change Password", "About", "Logout & Exit"};
        for (int i = 0; i < labels.length; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            assertEquals(labels[i], ((TextView) tile.findViewById(R.id.textView1)).getText().toString());
            assertNotNull(((ImageView) tile.findViewById(R.id.imageView1)).getDrawable());
        }
        // A null entry marks a tile that shows a dialog instead of starting an activity; the array
        // stops at About, so the Logout tile is not clicked here.
        Class<?>[] screens = {MarketWatch.class, SelectScript.class, HajirBhav.class, BazaarBhav.class, null, Setting.class,
                null, About.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue;
            clickTile(menu, labels[i]);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        clickTile(menu, "All Alerts");
        // All Alerts opens an alert dialog, while Change Password opens a dialog that reuses the
        // login form's ids.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clickTile(menu, "Change Password");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnLoginOK));
    }

    @Test
    public void allAlertsListsEveryAlertOrSaysThereIsNone() {
        clickTile(login("demo", "demo123"), "All Alerts");
        // Alerts are joined by a dashed separator line, with none after the last; a user with no
        // alerts gets a single message instead.
        assertEquals("Gold crossed 62500\n-----------------------\nSilver margin raised to 6%\n-----------------------\n"
                + "Market closes early on Friday", latestDialogMessage());
        clickTile(login("trader", "trade456"), "All Alerts");
        assertEquals("There is no Alert Message", latestDialogMessage());
    }

    @Test
    public void changePasswordChecksOldAndNewThenTheNewOneIsUsed() {
        MainMenu menu = login("broker", "broker789");
        clickTile(menu, "Change Password");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtUserId)).setText("broker000");
        ((TextView) dialog.findViewById(R.id.txtPassword)).setText("newpass1");
        dialog.findViewById(R.id.btnLoginOK).performClick();
        assertEquals("Old Password does not match.", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.txtUserId)).setText("broker789");
        ((TextView) dialog.findViewById(R.id.txtPassword)).setText("new");
        dialog.findViewById(R.id.btnLoginOK).performClick();
        assertEquals("Invalid New Password.", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.txtPassword)).setText("new$pass&1");
        dialog.findViewById(R.id.btnLoginOK).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> "new$pass&1".equals(menu.getSharedPreferences(MarketviewMain.PREFS_PASSWORD, 0)
                .getString(MarketviewMain.PREFS_PASSWORD, "")));
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());

        // Both rate lists still load afterwards, so later requests carry the new password.
        HajirBhav rates = openTile(menu, "HajirBhav", HajirBhav.class);
        assertEquals("Gold 999", ((PhonebookHajirbhav) ((ListView) rates.findViewById(R.id.listviewhb)).getAdapter().getItem(0)).getcol1());
        MarketWatch watch = openTile(menu, "MarketWatch", MarketWatch.class);
        assertEquals(5, ((ListView) watch.findViewById(R.id.listview)).getAdapter().getCount());

        MarketviewMain old = typeLogin("broker", "broker789");
        old.findViewById(R.id.btnLoginOK).performClick();
        // The old password is now refused at login, and the new one logs in.
        assertEquals("Invalid User Name or Password.", answerDialogMessage());
        MainMenu again = login("broker", "new$pass&1");

        // the password changed on another device: the server refuses the change and the app says so
        Utillity.getdata(SystemParameters.chgpassURL.replace("<unm>", "broker").replace("<ops>", Uri.encode("new$pass&1")).replace("<nps>", "other1"));
        clickTile(again, "Change Password");
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtUserId)).setText("new$pass&1");
        ((TextView) dialog.findViewById(R.id.txtPassword)).setText("newpass2");
        dialog.findViewById(R.id.btnLoginOK).performClick();
        // The server's refusal is shown in a dialog, and the stored password is kept.
        assertEquals("Old Password is wrong.", answerDialogMessage());
        assertEquals("new$pass&1", again.getSharedPreferences(MarketviewMain.PREFS_PASSWORD, 0).getString(MarketviewMain.PREFS_PASSWORD, ""));
    }

    @Test
    public void logoutFromMenuBackKeyAndLeavingMarketWatch() {
        MainMenu menu = login("demo", "demo123");
        // The back key on the menu logs out and finishes the activity; the toast appears once the
        // server answers.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(menu::isFinishing);
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());

        clickTile(menu, "Logout & Exit");
        // After that logout, the Logout tile gets the server's not-logged-in answer in a dialog.
        assertEquals("User is not logged in.", answerDialogMessage());

        MainMenu again = login("demo", "demo123");
        clickTile(again, "MarketWatch");
        ActivityController<MarketWatch> watching = Robolectric.buildActivity(MarketWatch.class, shadowOf(again).getNextStartedActivity()).setup();
        MarketWatch watch = watching.get();
        // Leaving Market Watch by the user's own action also logs out and finishes that screen.
        watching.userLeaving();
        waitFor(watch::isFinishing);
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheAppAndGoesBackToMenu() {
        About about = openTile(login("demo", "demo123"), "About", About.class);
        ArrayList<View> shown = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(shown, "Live commodity rates from the rate server.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        // The back key on About starts MainMenu again; the key event is not read, so null is
        // passed.
        about.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(MainMenu.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
