/*
 * Tests choosing scripts per exchange in SelectScript, reordering them in OrderScript, and that
 * Market Watch then lists them in the saved order. pickExchange selects an exchange and waits
 * until its symbols are shown; saved reads the stored list back through loadArray. Ticks are saved
 * separately for each exchange and kept when the user switches back. Order Script is refused until
 * something has been saved, and the saved list is what OrderScript and MarketWatch read.
 */
package com.cydemex.liverate.screen;

import static com.cydemex.liverate.screen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectScriptTest {

    /** Picks an exchange and waits for its symbols, which the screen fetches on another thread. */
    private static void pickExchange(SelectScript select, int position) {
        Spinner exchanges = select.findViewById(R.id.spinexchange);
        // The exchange spinner has no adapter until the exchange list loads.
        waitFor(() -> exchanges.getAdapter() != null);
        exchanges.setSelection(position);
        ListView list = select.findViewById(R.id.listviewscript);
        // The check on the "EXCHANGE-" prefix stops the previous exchange's list, still on screen,
        // from satisfying the wait.
        waitFor(() -> list.getCount() > 0 && String.valueOf(list.getItemAtPosition(0)).startsWith(exchanges.getSelectedItem() + "-"));
    }

    private static List<String> saved(SelectScript select) {
        // loadArray reads the stored pick list using the given activity as its context.
        return select.loadArray(select);
    }

    @Test
    public void selectScriptSavesPicksPerExchange() {
        SelectScript select = openTile(login("demo", "demo123"), "Select Script", SelectScript.class);
        // Saving before any symbols have loaded shows the same dialog as saving with nothing
        // ticked.
        select.findViewById(R.id.saveall).performClick(); // before the symbols arrive
        assertEquals("Please select any script to display.", latestDialogMessage());
        pickExchange(select, 0);
        Spinner exchanges = select.findViewById(R.id.spinexchange);
        assertEquals(3, exchanges.getAdapter().getCount());
        assertEquals("MCX", exchanges.getSelectedItem());
        ListView list = select.findViewById(R.id.listviewscript);
        // MCX has seven symbols and none starts ticked.
        assertEquals(7, list.getCount());
        assertEquals(0, list.getCheckedItemCount());

        select.findViewById(R.id.saveall).performClick();
        assertEquals("Please select any script to display.", latestDialogMessage());
        // Going to Order Script is refused until the current selection has been saved.
        select.findViewById(R.id.orderscript).performClick();
        assertEquals("Please Save All selected Script before going to Order Script.", latestDialogMessage());

        // The all box ticks all seven rows.
        select.findViewById(R.id.checkboxall).performClick();
        assertEquals(7, list.getCheckedItemCount());
        select.findViewById(R.id.saveall).performClick();
        assertEquals("Save Successfully.", ShadowToast.getTextOfLatestToast());

        pickExchange(select, 2);
        assertEquals("NSE-NIFTY", list.getItemAtPosition(0));
        list.setItemChecked(0, true);
        select.findViewById(R.id.saveall).performClick();

        // Coming back to MCX restores its seven saved ticks.
        pickExchange(select, 0);
        assertEquals(7, list.getCheckedItemCount());
        ((CheckBox) select.findViewById(R.id.checkboxall)).setChecked(true);
        // The box is set ticked and then clicked, which unticks every row; only MCX-GOLD is then
        // ticked, so MCX's picks shrink to that one.
        select.findViewById(R.id.checkboxall).performClick();
        list.setItemChecked(0, true);
        select.findViewById(R.id.saveall).performClick();
        select.findViewById(R.id.orderscript).performClick();
        // The stored list holds NSE-NIFTY before MCX-GOLD.
        assertEquals(List.of("NSE-NIFTY", "MCX-GOLD"), saved(select));
        assertNotNull(next(select, OrderScript.class));

        pickExchange(select, 2);
        // Unticking NIFTY and saving removes NSE's entries from the stored list.
        list.setItemChecked(0, false);
        select.findViewById(R.id.saveall).performClick();
        select.findViewById(R.id.orderscript).performClick();
        assertEquals("unticking all of an exchange drops its picks", List.of("MCX-GOLD"), saved(select));
    }

    @Test
    public void orderScriptMovesPicksAndMarketWatchShowsTheOrder() {
        MainMenu menu = login("demo", "demo123");
        // saveArray writes the order directly, skipping the selection screen.
        new OrderScript().saveArray(List.of("NSE-NIFTY", "MCX-GOLD", "MCX-SILVER"), menu);
        SelectScript select = openTile(menu, "Select Script", SelectScript.class);
        select.findViewById(R.id.orderscript).performClick();
        OrderScript order = next(select, OrderScript.class);
        ListView list = order.findViewById(R.id.listviewscriptmove);
        // Trace: [NIFTY, GOLD, SILVER]. Picking row 1 and pressing up gives [GOLD, NIFTY, SILVER],
        // and the second up at the top changes nothing. Picking row 1 (NIFTY) and pressing down
        // gives [GOLD, SILVER, NIFTY], and the second down at the bottom changes nothing.
        list.performItemClick(null, 1, 1);
        order.findViewById(R.id.btnup).performClick();
        order.findViewById(R.id.btnup).performClick();
        list.performItemClick(null, 1, 1);
        order.findViewById(R.id.btndown).performClick();
        order.findViewById(R.id.btndown).performClick();
        // Row labels are numbered from 1.
        assertEquals("1. MCX-GOLD", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtExample)).getText().toString());
        assertEquals("3. NSE-NIFTY", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.txtExample)).getText().toString());
        // Saving stores the new order and returns to the main menu.
        order.findViewById(R.id.saveallmove).performClick();

        MainMenu back = next(order, MainMenu.class);
        MarketWatch watch = openTile(back, "MarketWatch", MarketWatch.class);
        assertEquals(List.of("MCX-GOLD", "MCX-SILVER", "NSE-NIFTY"), MarketWatchTest.symbols(((ListView) watch.findViewById(R.id.listview)).getAdapter()));


        // With an empty saved list, Order Script shows a toast, finishes and sends the user back
        // to Select Script.
        new OrderScript().saveArray(List.of(), watch);
        OrderScript none = Robolectric.buildActivity(OrderScript.class).setup().get();
        assertEquals("You dont select any Script. So please save any Script in Selection.", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        assertEquals(SelectScript.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }
}
