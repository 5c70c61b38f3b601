/*
 * Drives the Settings screen end to end after a demo login. It first checks that refused
 * refresh-interval and items-per-page entries raise the matching toast and keep the screen open.
 * It then saves an interval of 1, 3 items per page and the third orientation, and checks that
 * MarketWatch and HajirBhav use those values. Finally it stores a one-symbol list and checks that
 * Reset empties it.
 */
package com.cydemex.liverate.screen;

import static com.cydemex.liverate.screen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void settingsCheckTheIntervalAndAreUsedByTheRateScreens() {
        MainMenu menu = login("demo", "demo123");
        Setting setting = openTile(menu, "Settings", Setting.class);
        assertEquals("0.5", text(setting, R.id.edittextsec));
        // Pairs of entries: an even index is the typed interval and the next index is the toast it
        // must raise, so "0" must give "Refresh Interval should not be 0 Second.".
        String[] refusals = {"", "Refresh Interval should not be blank.", "0", "Refresh Interval should not be 0 Second.",
                "abc", "Please check Refresh Interval."};
        for (int i = 0; i < refusals.length; i += 2) {
            type(setting, R.id.edittextsec, refusals[i]);
            setting.findViewById(R.id.savesetting).performClick();
            assertEquals(refusals[i + 1], ShadowToast.getTextOfLatestToast());
            assertFalse(setting.isFinishing());
            // The lookup default is also "0.5", so this holds whether nothing was stored or "0.5"
            // was stored, but it fails if a refused entry was saved.
            assertEquals("0.5", setting.getSharedPreferences(Setting.PREFS_SECONDS, 0).getString(Setting.PREFS_SECONDS, "0.5"));
        }

        // The interval must be valid first, because "abc" left in the field would raise the
        // interval toast instead of the items-per-page one checked below.
        type(setting, R.id.edittextsec, "1");
        for (String items : new String[] {"", "0"}) {
            type(setting, R.id.edittextitem, items);
            setting.findViewById(R.id.savesetting).performClick();
            assertEquals("Please check Items per page.", ShadowToast.getTextOfLatestToast());
            assertFalse(setting.isFinishing());
        }
        type(setting, R.id.edittextitem, "3");
        ((Spinner) setting.findViewById(R.id.spinnerorientation)).setSelection(2);
        // Lets pending main-looper work run, so the selection's effect on the preview image can be
        // seen before it is checked.
        idleFor(0);
        assertEquals(R.drawable.shreejicustomtwo, MarketWatchTest.resource(setting.findViewById(R.id.imageorientation)));
        setting.findViewById(R.id.savesetting).performClick();
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());

        MainMenu back = next(setting, MainMenu.class);
        MarketWatch watch = openTile(back, "MarketWatch", MarketWatch.class);
        // With 3 items per page, the first page lists exactly three symbols and the page counter
        // reads "/ 3".
        assertEquals(List.of("MCX-GOLD", "MCX-GOLDM", "MCX-SILVER"), MarketWatchTest.symbols(((ListView) watch.findViewById(R.id.listview)).getAdapter()));
        assertEquals("/ 3", text(watch, R.id.txtmktpageshow));
        assertEquals("Custom2", text(watch, R.id.textorint));
        assertEquals(R.drawable.shreejicustomtwo, shadowOf(((ImageView) watch.findViewById(R.id.imageorint)).getDrawable()).getCreatedFromResId());
        HajirBhav bhav = openTile(back, "HajirBhav", HajirBhav.class);
        assertEquals(3, ((ListView) bhav.findViewById(R.id.listviewhb)).getAdapter().getCount());

        new OrderScript().saveArray(List.of("NSE-NIFTY"), back);
        Setting again = openTile(back, "Settings", Setting.class);
        assertEquals("1", text(again, R.id.edittextsec));
        again.findViewById(R.id.resetsetting).performClick();
        assertEquals("Reset Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(again.getSharedPreferences("selectsymbol", 0).getInt("preflist_size", -1) == 0);
    }
}
