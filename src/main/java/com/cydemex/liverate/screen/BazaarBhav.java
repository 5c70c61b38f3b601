/*
 * Shows a list of two-column rows loaded from a server and refreshed on a timer. onResume reads
 * the font size and refresh interval from preferences and builds a fresh static list and adapter.
 * It then posts a static Runnable whose static fetch method refills the list, notifies the adapter
 * and reposts itself after the interval. Back, leaving and pausing remove the Runnable to stop the
 * cycle. Two buttons step a stored font size by 2 within fixed bounds. Two static helpers read and
 * clean a page from a plain HTTP GET.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

public class BazaarBhav extends Activity {
	
	/**
	 * Runs the refresh Runnable; because both are static, every removeCallbacks(runner) here
	 * cancels any pending refresh, whichever instance posted it.
	 */
	public static Handler hand = new Handler();
	
	/**
	 * Set in onCreate so the static and listener code can show Toasts against the latest instance.
	 */
	private static Context context;
	private ListView list;
	
	/**
	 * Static so methodthread, which has no instance, can clear and refill the same list the
	 * adapter displays.
	 */
	static List<PhonebookBazaarbhav> listOfPhonebookbb;
 	static PhonebookAdapterBazaarbhav adapter = null;
	
 	/**
 	 * Milliseconds between refreshes, set in onResume from the Setting seconds preference.
 	 */
 	private static long reftime;
 	
 	public static SharedPreferences fontsizepref;
 	/**
 	 * Used both as the preferences file name and as the key inside it.
 	 */
 	public static String PREFS_FONTSIZE = "prefChkSelected";
 	public static int fontsize = 16; // default 16
 	public static int fontsizemax = 22;
 	public static int fontsizemin = 10;
 	private Typeface tf;
 	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.bazaarbhavwatch);
		 
		 context = this;
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	           StrictMode.setThreadPolicy(policy);
	         }
		 
		 
		 
 		list = (ListView)findViewById(R.id.listviewhb);
 		
 		list.setClickable(true); 
		
 		final Button btn_font_plus = (Button)findViewById(R.id.btnfontplus);
		final Button btn_font_minus = (Button)findViewById(R.id.btnfontminus);
		
		ImageView back = (ImageView)findViewById(R.id.imageViewBack);
		 back.setOnClickListener(new View.OnClickListener() {
		 	
		 	@Override
		 	public void onClick(View v) {
		 		hand.removeCallbacks(runner);
		 		finish();
		 		Intent i=new Intent(BazaarBhav.this,MainMenu.class);
		   		 startActivity(i);
		 	}
		});
		 
		String customfont = getResources().getString(R.string.current_font);
		tf = Typeface.createFromAsset(getApplicationContext().getAssets(), customfont);
		 
		 
		 // Reads the stored size (16 if unset) and stores size+2 unless that passes the maximum:
		 // 16→18→20→22, then 22+2=24 > 22 shows the Toast and nothing is saved.
		 btn_font_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
				fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);  // default size 16
				
				int fontPlus= fontsize+2;
				
				if (fontPlus > fontsizemax)
				{
					Toast.makeText(context, "This is Maximum Font size.",Toast.LENGTH_SHORT).show();
				}
				else
				{
					fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
				
					 SharedPreferences.Editor editor = fontsizepref.edit();
					 editor.putInt(PREFS_FONTSIZE, fontPlus);
					 editor.commit();
					 // Reads the committed value back so the static fontsize matches what was
					 // stored.
					 fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16); // default  size 16
				}
				
			}
		});
		 
		 // Mirror of the plus button: 16→14→12→10, then 10-2=8 < 10 shows the Toast and leaves the
		 // size unchanged.
		 btn_font_minus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
					fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);
					
					int fontMinus= fontsize-2;
					if (fontMinus < fontsizemin) 
					{
						Toast.makeText(context, "This is Minimum Font size.",Toast.LENGTH_SHORT).show();
					}
					else
					{
	 				
						fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
					
						 SharedPreferences.Editor editor = fontsizepref.edit();
						 editor.putInt(PREFS_FONTSIZE, fontMinus);
						 editor.commit();
						 fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16); // default  size 16
					}
					
					
				}
			});
		 
	}

	/**
	 * Clears and returns the shared list itself, not a copy, so the adapter built from it sees
	 * later refills.
	 */
	public List<PhonebookBazaarbhav> getphlistmethodthread(){
		try {
			listOfPhonebookbb.clear();
		
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return listOfPhonebookbb;
	}
	
 	/**
 	 * methodthread catches its own exceptions, so the repost normally runs after every fetch and
 	 * keeps the cycle going until removeCallbacks stops it.
 	 */
 	static Runnable runner = new Runnable() {

		@Override
		public void run() {
			try {
				methodthread();
				hand.postDelayed(runner, reftime);
			} catch (Exception e) {

				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * Requires onResume to have built listOfPhonebookbb and adapter first. Otherwise the clear
	 * fails, and the finally block's notify throws out to runner, which then skips the repost.
	 */
	public static void methodthread(){
 		try {
 			listOfPhonebookbb.clear();
			    


			   	String bazaarbhavurl = SystemParameters.bazaarBhavURL + AppUtils.CREDENTIALS;
			   	// Marks empty fields, e.g. "a,*b" becomes "a,-*b", so the parser sees a
			   	// placeholder rather than nothing.
			   	String bbdata = Utillity.getdata(bazaarbhavurl).replace(",*", ",-*"); // add "-" if no data found 
			   	// Responses of 3 characters or fewer are treated as no data, leaving the list
			   	// empty after the clear above.
			   	if (bbdata.length()> 3) {
			   		String[][] n_symdata=Utillity.bazaarBhavData(bbdata);
				 		for (int i = 0; i < n_symdata.length; i++) {
	 							 System.out.println("i=="+i+"==col0="+n_symdata[i][0]+"==col1="+n_symdata[i][1]);
	 							 // Only the first two columns of each parsed row become an entry.
	 							 listOfPhonebookbb.add(new PhonebookBazaarbhav(n_symdata[i][0],n_symdata[i][1]));
				 		}
					
				 		System.out.println("run method listOfPhonebookbb size="+listOfPhonebookbb.size());
			   	} else {
			   		System.out.println("not getting data methodthread");
			   		
					}
 		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so a fetch that fails after the clear shows an
			// empty list.
			adapter.notifyDataSetChanged();
		}
	}
 	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // handle the back button Click
			hand.removeCallbacks(runner);
			finish();
			Intent i = new Intent(BazaarBhav.this, MainMenu.class);
			startActivity(i);
			return true; 
		}else if (keyCode == KeyEvent.KEYCODE_HOME){
			 return true;
		 	}
		return false; 
		}
	
	
	 
	/**
	 * Stops refreshing when the user leaves the screen, for example to another app.
	 */
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		 
		hand.removeCallbacks(runner);
	}
	
	protected void onResume() {
		super.onResume();
		// Removing first and again before posting ensures only one refresh chain is pending after
		// repeated resumes.
		hand.removeCallbacks(runner);
		
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // With no active network a non-cancelable error dialog is shown whose OK finishes the
        // activity; the rest of onResume still runs and refreshing starts anyway.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            
        }else {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Error!");
		alertDialog.setIcon(R.drawable.alert);
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Intenet connection is not available.");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish(); 
	 		} });
			alertDialog.show();
		} 
		
		fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
		fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);  // default size 16
				
		Setting.second= getSharedPreferences(Setting.PREFS_SECONDS, Context.MODE_PRIVATE);
		 String sectime = Setting.second.getString(Setting.PREFS_SECONDS, "0.5");
		 
		 // The stored string must parse as a float of seconds: the default "0.5" gives 500 ms, "2"
		 // gives 2000 ms.
		 reftime=(long) (Float.parseFloat(sectime)*1000);
		 
		 listOfPhonebookbb = new ArrayList<PhonebookBazaarbhav>();
		 
		 // The adapter receives the new, empty list twice (constructor and setPhoneList), so it
		 // and methodthread share one instance.
		 adapter = new PhonebookAdapterBazaarbhav(this, getphlistmethodthread(),tf);
		 adapter.setPhoneList(listOfPhonebookbb);
		 
		 
		 list.setAdapter(adapter);
		  	
		 System.out.println("resume listOfPhonebookbb size==="+listOfPhonebookbb.size());
		  	
		hand.removeCallbacks(runner);
		hand.post(runner);
		}

	/**
	 * Pausing cancels the pending refresh; onResume starts a new one.
	 */
	protected void onPause() {
		super.onPause();
		hand.removeCallbacks(runner);
	}
	
	
	
	/**
	 * Returns the page text with lines joined without separators, or null if reading throws an
	 * IOException.
	 */
	public static String readalertfrmserver(String url) {//Getting alerts from server.
		String str=null;
	  

		try {

			InputStream in = openHttpConnection(url);
			if (in == null) {				
				
				in = new ByteArrayInputStream(
				
		    			"0 Untitled Page".getBytes());
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in), 1024);
			
			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			// Markers are swapped before stripping HTML so each line break survives as "*" in the
			// plain text.
			str = sb.toString().replaceAll("<br />", "*");

			str = Html.fromHtml(str).toString();
		
			str=str.trim();
			
			// Drops everything from the first "Untitled Page" on, e.g. "12*34 Untitled Page"
			// becomes "12*34".
			if(str.contains("Untitled Page"))
		    	{
		    	int index=str.indexOf("Untitled Page");
		    	str=str.substring(0, index).trim();	
		    	}
		
			in.close();

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return str;
	}

	 /**
	  * Returns the response stream only for HTTP 200, following redirects. Any other status, a
	  * malformed or non-HTTP URL, or an I/O error yields null.
	  */
	 public static InputStream openHttpConnection(String urlString) {
		 InputStream in = null;
		 
		 try {
		 URL url = new URL(urlString);
		 URLConnection conn = url.openConnection();
		 if (!(conn instanceof HttpURLConnection))
		    throw new IOException("URL is not an Http URL");
		 HttpURLConnection httpConn = (HttpURLConnection)conn;
		 httpConn.setAllowUserInteraction(false);
		 httpConn.setInstanceFollowRedirects(true);
		 httpConn.setRequestMethod("GET");
		 httpConn.connect();
		 int response = httpConn.getResponseCode();
		 if (response == HttpURLConnection.HTTP_OK)
		 in = httpConn.getInputStream();      
		  }
		 catch (MalformedURLException ex) {
		 ex.printStackTrace();
		  }
		 catch (IOException ex) {
		 ex.printStackTrace();
		  }
		 
		return in;
		}

	@Override
	protected void onStop() {
		super.onStop();
	}


	
}
