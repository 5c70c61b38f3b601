/*
 * Shows a paged quote table for a watch list and refreshes it on a timer. The watch list is either
 * saved in shared preferences or fetched from a symbol URL. onResume reads the settings, builds
 * the data URL with credentials, splits the list into pages, binds an adapter to the shared
 * listOfPhonebook and posts the static runner. Each tick of runner fetches quotes for the current
 * page only, refills the list in watch-list order, reschedules itself after reftime and checks for
 * a newer server alert. The page controls change only pagenumber, which the next tick reads. Back,
 * onStop and onUserLeaveHint remove runner from hand, and onUserLeaveHint also logs out on a
 * background thread.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MarketWatch extends Activity {
    private ListView list;
    /**
     * Static, so a runner posted by one instance stays queued across instances until the back
     * paths, onStop, onUserLeaveHint or onResume remove it.
     */
    public static Handler hand = new Handler();
    /**
     * Rows for the current page. The adapter is given this same list, so methodthread clears and
     * refills it in place and then only needs notifyDataSetChanged.
     */
    static List<Phonebook> listOfPhonebook;
    static PhonebookAdapter adapter = null;
    private static Context context;
    private String prefitem;
    public static ArrayList<String> marketwatchlist = new ArrayList<String>();
    /**
     * Refresh delay in milliseconds, from the seconds preference: the default "0.5" gives 500.
     */
    private static long reftime;
    /**
     * Zero-based index of the last page, so the spinner holds pagelength + 1 entries.
     */
    private int pagelength;
    /**
     * Rows per page, parsed from the item preference, which defaults to "5".
     */
    private static int itemperlist;
    /**
     * Zero-based current page; methodthread fetches the rows from pagenumber * itemperlist up to,
     * but not past, rowlength.
     */
    private static int pagenumber;
    public static ArrayList<Integer> pagelist = new ArrayList<Integer>();
    public static SharedPreferences fontsizepref;
    /**
     * The same string serves as the preference file name and as the key of the stored font size.
     */
    public static String PREFS_FONTSIZE = "prefChkSelected";
    /**
     * Changed in steps of 2 by the font buttons and kept within fontsizemin..fontsizemax.
     */
    public static int fontsize = 16;
    public static int fontsizemax = 22;
    public static int fontsizemin = 10;
    private TextView txtmktpageshow;
    private Spinner spinnerpage;
    private static ImageView imageorint;
    private TextView textorint;
    private String preUser;
    private String prePass;
    private String prefIme;
    private static List<String> listpref = new ArrayList<String>();
    /**
     * Quote URL that already carries username, password, imei and orientation; methodthread
     * appends only the symbol parameter.
     */
    private static String datalink;
    private String dataTo;
    /**
     * Latest alert id parsed from the server; once its message has been shown,
     * SystemParameters.altid is raised to this value.
     */
    private static int alertId;
    /**
     * Number of symbols in marketwatchlist, the upper bound used when slicing pages.
     */
    private static int rowlength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketwatch);
        // Above Gingerbread the default thread policy can reject network use on the main thread,
        // and onResume and the runner fetch directly, so the policy is relaxed to let those calls
        // go ahead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                    permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Kept statically so the static methodthread and methodalertmsg can show toasts.
        context = this;

        list = (ListView) findViewById(R.id.listview);
        list.setClickable(true);

        ImageView imvbck = (ImageView) findViewById(R.id.imageViewBack);
        imvbck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Refreshing stops before finishing, so the static handler does not keep calling
                // methodthread against this screen's adapter.
                hand.removeCallbacks(runner);
                finish();
                Intent intent = new Intent(MarketWatch.this, MainMenu.class);
                startActivity(intent);
            }
        });

        Button btnmktprevpage = (Button) findViewById(R.id.btnmktprevpage);
        Button btnmktnextpage = (Button) findViewById(R.id.btnmktnextpage);
        Button btnfontplus = (Button) findViewById(R.id.btnfontplus);
        Button btnfontminus = (Button) findViewById(R.id.btnfontminus);

        txtmktpageshow = (TextView) findViewById(R.id.txtmktpageshow);
        spinnerpage = (Spinner) findViewById(R.id.spinnerpage);

        imageorint = (ImageView) findViewById(R.id.imageorint);
        textorint = (TextView) findViewById(R.id.textorint);
        // These credentials are read again in onResume, which is where the request URLs are built.
        MarketviewMain.prefUsername = getSharedPreferences(MarketviewMain.PREFS_USERNAME, Context.MODE_PRIVATE);
        preUser = MarketviewMain.prefUsername.getString(MarketviewMain.PREFS_USERNAME, "");
        MarketviewMain.prefPassword = getSharedPreferences(MarketviewMain.PREFS_PASSWORD, Context.MODE_PRIVATE);
        prePass = MarketviewMain.prefPassword.getString(MarketviewMain.PREFS_PASSWORD, "");


        spinnerpage
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Only pagenumber changes here, so the table keeps showing the old page
                        // until the next runner tick, up to reftime later.
                        pagenumber = position;
                        int findpage = pagelength + 1;
                        txtmktpageshow.setText("/ " + findpage);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        btnfontplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step starts from the persisted value, not the static field: from 16, taps
                // give 18, 20 and 22, and the next tap, which would give 24, is refused with a
                // toast.
                fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
                fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);
                int defaultplus = fontsize + 2;
                if (defaultplus > fontsizemax) {
                    Toast.makeText(context, "This is Maximum Font size.", Toast.LENGTH_SHORT).show();
                } else {
                    fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = fontsizepref.edit();
                    editor.putInt(PREFS_FONTSIZE, defaultplus);
                    editor.commit();
                    // The committed value is read back so the static fontsize matches what is
                    // stored.
                    fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);
                }
            }
        });

        btnfontminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the plus button: from 16, taps give 14, 12 and 10, and a tap that would
                // give 8 is refused.
                fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
                fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);
                int defaultminus = fontsize - 2;
                if (defaultminus < fontsizemin) {
                    Toast.makeText(context, "This is Minimum Font size.", Toast.LENGTH_SHORT).show();
                } else {
                    fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = fontsizepref.edit();
                    editor.putInt(PREFS_FONTSIZE, defaultminus);
                    editor.commit();
                    fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);
                }
            }
        });

        btnmktprevpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is clamped at 0. In both branches the spinner is then set, and its
                // listener writes the same pagenumber back.
                if (pagenumber == 0) {
                    Toast.makeText(context, "You are on First Page.\nThere is no Previous Page available.", Toast.LENGTH_SHORT).show();

                } else {
                    pagenumber -= 1;
                }
                int findpage = pagelength + 1;
                txtmktpageshow.setText("/ " + findpage);
                spinnerpage.setSelection(pagenumber);
            }
        });


        btnmktnextpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pagelength is the zero-based last page, so this stops one step past the final
                // spinner position.
                if (pagenumber == pagelength) {
                    Toast.makeText(context, "You are on Last Page.\nThere is no Next Page available.", Toast.LENGTH_SHORT).show();
                } else {
                    pagenumber += 1;
                }
                int findpage = pagelength + 1;
                txtmktpageshow.setText("/ " + findpage);
                spinnerpage.setSelection(pagenumber);
            }
        });
    }



    /**
     * Empties listOfPhonebook and returns that same instance, so the adapter built in onResume
     * holds the list that methodthread later fills.
     */
    public List<Phonebook> getphlistmethodthread() {
        try {
            listOfPhonebook.clear();
            int pagestart = pagenumber * itemperlist;
            int pageend = pagenumber * itemperlist + itemperlist;
            if (pageend > rowlength) {
                pageend = rowlength;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return listOfPhonebook;
    }

    /**
     * The next tick is posted before the alert check, so the delay runs from that post and
     * overlaps the alert request. If anything throws before the post, refreshing stops until
     * onResume posts runner again.
     */
    static Runnable runner = new Runnable() {
        public void run() {
            try {
                methodthread();
                hand.postDelayed(runner, reftime);
                methodalertmsg();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };


    /**
     * Slices the current page. For example, 12 symbols at 5 per page on page 2 give pagestart 10
     * and pageend 15, which is capped to 12.
     */
    public static void methodthread() {
        try {
            listOfPhonebook.clear();
            int pagestart = pagenumber * itemperlist;
            int pageend = pagenumber * itemperlist + itemperlist;
            if (pageend > rowlength) {
                pageend = rowlength;
            }
            // Builds "&symbol=A,B," from the page's symbols. The prefix alone is 8 characters, so
            // the final comma is trimmed only when at least one symbol was added, giving
            // "&symbol=A,B".
            String symblstr = "&symbol=";
            for (int i = pagestart; i < pageend; i++) {
                String symblenew = marketwatchlist.get(i) + ",";
                symblstr = symblstr + symblenew;
            }
            if (symblstr.length() > 8) {
                if (symblstr.contains(",")) {
                    symblstr = symblstr.substring(0, symblstr.lastIndexOf(","));
                }
            }
            System.out.println("symbl==" + symblstr);

            String datareceived = Utillity.getdata(datalink + symblstr);
            System.out.println("datareceived==" + datareceived);
            // A reply of 3 characters or fewer counts as no data and leaves the list empty.
            if (datareceived.length() > 3) {
                String[][][] parsedData = Utillity.parseData(datareceived);
                // Each symbol of the page is looked up in the parsed rows from index 2 on,
                // ignoring case. Rows therefore follow watch-list order, a symbol missing from the
                // reply is skipped, and only its first matching row is used.
                for (int w = pagestart; w < pageend; w++) {
                    for (int j = 2; j < parsedData.length; j++) {
                        String select_symbl = marketwatchlist.get(w); //symbol selected by customer
                        String recv_symbl = parsedData[j][0][0]; //symbol received from server
                        if (select_symbl.equalsIgnoreCase(recv_symbl)) {
                            listOfPhonebook.add(new Phonebook(parsedData[j][0][0], parsedData[j][1][0], parsedData[j][1][1], parsedData[j][2][0], parsedData[j][2][1], parsedData[j][3][0], parsedData[j][3][1], parsedData[j][4][0], parsedData[j][4][1], parsedData[j][5][0], parsedData[j][5][1], parsedData[j][6][0], parsedData[j][6][1]));
                            break;
                        }
                    }

                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Runs in finally, so the adapter is notified even when the fetch or the parse fails,
            // and then shows the cleared or partly filled list.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Fetches the current alert id, and only when it exceeds SystemParameters.altid fetches the
     * last alert text and toasts it. altid is raised only after a non-empty text other than
     * "null", so an empty reply leaves that id pending and it is retried on the next tick. Any
     * exception, such as a non-numeric id, is caught here and skips the alert for this tick.
     */
    public static void methodalertmsg() {
        try {
            String alertidfrmsrvr = readalertfrmserver(SystemParameters.BBGET_ALERTID_URL + AppUtils.CREDENTIALS);
            System.out.println("sys alertid=" + SystemParameters.altid);
            alertidfrmsrvr = alertidfrmsrvr.replace("*", "\n-----------------------\n");
            System.out.println("second alertid=" + alertidfrmsrvr);
            if (alertidfrmsrvr != null) {
                if (!alertidfrmsrvr.equals("")) {
                    alertId = Integer.parseInt(alertidfrmsrvr);
                    System.out.println("if integer alertid=" + alertId);
                    // An id equal to or below the one already shown triggers no second request.
                    if (SystemParameters.altid < alertId) {
                        String getmsgtxt = readalertfrmserver(SystemParameters.BBGET_LASTALERT_URL + AppUtils.CREDENTIALS);
                        getmsgtxt = getmsgtxt.replace("*", "\n-----------------------\n");
                        if (getmsgtxt != null) {
                            if (!getmsgtxt.equals("")) {
                                if (!getmsgtxt.equals("null")) {
                                    SystemParameters.altid = alertId;
                                    Toast.makeText(context, "Alert Message\n-------------------------\n" + getmsgtxt, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Back stops refreshing and opens the main menu as a new activity. Home is reported as
        // handled. Any other key returns false.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                hand.removeCallbacks(runner);
                finish();
                Intent intent = new Intent(this, MainMenu.class);
                startActivity(intent);
                return true;

            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return false;
    }

    /**
     * When the user leaves the app, refreshing stops and the session is logged out.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        hand.removeCallbacks(runner);
        logoutMethod();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Removing before the post at the end keeps at most one pending runner, even if onResume
        // runs again.
        hand.removeCallbacks(runner);
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // Only a dialog is shown here; the rest of onResume still runs, so the symbol and quote
        // requests below are still attempted.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            AlertDialog alertDialog = new AlertDialog.Builder(MarketWatch.this).create();
            alertDialog.setTitle("Error!");
            alertDialog.setIcon(R.drawable.alert);
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Intenet connection is not available.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MarketWatch.this.finish();
                }
            });
            alertDialog.show();
        }
        // Every resume starts on the first page.
        pagenumber = 0;
        fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
        fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);
        Setting.itmpage = getSharedPreferences(Setting.PREFS_ITEM, Context.MODE_PRIVATE);
        prefitem = Setting.itmpage.getString(Setting.PREFS_ITEM, "5").trim();
        itemperlist = Integer.parseInt(prefitem);
        Setting.second = getSharedPreferences(Setting.PREFS_SECONDS, Context.MODE_PRIVATE);
        String prefSec = Setting.second.getString(Setting.PREFS_SECONDS, "0.5");
        // For example, a stored "2" gives 2000 ms.
        reftime = (long) (Float.parseFloat(prefSec) * 1000);
        Setting.orient = getSharedPreferences(Setting.PREFS_SPINNER, Context.MODE_PRIVATE);
        String prefOrient = Setting.orient.getString(Setting.PREFS_SPINNER, "Standard");
        textorint.setText(prefOrient);
        // The orientation preference picks the header image, and unknown values fall back to the
        // standard image. The raw string still goes into the data URL.
        if (prefOrient.equalsIgnoreCase("standard")) {
            imageorint.setImageResource(R.drawable.shreejistandard);
        } else if (prefOrient.equalsIgnoreCase("custom1")) {
            imageorint.setImageResource(R.drawable.shreejicustomone);
        } else if (prefOrient.equalsIgnoreCase("custom2")) {
            imageorint.setImageResource(R.drawable.shreejicustomtwo);
        } else if (prefOrient.equalsIgnoreCase("custom3")) {
            imageorint.setImageResource(R.drawable.shreejicustomthree);
        } else {
            imageorint.setImageResource(R.drawable.shreejistandard);
        }
        listpref.clear();
        listpref = loadArray(this);
        System.out.println("listpref=" + listpref.toString());

        /*******************************************
         * Get All Prefrences.
         ******************************************/
        MarketviewMain.prefUsername = getSharedPreferences(MarketviewMain.PREFS_USERNAME, Context.MODE_PRIVATE);
        preUser = MarketviewMain.prefUsername.getString(MarketviewMain.PREFS_USERNAME, "");
        MarketviewMain.prefPassword = getSharedPreferences(MarketviewMain.PREFS_PASSWORD, Context.MODE_PRIVATE);
        prePass = MarketviewMain.prefPassword.getString(MarketviewMain.PREFS_PASSWORD, "");
        MarketviewMain.prefImei = getSharedPreferences(MarketviewMain.PREFS_IMEI, Context.MODE_PRIVATE);
        prefIme = MarketviewMain.prefImei.getString(MarketviewMain.PREFS_IMEI, "");
        // Username and password are URL-encoded; imei and orientation are appended as stored.
        dataTo = "username=" + Uri.encode(preUser) + "&password=" + Uri.encode(prePass) + "&imei=" + prefIme + "&orientation=" + prefOrient;
        datalink = SystemParameters.dataReceiverURL + dataTo;


        // A saved selection takes precedence. Otherwise the full symbol list of type MCX is
        // fetched from the server.
        if (listpref.size() > 0) {
            marketwatchlist.clear();
            for (int k = 0; k < listpref.size(); k++) {
                marketwatchlist.add(listpref.get(k));
            }
            rowlength = marketwatchlist.size();
            // Integer division gives the last zero-based page: 12 symbols at 5 per page give 11 /
            // 5 = 2, for 3 pages. 10 symbols give 9 / 5 = 1, for 2 pages. An empty list gives -1 /
            // 5 = 0, truncated toward zero, for one page.
            pagelength = (int) Math.ceil((rowlength - 1) / itemperlist);
        } else {
            String symbolSendTo = "username=" + Uri.encode(preUser) + "&password=" + Uri.encode(prePass) + "&type=MCX" + "&imei=" + prefIme;
            String[] symblearr = Utillity.getSymbols(SystemParameters.symbolReceiverURL + symbolSendTo);
            marketwatchlist.clear();
            for (int k = 0; k < symblearr.length; k++) {
                String symbl = symblearr[k];
                marketwatchlist.add(symbl);
            }
            rowlength = marketwatchlist.size();
            pagelength = (int) Math.ceil((rowlength - 1) / itemperlist);


        }
        int findpage = pagelength + 1;
        pagelist.clear();
        // The spinner labels run 1..findpage, so a spinner position equals the zero-based
        // pagenumber.
        for (int k = 1; k <= findpage; k++) {
            pagelist.add(k);
        }
        ArrayAdapter<Integer> spinnerArrayAdapter = new ArrayAdapter<Integer>(this, R.layout.custom_spinner_list, pagelist);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.customer_spinner);
        spinnerpage.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
        spinnerpage.setSelection(pagenumber);
        txtmktpageshow.setText("/ " + findpage);
        // A fresh list is made on each resume and given to the adapter. The runner then fills it
        // on its first tick.
        listOfPhonebook = new ArrayList<Phonebook>();
        adapter = new PhonebookAdapter(MarketWatch.this, getphlistmethodthread());
        adapter.setPhoneList(listOfPhonebook);
        list.setAdapter(adapter);
        hand.removeCallbacks(runner);
        // post runs the first tick without delay; later ticks follow reftime.
        hand.post(runner);
    }

    /**
     * Replaces the whole "selectsymbol" file. It first clears and commits, then writes
     * preflist_size and preflist_0 to preflist_(n-1), and returns the result of the second commit.
     * loadArray reads back this layout.
     */
    public boolean saveArray(List<String> list, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("selectsymbol", Context.MODE_PRIVATE);
        //to clear old data.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        //to add new data
        SharedPreferences.Editor editor2 = prefs.edit();
        editor2.putInt("preflist_size", list.size());
        for (int i = 0; i < list.size(); i++)
            editor2.putString("preflist_" + i, list.get(i));
        return editor2.commit();
    }

    /**
     * A missing size reads as 0 and gives an empty list, which makes onResume fetch symbols from
     * the server. A missing entry reads as "".
     */
    public List<String> loadArray(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("selectsymbol", Context.MODE_PRIVATE);
        int size = prefs.getInt("preflist_size", 0);

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            String value = prefs.getString("preflist_" + i, "");
            list.add(value);
        }
        return list;
    }

    /**
     * Reads the body as one string, with its line breaks dropped. When no HTTP 200 stream is
     * available, it processes "0 Untitled Page" instead, which yields "0", an id no higher than
     * any shown id unless altid is negative. An IOException while reading can leave the result
     * null.
     */
    public static String readalertfrmserver(String dataUrl) {
        String text = null;
        try {
            InputStream is = openHttpConnection(dataUrl);
            if (is == null) {
                is = new ByteArrayInputStream("0 Untitled Page".getBytes());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1024);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            text = sb.toString();
            // "<br />" becomes '*' before Html.fromHtml strips the markup, so the breaks survive;
            // callers turn '*' into separator lines.
            text = text.replaceAll("<br />", "*");
            text = Html.fromHtml(text).toString();
            text = text.trim();
            // Everything from "Untitled Page" on is cut off, leaving only the text before it.
            if (text.contains("Untitled Page")) {
                text = text.substring(0, text.indexOf("Untitled Page"));
            }
            text = text.trim();
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return text;
    }

    public static InputStream openHttpConnection(String str) {
        InputStream in = null;
        int resCode = -1;
        try {
            URL url = new URL(str);
            URLConnection urlConn = url.openConnection();
            if (!(urlConn instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }
            HttpURLConnection httpConn = (HttpURLConnection) urlConn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            resCode = httpConn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * Refreshing stops while the screen is not visible; onResume restarts it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hand.removeCallbacks(runner);
    }

    /***********************************************************************
     * Logout Method
     ***********************************************************************/
    protected void logoutMethod() {
        // Sends the logout request on a new thread and reports the reply back on the calling
        // thread through responseHandler, which closes the progress dialog.
        String logoutmsg = "username=" + Uri.encode(preUser) + "&password=" + Uri.encode(prePass) + "&imei=" + prefIme;
        String logoutlink = SystemParameters.logoutUrl + logoutmsg;
        // The dialog stays up until handleMessage dismisses it in either branch.
        final ProgressDialog progressDialog = ProgressDialog.show(MarketWatch.this, "Logout!!!", "Please Wait...");
        new Thread() {
            private String responsetext;
            // This initializer runs while the Thread object is constructed on the thread calling
            // logoutMethod. The Handler therefore binds to that thread's looper, and handleMessage
            // can update the UI.
            private Handler responseHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // 2 is the only code that run sends.
                    if (msg.what == 2) {
                        Bundle b = msg.getData();
                        // If the read failed, no data was set and getData returns an empty Bundle,
                        // so messText becomes "" and takes the dialog branch.
                        String messText = b.getString("text", "").trim();
                        messText = Html.fromHtml(messText).toString().trim();
                        // Success is judged only by the stripped reply containing "Successful".
                        // The activity then finishes and moves its task to the back; any other
                        // reply is shown as-is in a dialog.
                        if (messText.contains("Successful")) {
                            Toast.makeText(MarketWatch.this, "Logout Successfully", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            MarketWatch.this.finish();
                            moveTaskToBack(true);
                        } else {
                            progressDialog.dismiss();
                            new AlertDialog.Builder(MarketWatch.this)
                                    .setMessage(messText)
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    }
                }
            };

            public void run() {
                // The message is sent after the try block whether or not reading failed, so the
                // progress dialog is always dismissed.
                Message message = Message.obtain();
                message.what = 2;
                try {
                    InputStream is = openHttpConnection(logoutlink);
                    // no response: read an empty body so the dialog is still dismissed
                    if (is == null) {
                        is = new ByteArrayInputStream(new byte[0]);
                    }
                    InputStreamReader r = new InputStreamReader(is);
                    responsetext = "";
                    int charsRead;
                    char[] buffer = new char[2000];
                    // Reads in 2000-character chunks, appending each to responsetext, until read
                    // returns -1 at the end of the stream.
                    do {
                        charsRead = r.read(buffer);
                        if (charsRead <= 0) {
                            break;
                        }
                        String readString = String.copyValueOf(buffer, 0, charsRead);
                        responsetext += readString;
                        buffer = new char[2000];
                    } while (true);
                    Bundle b = new Bundle();
                    b.putString("text", responsetext);
                    message.setData(b);
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                responseHandler.sendMessage(message);
            }

            // Same behaviour as the outer openHttpConnection: the stream only for status 200, and
            // null for anything else.
            private InputStream openHttpConnection(String str) {
                InputStream in = null;
                int resCode = -1;
                try {
                    URL url = new URL(str);
                    URLConnection urlConn = url.openConnection();
                    if (!(urlConn instanceof HttpURLConnection)) {
                        throw new IOException("URL is not an Http URL");
                    }
                    HttpURLConnection httpConn = (HttpURLConnection) urlConn;
                    httpConn.setAllowUserInteraction(false);
                    httpConn.setInstanceFollowRedirects(true);
                    httpConn.setRequestMethod("GET");
                    httpConn.connect();
                    resCode = httpConn.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        in = httpConn.getInputStream();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return in;
            }
        }.start();
    }
    /********************************************************************************
     * Logout Method End
     ********************************************************************************/
}
