/*
 * Drives the Market Watch and Market Depth screens after a demo login and checks what they show
 * against the data they hold. The three static helpers read back the symbols in a list adapter,
 * the solid colour of a view's background and the drawable resource a background was made from.
 * RulesTest reuses background and resource. The tests advance the screens by idling the main
 * looper in 500 ms steps and compare each refresh with a copy taken just before it. They read and
 * reset the screens' static state, such as MarketWatch.listOfPhonebook, MarketWatch.fontsize and
 * MarketDepth.text, which outlives any single activity.
 */
package com.cydemex.liverate.screen;

import static com.cydemex.liverate.screen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketWatchTest {
    /**
     * The six value cells of a market watch row, in the same order as getcol1 to getcol6, so index
     * c here matches column c+1 of a Phonebook.
     */
    private static final int[] CELLS = {R.id.mw_scrip_row1_textleft, R.id.mw_scrip_row1_textcenter, R.id.mw_scrip_row1_textright,
            R.id.mw_scrip_row2_textleft, R.id.mw_scrip_row2_textcenter, R.id.mw_scrip_row2_textright};

    /**
     * Collects getcol0 of each item, the symbol name, in adapter order; the cast assumes every
     * item is a Phonebook.
     */
    static List<String> symbols(ListAdapter rows) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) shown.add(((Phonebook) rows.getItem(i)).getcol0());
        return shown;
    }

    /**
     * A cell with no drawable and a cell with a non-colour drawable both read as TRANSPARENT, so
     * an unhighlighted cell compares equal to the no-change colour.
     */
    static int background(View view) {
        Drawable background = view.getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
    }

    /**
     * Gives the R.drawable id the background was inflated from, so tile backgrounds can be
     * compared by resource rather than by pixels.
     */
    static int resource(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void marketWatchPagesColoursResizesAndShowsNewAlert() {
        // Static fields keep their values across tests in one process, so altid is set here
        // instead of relying on whatever an earlier test left.
        SystemParameters.altid = 0;
        MarketWatch watch = openTile(login("demo", "demo123"), "MarketWatch", MarketWatch.class);
        ListView list = watch.findViewById(R.id.listview);
        // Only five of the seven saved symbols fit on the first page, which is why the page label
        // reads "/ 2".
        assertEquals(List.of("MCX-GOLD", "MCX-GOLDM", "MCX-SILVER", "MCX-SILVERM", "MCX-CRUDEOIL"), symbols(list.getAdapter()));
        assertEquals("/ 2", text(watch, R.id.txtmktpageshow));
        assertEquals("Standard", text(watch, R.id.textorint));
        assertEquals("Alert Message\n-------------------------\nMarket closes early on Friday", ShadowToast.getTextOfLatestToast());

        // Toasts shown so far are counted so the end of the loop can prove that no refresh raised
        // a further alert.
        int toasts = ShadowToast.shownToastCount();
        Set<Integer> seen = new HashSet<>();
        // Runs up to 20 refreshes, which is 10 s of looper time, and stops early once blue, red
        // and transparent have all appeared, so each colour rule is exercised at least once.
        for (int refresh = 0; refresh < 20 && seen.size() < 3; refresh++) {
            // A copy is taken so the comparison still sees the values from before the refresh,
            // even if the list is updated in place.
            List<Phonebook> before = new ArrayList<>(MarketWatch.listOfPhonebook);
            idleFor(500);
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                // A null convertView makes the adapter build a fresh row from the current item,
                // not a recycled one.
                View view = list.getAdapter().getView(row, null, list);
                Phonebook was = before.get(row), now = (Phonebook) list.getAdapter().getItem(row);
                String[] old = {was.getcol1(), was.getcol2(), was.getcol3(), was.getcol4(), was.getcol5(), was.getcol6()};
                String[] cur = {now.getcol1(), now.getcol2(), now.getcol3(), now.getcol4(), now.getcol5(), now.getcol6()};
                for (int c = 0; c < 6; c++) {
                    // Values are compared as numbers, so "1.50" and "1.5" count as unchanged. For
                    // example, 62000 to 62010 gives diff 1 and the cell must be BLUE, while 62010
                    // to 62000 gives RED.
                    int diff = Double.compare(Double.parseDouble(cur[c]), Double.parseDouble(old[c]));
                    int expected = diff > 0 ? Color.BLUE : diff < 0 ? Color.RED : Color.TRANSPARENT;
                    assertEquals(cur[c], ((TextView) view.findViewById(CELLS[c])).getText().toString());
                    assertEquals(expected, background(view.findViewById(CELLS[c])));
                    seen.add(expected);
                }
            }
        }
        assertEquals(3, seen.size());
        assertEquals("no alert newer than the last one seen", toasts, ShadowToast.shownToastCount());

        // On the first page the previous button only shows a toast and leaves the list as it is.
        watch.findViewById(R.id.btnmktprevpage).performClick();
        assertEquals("You are on First Page.\nThere is no Previous Page available.", ShadowToast.getTextOfLatestToast());
        watch.findViewById(R.id.btnmktnextpage).performClick();
        // The new page appears only after the next refresh runs, so the looper is idled before the
        // list is read.
        idleFor(500);
        assertEquals(List.of("MCX-COPPER", "MCX-ZINC"), symbols(list.getAdapter()));
        watch.findViewById(R.id.btnmktnextpage).performClick();
        assertEquals("You are on Last Page.\nThere is no Next Page available.", ShadowToast.getTextOfLatestToast());

        // Three steps up reach 22 and ten is reached after six steps down, so the font moves in
        // steps of 2 between 10 and 22, starting from 16.
        for (int i = 0; i < 3; i++) watch.findViewById(R.id.btnfontplus).performClick();
        assertEquals(22, MarketWatch.fontsize);
        watch.findViewById(R.id.btnfontplus).performClick();
        assertEquals("This is Maximum Font size.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) watch.findViewById(R.id.btnfontminus).performClick();
        assertEquals(10, MarketWatch.fontsize);
        // The row's name text follows the new size; the half-pixel tolerance absorbs any rounding
        // in getTextSize.
        assertEquals(10f, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mw_scrip_row_name)).getTextSize(), 0.5f);
        watch.findViewById(R.id.btnfontminus).performClick();
        assertEquals("This is Minimum Font size.", ShadowToast.getTextOfLatestToast());

        watch.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(MainMenu.class.getName(), shadowOf(watch).getNextStartedActivity().getComponent().getClassName());

        // With no active network, a newly built Market Watch shows the connection dialog, and its
        // OK button finishes the screen.
        ConnectivityManager cm = (ConnectivityManager) watch.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MarketWatch> offline = Robolectric.buildActivity(MarketWatch.class).setup();
        assertEquals("Intenet connection is not available.", latestDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(offline.get().isFinishing());
        // The controller is taken through pause, stop and destroy. Because hand and runner are
        // static and shared with every instance, an empty handler proves that teardown removed the
        // refresh callback.
        offline.pause().stop().destroy();
        assertFalse("a closed Market Watch polls no more", MarketWatch.hand.hasCallbacks(MarketWatch.runner));
    }

    @Test
    public void pagingCountsAnExactMultipleAsFullPages() {
        // With ten symbols and five per page the count must be exactly 2 pages, not 3.
        MainMenu menu = login("demo", "demo123");
        List<String> ten = new ArrayList<>();
        for (String exchange : new String[] {"MCX", "NCDEX"}) {
            // Gathers every MCX and NCDEX symbol the symbol service returns, which must come to
            // exactly ten for the paging case.
            for (String symbol : Utillity.getSymbols(SystemParameters.symbolReceiverURL + AppUtils.CREDENTIALS + "&type=" + exchange)) ten.add(symbol);
        }
        assertEquals(10, ten.size());
        // saveArray stores the list that Market Watch reads as its symbols and their order.
        new OrderScript().saveArray(ten, menu);
        MarketWatch watch = openTile(menu, "MarketWatch", MarketWatch.class);
        assertEquals("/ 2", text(watch, R.id.txtmktpageshow));
        watch.findViewById(R.id.btnmktnextpage).performClick();
        idleFor(500);
        // The second page must hold items 5 to 9, so no symbol is lost or repeated at the page
        // boundary.
        assertEquals(ten.subList(5, 10), symbols(((ListView) watch.findViewById(R.id.listview)).getAdapter()));
    }

    @Test
    public void marketDepthShowsMarksAndSwitchesSymbol() {
        MarketWatch watch = openTile(login("demo", "demo123"), "MarketWatch", MarketWatch.class);
        ListView list = watch.findViewById(R.id.listview);
        View row = list.getAdapter().getView(1, null, list);
        // A down, move and cancel sequence is a scroll gesture rather than a tap, so it must not
        // open Market Depth.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL}) {
            row.findViewById(R.id.sybllinearlayout).dispatchTouchEvent(
                    MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
        }
        assertFalse("a finger that scrolls the list opens nothing", watch.isFinishing());
        // A real click finishes Market Watch and opens Market Depth for row 1, MCX-GOLDM.
        row.findViewById(R.id.sybllinearlayout).performClick();
        assertTrue(watch.isFinishing());
        MarketDepth depth = next(watch, MarketDepth.class);
        assertEquals("MCX-GOLDM", text(depth, R.id.mdsymbolname));
        for (TextView cell : MarketDepth.text) assertFalse(cell.getText().toString().isEmpty());

        boolean marked = false;
        // Up to 20 refreshes are run until some cell changes. A changed cell must turn BLUE and an
        // unchanged cell must stay TRANSPARENT, including on refreshes where nothing moved.
        for (int refresh = 0; refresh < 20 && !marked; refresh++) {
            List<String> before = new ArrayList<>();
            for (TextView cell : MarketDepth.text) before.add(cell.getText().toString());
            idleFor(500);
            for (int j = 0; j < 15; j++) {
                boolean changed = !before.get(j).equals(MarketDepth.text[j].getText().toString());
                assertEquals(changed ? Color.BLUE : Color.TRANSPARENT, background(MarketDepth.text[j]));
                marked |= changed;
            }
        }
        assertTrue(marked);

        GridView grid = depth.findViewById(R.id.mdgridview);
        // There are seven tiles, one for each symbol across both Market Watch pages, so tile 6 is
        // the last one, MCX-ZINC.
        assertEquals(7, grid.getAdapter().getCount());
        View zinc = grid.getAdapter().getView(6, null, grid);
        assertEquals("MCX-ZINC", ((TextView) zinc.findViewById(R.id.grid_item_image)).getText().toString());
        int[] tiles = {R.drawable.gradient_blue, R.drawable.gradient_red, R.drawable.custom_mdgridview};
        for (int i = 0; i < 7; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            assertFalse(((TextView) tile.findViewById(R.id.grid_item_label)).getText().toString().isEmpty());
            // Each tile uses one of three backgrounds depending on its status; RulesTest pins
            // which status gives which.
            assertTrue(List.of(tiles[0], tiles[1], tiles[2]).contains(resource(tile.findViewById(R.id.mobilelayout))));
        }

        // Switching symbol clears every highlight at once. The new symbol's name appears only
        // after the looper runs.
        zinc.findViewById(R.id.mobilelayout).performClick();
        for (TextView cell : MarketDepth.text) assertEquals(Color.TRANSPARENT, background(cell));
        idleFor(0);
        assertEquals("MCX-ZINC", text(depth, R.id.mdsymbolname));
        // stack is expected to hold 15 entries, the same number as the cells compared in the
        // refresh loop.
        assertEquals(15, MarketDepth.stack.size());

        depth.findViewById(R.id.imageViewBack).performClick();
        // Leaving Market Depth must remove its static refresh callback before returning to Market
        // Watch.
        assertFalse(MarketDepth.mktdepthhandler.hasCallbacks(MarketDepth.mktdepthrunner));
        assertNotNull(next(depth, MarketWatch.class));
    }
}
