/*
 * Robolectric tests for the two rate screens. They log in, open each screen from the menu tile and
 * read the rows the list adapter builds. They check the first page's contents and layout, that
 * rows change as refresh intervals pass, the page and font-size limits with their toast messages,
 * and how header bands are coloured.
 */
package com.cydemex.liverate.screen;

import static com.cydemex.liverate.screen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BhavTest {

    /**
     * Builds each row with a null convertView and joins the chosen cells with "|", using empty
     * text for cells that are not visible. For example, a header row in which only the first cell
     * shows "Bullion" becomes "Bullion||".
     */
    private static List<String> rows(ListView list, int... cells) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (int cell : cells) {
                TextView text = row.findViewById(cell);
                line.append(text.getVisibility() == View.VISIBLE ? text.getText() : "").append('|');
            }
            shown.add(line.toString());
        }
        return shown;
    }

    /** Lets refresh intervals pass until the rows change. */
    private static void assertRefreshes(ListView list, int... cells) {
        List<String> before = rows(list, cells);
        // Waits at most 20 intervals of 500 ms, about 10 seconds, and stops early once any shown
        // cell differs.
        for (int refresh = 0; refresh < 20 && rows(list, cells).equals(before); refresh++) idleFor(500);
        assertNotEquals(before, rows(list, cells));
    }

    @Test
    public void hajirBhavPagesRowsInTheAssetFont() {
        HajirBhav bhav = openTile(login("demo", "demo123"), "HajirBhav", HajirBhav.class);
        ListView list = bhav.findViewById(R.id.listviewhb);
        int[] cells = {R.id.mw_scrip_row_nameguj, R.id.mw_scrip_row_nameeng, R.id.mw_scrip_row1_textlefthb,
                R.id.mw_scrip_row1_textcenterhb, R.id.mw_scrip_row1_textrighthb};
        List<String> page = rows(list, cells);
        // The first page holds five rows, and "/ 2" shows that there are two pages in total.
        assertEquals(5, page.size());
        // The pattern accepts a negative number only in the last column, matching a change value
        // that can fall.
        assertTrue(page.get(0), page.get(0).matches("Sonu 999\\|Gold 999\\|[0-9.]+\\|[0-9.]+\\|-?[0-9.]+\\|"));
        assertEquals("/ 2", text(bhav, R.id.txtmktpageshow));
        View row = list.getAdapter().getView(0, null, list);
        Typeface font = ((TextView) row.findViewById(R.id.mw_scrip_row_nameguj)).getTypeface();
        // Only the first name cell is set to the asset font; the second keeps a different
        // typeface.
        assertEquals("fonts/DejaVuSans.ttf", shadowOf(font).getFontDescription().getFamilyName());
        assertNotEquals(font, ((TextView) row.findViewById(R.id.mw_scrip_row_nameeng)).getTypeface());
        assertRefreshes(list, cells);

        bhav.findViewById(R.id.btnmktprevpage).performClick();
        // On the first page, the previous button shows a toast and leaves the list unchanged.
        assertEquals("You are on First Page.\nThere is no Previous Page available.", ShadowToast.getTextOfLatestToast());
        bhav.findViewById(R.id.btnmktnextpage).performClick();
        // One interval lets the list load the second page, which holds a single row.
        idleFor(500);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list, cells).get(0).startsWith("Sonu Coin|Gold Coin|"));
        bhav.findViewById(R.id.btnmktnextpage).performClick();
        assertEquals("You are on Last Page.\nThere is no Next Page available.", ShadowToast.getTextOfLatestToast());

        bhav.findViewById(R.id.btnfontplus).performClick();
        // One press of plus makes the rate cells 18 pixels; the delta of 0.5 allows for rounding.
        assertEquals(18f, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mw_scrip_row1_textlefthb)).getTextSize(), 0.5f);
        // Five presses of minus from there reach the lower limit, and seven presses of plus then
        // reach the upper limit; each limit reports itself in a toast.
        for (int i = 0; i < 5; i++) bhav.findViewById(R.id.btnfontminus).performClick();
        assertEquals("This is Minimum Font size.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 7; i++) bhav.findViewById(R.id.btnfontplus).performClick();
        assertEquals("This is Maximum Font size.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bazaarBhavShowsHeaderBandsAndRates() {
        BazaarBhav bhav = openTile(login("demo", "demo123"), "BazaarBhav", BazaarBhav.class);
        ListView list = bhav.findViewById(R.id.listviewhb);
        int[] cells = {R.id.mw_scrip_row1, R.id.mw_scrip_row2};
        List<String> shown = rows(list, cells);
        // Six rows include two header rows, at index 0 and index 3, which show only their first
        // cell.
        assertEquals(6, shown.size());
        assertEquals("Bullion||", shown.get(0));
        assertTrue(shown.get(1), shown.get(1).matches("Gold 10gm\\|[0-9.]+\\|"));
        assertEquals("Metals||", shown.get(3));
        for (int i = 0; i < 6; i++) {
            View band = list.getAdapter().getView(i, null, list).findViewById(R.id.sybllinearlayoutbb);
            boolean header = i == 0 || i == 3;
            // Header bands have a blue background; other rows use the black-to-white gradient
            // drawable.
            assertEquals(header, MarketWatchTest.background(band) == Color.BLUE);
            if (!header) assertEquals(R.drawable.gradient_blackwhite, MarketWatchTest.resource(band));
        }
        assertRefreshes(list, cells);

        bhav.findViewById(R.id.btnfontplus).performClick();
        assertEquals(18f, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.mw_scrip_row2)).getTextSize(), 0.5f);
        // Three more presses of plus after 18 reach the maximum on this screen, and seven presses
        // of minus reach the minimum.
        for (int i = 0; i < 3; i++) bhav.findViewById(R.id.btnfontplus).performClick();
        assertEquals("This is Maximum Font size.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 7; i++) bhav.findViewById(R.id.btnfontminus).performClick();
        assertEquals("This is Minimum Font size.", ShadowToast.getTextOfLatestToast());
    }
}
