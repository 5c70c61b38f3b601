/*
 * Checks the Utillity parsing helpers and the two adapters that colour rows and tiles by a status
 * digit. parseData splits on '*' into lines and on ',' into fields; after the symbol column it
 * pairs each value with the status that follows it. Status 0, 1 and 2 give up, down and no-change
 * arrows with BLUE, RED and TRANSPARENT cells in PhonebookAdapter, and blue gradient, red gradient
 * and plain tiles in ImageAdapter.
 */
package com.cydemex.liverate.screen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parsing and colouring rules that the rate screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The application context is enough to inflate adapter rows without starting an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseDataReadsHeaderAndValueStatusPairs() {
        // Trace: the header line gives parsed[1][1][0] = "Bid" and parsed[1][2][0] = "Ask", with
        // the status headers folded into their pairs. Row "A,1.5,0,2.5,1" gives parsed[2][1] =
        // {"1.5","0"} and parsed[2][2] = {"2.5","1"}.
        String[][][] parsed = Utillity.parseData("Market Watch*Symbol,Bid,BidStatus,Ask,AskStatus*A,1.5,0,2.5,1*B,3,2,4,0*");
        assertEquals("Bid", parsed[1][1][0]);
        assertEquals("Ask", parsed[1][2][0]);
        assertArrayEquals(new String[] {"1.5", "0"}, parsed[2][1]);
        assertArrayEquals(new String[] {"2.5", "1"}, parsed[2][2]);
        assertEquals("B", parsed[3][0][0]);
        assertArrayEquals(new String[] {"4", "0"}, parsed[3][2]);
        // Row 0 is a header beginning "Time:", not the text before the first '*'.
        assertEquals("Time:", parsed[0][0][0]);
        // Text with no '*' separators returns null rather than an empty table.
        assertNull("an answer without lines is no data", Utillity.parseData("Invalid User Name or Password."));
    }

    @Test
    public void splitKeepsEmptyAndTrailingPieces() {
        // Empty and trailing pieces are kept, so "a," gives {"a",""} and text without the
        // separator comes back as one piece.
        assertArrayEquals(new String[] {"a", "b", "", "c"}, Utillity.split("a,b,,c", ","));
        assertArrayEquals(new String[] {"abc"}, Utillity.split("abc", ","));
        assertArrayEquals(new String[] {"a", ""}, Utillity.split("a,", ","));
    }

    @Test
    public void bhavDataSplitsRowsAndMarksHeaders() {
        // Each '*'-ended line becomes its comma fields, and the final '*' adds no extra row.
        String[][] hajir = Utillity.hajirBhavData("a,b,1,2,3*c,d,4,5,6*");
        assertEquals(2, hajir.length);
        assertArrayEquals(new String[] {"c", "d", "4", "5", "6"}, hajir[1]);
        // BazaarBhav turns a row with no second value into a header marked "-"
        String[][] bazaar = Utillity.bazaarBhavData("Bullion,*Gold,62000*".replace(",*", ",-*"));
        // The replaced row becomes {"Bullion","-"} and the data row keeps its value.
        assertArrayEquals(new String[] {"Bullion", "-"}, bazaar[0]);
        assertArrayEquals(new String[] {"Gold", "62000"}, bazaar[1]);
    }

    @Test
    public void marketWatchRowColoursEachCellByItsStatus() {
        int[] arrows = {R.drawable.up, R.drawable.down, R.drawable.nochange};
        int[] colours = {Color.BLUE, Color.RED, Color.TRANSPARENT};
        // For status s, cells 1, 3 and 5 get s and cells 2, 4 and 6 get (s+1)%3. For example, s =
        // 2 makes the left cell TRANSPARENT, the centre cell BLUE and the arrow nochange.
        for (int status = 0; status < 3; status++) {
            String s = "" + status, next = "" + (status + 1) % 3;
            List<Phonebook> rows = new ArrayList<>();
            rows.add(new Phonebook("GOLD", "1", s, "2", next, "3", s, "4", next, "5", s, "6", next));
            View row = new PhonebookAdapter(context, rows).getView(0, null, new LinearLayout(context));
            assertEquals(arrows[status], shadowOf(((ImageView) row.findViewById(R.id.mwh_scrip_row_arrow_image)).getDrawable()).getCreatedFromResId());
            assertEquals(colours[status], MarketWatchTest.background(row.findViewById(R.id.mw_scrip_row1_textleft)));
            assertEquals(colours[(status + 1) % 3], MarketWatchTest.background(row.findViewById(R.id.mw_scrip_row1_textcenter)));
            assertEquals(colours[status], MarketWatchTest.background(row.findViewById(R.id.mw_scrip_row2_textcenter)));
            assertEquals(colours[(status + 1) % 3], MarketWatchTest.background(row.findViewById(R.id.mw_scrip_row2_textright)));
        }
    }

    @Test
    public void marketDepthTilesAreColouredByStatus() {
        ArrayList<String> symbols = new ArrayList<>(List.of("A", "B", "C"));
        // The three status digits 0, 1 and 2 map in order to the blue gradient, the red gradient
        // and the plain tile.
        ImageAdapter adapter = new ImageAdapter(context, symbols, new ArrayList<>(List.of("1", "2", "3")), new ArrayList<>(List.of("0", "1", "2")));
        int[] backgrounds = {R.drawable.gradient_blue, R.drawable.gradient_red, R.drawable.custom_mdgridview};
        for (int i = 0; i < 3; i++) {
            View tile = adapter.getView(i, null, new LinearLayout(context));
            assertEquals(backgrounds[i], MarketWatchTest.resource(tile.findViewById(R.id.mobilelayout)));
        }
    }
}
