/*
 * Shows live figures for one symbol, with a grid of the Market Watch symbols beneath them.
 * onResume reads the login, orientation and refresh interval from shared preferences into dataTo
 * and reftime. It then starts mktdepthrunner on mktdepthhandler. Each run calls methodthread,
 * which fills 15 cells from one request and the grid's three parallel lists from a second request,
 * then schedules itself again after reftime. onPause and leaving the screen remove the runner, so
 * polling only happens while the screen is in front. All state is static, so it is shared by every
 * instance of the screen.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Stack;

/**
 * One symbol's figures in 15 cells from GetSymbolsPrice1.aspx, each cell marked when its value
 * changed since the last read, over a grid of the Market Watch list with last price and status.
 */
public class MarketDepth extends Activity {
    /**
     * Symbol taken from the "sentsymbol" intent extra; it is sent as the symbol parameter of the
     * single-symbol request.
     */
    static String symbolName;
    /**
     * Cell i shows value i of the single-symbol reply, and is bound in onCreate through
     * textIds[i].
     */
    static TextView[] text = new TextView[15];
    static Handler mktdepthhandler = new Handler();
    /**
     * Holds the 15 values from the last complete read, in cell order, so the next read can
     * highlight changed cells; it is only compared when it holds exactly 15 entries.
     */
    static Stack<String> stack = new Stack<String>();
    private static TextView txtsymbol;
    private static ImageAdapter gridadapter;
    /**
     * These three lists run in parallel: index i of each holds the symbol, last price and price
     * status of grid row i. ImageAdapter holds these same list objects, so they are cleared and
     * refilled in place rather than replaced.
     */
    private static ArrayList<String> mdsymbol = new ArrayList<String>();
    private static ArrayList<String> mdsymbolltp = new ArrayList<String>();
    private static ArrayList<String> mdltpstatus = new ArrayList<String>();
    /**
     * Query string of credentials and orientation, rebuilt on every onResume and appended to both
     * request URLs.
     */
    private static String dataTo;
    /**
     * Refresh delay in milliseconds, derived from the seconds preference; the default "0.5" gives
     * 500.
     */
    private static long reftime;
    private static final int[] textIds = {R.id.mdtext0, R.id.mdtext1, R.id.mdtext2, R.id.mdtext3, R.id.mdtext4,
            R.id.mdtext5, R.id.mdtext6, R.id.mdtext7, R.id.mdtext8, R.id.mdtext9, R.id.mdtext10, R.id.mdtext11,
            R.id.mdtext12, R.id.mdtext13, R.id.mdtext14};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketdepth);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        symbolName = getIntent().getStringExtra("sentsymbol");
        for (int j = 0; j < text.length; j++) {
            text[j] = (TextView) findViewById(textIds[j]);
        }
        // Drops the previous symbol's values, so the first read for this symbol highlights
        // nothing.
        stack.clear();
        txtsymbol = (TextView) findViewById(R.id.mdsymbolname);
        GridView gridview = (GridView) findViewById(R.id.mdgridview);
        // The adapter wraps the static lists, so methodthread can change the grid without holding
        // a reference to the view.
        gridadapter = new ImageAdapter(this, mdsymbol, mdsymbolltp, mdltpstatus);
        gridview.setAdapter(gridadapter);
        ImageView imvbck = (ImageView) findViewById(R.id.imageViewBack);
        imvbck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToMarketWatch();
            }
        });
    }

    /**
     * A thrown exception skips the postDelayed call, so polling stops until the next onResume
     * posts the runner again.
     */
    static Runnable mktdepthrunner = new Runnable() {
        public void run() {
            try {
                methodthread();
                mktdepthhandler.postDelayed(mktdepthrunner, reftime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Touches views directly, so it must run on the thread that owns them; the runner is posted
     * through mktdepthhandler for this.
     */
    public static void methodthread() {
        txtsymbol.setText(symbolName);
        // The reply is split on commas; its first 15 fields map to the 15 cells in order.
        String[] values = Utillity.split(Utillity.getdata(SystemParameters.singleSymbolDataReceiverURL + dataTo + "&symbol=" + symbolName), ",");
        // A reply with fewer than 15 fields leaves the cells and the saved values as they were.
        if (values.length >= text.length) {
            for (int j = 0; j < text.length; j++) {
                text[j].setText(values[j]);
                // Example: previous value "101.5" and new value "102.0" turns the cell blue, while
                // equal values leave it transparent; on the first read the stack is empty, so
                // nothing is highlighted.
                boolean changed = stack.size() == text.length && !stack.get(j).equals(values[j]);
                text[j].setBackgroundColor(changed ? Color.BLUE : Color.TRANSPARENT);
            }
            // The stack is refilled only after all cells are compared, so every comparison uses
            // the previous read.
            stack.clear();
            for (int j = 0; j < text.length; j++) {
                stack.push(values[j]);
            }
        }
        // Asks for every symbol in MarketWatch.marketwatchlist at once, as one comma-joined
        // parameter.
        String datareceived = Utillity.getdata(SystemParameters.dataReceiverURL + dataTo + "&symbol=" + String.join(",", MarketWatch.marketwatchlist));
        // A reply of three characters or fewer leaves the grid showing its previous rows.
        if (datareceived.length() > 3) {
            String[][][] parsedData = Utillity.parseData(datareceived);
            mdsymbol.clear();
            mdsymbolltp.clear();
            mdltpstatus.clear();
            // the third value of each row is the last traded price
            for (int j = 2; j < parsedData.length; j++) {
                // Rows without a symbol are skipped, so the three lists stay the same length and
                // aligned.
                if (parsedData[j][0][0] != null) {
                    mdsymbol.add(parsedData[j][0][0]);
                    // Column 3 gives both values: element 0 is the price and element 1 is the
                    // status the adapter shows with it.
                    mdsymbolltp.add(parsedData[j][3][0]);
                    mdltpstatus.add(parsedData[j][3][1]);
                }
            }
            gridadapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MarketviewMain.prefUsername = getSharedPreferences(MarketviewMain.PREFS_USERNAME, Context.MODE_PRIVATE);
        MarketviewMain.prefPassword = getSharedPreferences(MarketviewMain.PREFS_PASSWORD, Context.MODE_PRIVATE);
        MarketviewMain.prefImei = getSharedPreferences(MarketviewMain.PREFS_IMEI, Context.MODE_PRIVATE);
        Setting.orient = getSharedPreferences(Setting.PREFS_SPINNER, Context.MODE_PRIVATE);
        // The username and password are URI-encoded, so characters such as & or $ cannot break the
        // query string.
        dataTo = "username=" + Uri.encode(MarketviewMain.prefUsername.getString(MarketviewMain.PREFS_USERNAME, ""))
                + "&password=" + Uri.encode(MarketviewMain.prefPassword.getString(MarketviewMain.PREFS_PASSWORD, ""))
                + "&imei=" + MarketviewMain.prefImei.getString(MarketviewMain.PREFS_IMEI, "")
                + "&orientation=" + Setting.orient.getString(Setting.PREFS_SPINNER, "Standard");
        Setting.second = getSharedPreferences(Setting.PREFS_SECONDS, Context.MODE_PRIVATE);
        // The preference holds seconds, possibly fractional: "2" gives 2000 ms. A value that is
        // not a number makes parseFloat throw here.
        reftime = (long) (Float.parseFloat(Setting.second.getString(Setting.PREFS_SECONDS, "0.5")) * 1000);
        // Removing the runner first means repeated resumes never leave two polling loops running.
        mktdepthhandler.removeCallbacks(mktdepthrunner);
        mktdepthhandler.post(mktdepthrunner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mktdepthhandler.removeCallbacks(mktdepthrunner);
    }

    /**
     * Stops polling before finishing, then opens Market Watch as a new activity instead of
     * returning to an earlier one.
     */
    private void backToMarketWatch() {
        mktdepthhandler.removeCallbacks(mktdepthrunner);
        finish();
        startActivity(new Intent(this, MarketWatch.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backToMarketWatch, so polling stops the same way as with the
        // on-screen back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMarketWatch();
            return true;
        }
        return false;
    }
}
