/*
 * Exercises the quick rates screen, HomeScreenActivity, after a demo login: its group spinner, its
 * rate rows, the save, clear, view and exit buttons, the stopping of its timer on destroy, and
 * ViewSavedActivity's list of saved snapshots. quickRates resets the shared default group and
 * waits for the first rows, which arrive asynchronously. waitForGroup waits until row 0 starts
 * with a given symbol, because a group change shows only after a refresh.
 */
package com.cydemex.liverate.screen;

import static com.cydemex.liverate.screen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickRatesTest {

    private static HomeScreenActivity quickRates() {
        login("demo", "demo123");
        AppUtils.Default_GROUP = ""; // the group picked in another test stays in this process
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ListView list = home.findViewById(R.id.mylist);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return home;
    }

    private static void waitForGroup(ListView list, String symbol) {
        // Matching on the first symbol followed by a space keeps, for example, "MCX-GOLD " from
        // matching a "MCX-GOLDM" row.
        waitFor(() -> String.valueOf(list.getAdapter().getItem(0)).startsWith(symbol));
    }

    @Test
    public void quickRatesShowsGroupRatesSavesAndClears() throws InterruptedException {
        HomeScreenActivity home = quickRates();
        // No log line may contain the password used to log in.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertFalse(log.msg, log.msg.contains("demo123"));
        Spinner groups = home.findViewById(R.id.spinner1);
        assertEquals(3, groups.getAdapter().getCount());
        assertEquals("Bullion", groups.getSelectedItem());
        ListView list = home.findViewById(R.id.mylist);
        waitForGroup(list, "MCX-GOLD ");
        // The Bullion group yields 16 rows. Each row is a text line starting with its symbol and a
        // space, and row 4 is a single-space string rather than a symbol row.
        assertEquals(16, list.getAdapter().getCount());
        assertTrue(String.valueOf(list.getAdapter().getItem(3)).startsWith("MCX-SILVERM "));
        assertEquals(" ", list.getAdapter().getItem(4));

        // Index 2 selects the group whose first symbol is MCX-COPPER.
        groups.setSelection(2);
        idleFor(0);
        waitForGroup(list, "MCX-COPPER ");
        home.findViewById(R.id.qbtnsave).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // One save adds one preference entry whose value is the group's rows joined by newlines,
        // here the COPPER line and then the ZINC line.
        SharedPreferences saved = home.getSharedPreferences(AppUtils.SAVED_RATES_DATA_PREFERENCE, 0);
        assertEquals(1, saved.getAll().size());
        assertTrue(saved.getAll().values().iterator().next().toString().matches("MCX-COPPER .*\nMCX-ZINC .*"));

        home.findViewById(R.id.qbtnclear).performClick();
        assertEquals("All saved data cleared.", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.getAll().isEmpty());
        home.findViewById(R.id.qbtnexit).performClick();
        assertEquals(MainMenu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second screen is destroyed, then its adapter is emptied after any refresh already
        // queued. Had its timer survived, the extra 1.5 s would refill the list, so a count of 0
        // shows the timer stopped.
        ActivityController<HomeScreenActivity> rotated = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        ListView gone = rotated.get().findViewById(R.id.mylist);
        rotated.pause().stop().destroy();
        Thread.sleep(500);
        idleFor(0);
        ((ArrayAdapter<?>) gone.getAdapter()).clear();
        Thread.sleep(1500);
        idleFor(0);
        assertEquals("a destroyed screen's timer no longer refreshes", 0, gone.getAdapter().getCount());
    }

    @Test
    public void viewSavedListsSnapshotsNewestFirst() throws InterruptedException {
        HomeScreenActivity home = quickRates();
        ListView list = home.findViewById(R.id.mylist);
        waitForGroup(list, "MCX-GOLD ");
        home.findViewById(R.id.qbtnsave).performClick();
        // The two saves are more than a second apart, so they become two separate snapshots with
        // different titles.
        Thread.sleep(1100);
        home.findViewById(R.id.qbtnsave).performClick();
        home.findViewById(R.id.qbtnview).performClick();

        ViewSavedActivity view = next(home, ViewSavedActivity.class);
        ExpandableListAdapter saved = ((ExpandableListView) view.findViewById(R.id.expandable_list)).getExpandableListAdapter();
        assertEquals(2, saved.getGroupCount());
        // Group 0 has the larger title, which shows the newest snapshot is listed first.
        assertTrue(saved.getGroup(0).toString().compareTo(saved.getGroup(1).toString()) > 0);
        // A Bullion snapshot holds four child rows, and the first one starts with MCX-GOLD.
        assertEquals(4, saved.getChildrenCount(0));
        ExpandableListView shown = view.findViewById(R.id.expandable_list);
        assertTrue(shown.expandGroup(0));
        assertTrue(((TextView) saved.getChildView(0, 0, false, null, shown)).getText().toString().startsWith("MCX-GOLD "));
        assertEquals(saved.getGroup(0), ((TextView) saved.getGroupView(0, true, null, shown)).getText().toString());

        // Back returns to the quick rates screen, whose exit button leaves it in turn.
        view.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        next(view, HomeScreenActivity.class).findViewById(R.id.qbtnexit).performClick();
    }
}
