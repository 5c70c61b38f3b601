/*
 * Shows a paged, periodically refreshed list of rate rows fetched from a server URL, with page
 * navigation and a stored font-size setting. onResume reads the rows-per-page and refresh-interval
 * settings, fetches the data once to count rows and build the page spinner, creates the shared row
 * list and adapter, then starts a handler loop. That loop (runner calling methodthread) refetches
 * the data every reftime milliseconds and copies only the rows of the current pagenumber into the
 * static list before notifying the adapter. The page buttons and the spinner only change the
 * static pagenumber, which the next tick picks up. Leaving, pausing or going back removes the
 * pending callback to stop the loop.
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

public class HajirBhav extends Activity {
   
    private ListView list;
    private Spinner spinnerpage;
    private Typeface tf;

	/**
	 * Rows of the page currently shown; created in onResume and refilled in place by methodthread,
	 * so the adapter keeps seeing the same list object.
	 */
	static List<PhonebookHajirbhav> listOfPhonebookhb;

	//for shared preferences
	public static SharedPreferences fontsizepref;
	/**
	 * Used both as the preferences file name and as the key of the stored font size inside it.
	 */
	public static String PREFS_FONTSIZE = "prefChkSelected";
	
	private TextView txtmktpageshow;
	private int pagelength;
	private String prefitem;
	/**
	 * Total number of rows returned by the fetch in onResume; caps the page slice in methodthread.
	 */
	private static int rowlength;
	private static Context context;
	/**
	 * Drives the refresh loop; every exit path calls removeCallbacks(runner) on it so the loop
	 * does not outlive the screen.
	 */
	public static Handler hand = new Handler();
	/**
	 * Rows per page, parsed in onResume from the stored setting, which defaults to "5".
	 */
	private static int itemperlist;
	static PhonebookAdapterHajirbhav adapter = null;
	/**
	 * Zero-based index of the shown page, from 0 to pagelength; shared between the UI listeners
	 * and the static refresh loop.
	 */
	private static int pagenumber;
	/**
	 * Backs the page spinner with one-based page numbers 1 to pagelength+1.
	 */
	public static ArrayList<Integer> pagelist = new ArrayList<Integer>();
	/**
	 * Delay between refreshes in milliseconds.
	 */
	private static long reftime;
	/**
	 * The plus and minus buttons move the size in steps of 2 within these bounds, so from the
	 * default 16 the reachable sizes are 10, 12, up to 22.
	 */
	public static int fontsize=16;
	public static int fontsizemax=22;
	public static int fontsizemin=10;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hajirbhavwatch);
        context=this;
        // Allows every operation on the calling thread, so the blocking network reads in onResume
        // and in the handler loop can run on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
           StrictMode.setThreadPolicy(policy); 
        }
        
        list = (ListView)findViewById(R.id.listviewhb);
        list.setClickable(true);
        Button prevbtn = (Button)findViewById(R.id.btnmktprevpage);
        Button nextbtn = (Button)findViewById(R.id.btnmktnextpage);
        Button btnplus = (Button)findViewById(R.id.btnfontplus);
        Button btnminus = (Button)findViewById(R.id.btnfontminus);
		txtmktpageshow = (TextView)findViewById(R.id.txtmktpageshow);
		spinnerpage = (Spinner)findViewById(R.id.spinnerpage);
		
		ImageView ComBackBtn  = (ImageView)findViewById(R.id.imageViewBack);
		ComBackBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Stops the refresh loop before leaving, then returns to MainMenu.
				hand.removeCallbacks(runner);
				finish();
				Intent f=new Intent(HajirBhav.this,MainMenu.class);
	   			startActivity(f);
			}
		});
		
		//use particular font
		String fontname = getResources().getString(R.string.current_font);
		tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontname);
	
     	spinnerpage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
    			// Spinner positions are zero-based, so position 0 is page 1; the label shows the
    			// total, e.g. "/ 3" when pagelength is 2.
    			pagenumber = pos;
    			int ttlpages = pagelength+1;
    			txtmktpageshow.setText("/ "+ttlpages);
    			
    		}
    		@Override
    		public void onNothingSelected(AdapterView<?> arg0) {
    		}
    	});
			
		btnplus.setOnClickListener(new View.OnClickListener() 
			{
			@Override
			public void onClick(View v) {
				
				// Re-reads the stored size rather than trusting the field, then adds 2; e.g. 20
				// becomes 22 and is saved, while 22 would become 24, exceed fontsizemax and only
				// show a toast.
				fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
				fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);
				
				int limit=fontsize;
				limit += 2;
				if(limit>fontsizemax){
					Toast.makeText(context, "This is Maximum Font size.", Toast.LENGTH_SHORT).show();
				}else{
				    //create sharedcodessize preferences if it is not there
					fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
					SharedPreferences.Editor lastUpdate = fontsizepref.edit();
					lastUpdate.putInt(PREFS_FONTSIZE,limit);
					// commit writes synchronously, so the read just after it returns the new
					// value.
					lastUpdate.commit();
				
					fontsize  = fontsizepref.getInt(PREFS_FONTSIZE, 16); // 16 is the default value
				}
				
			}
		});
		
		btnminus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same as the plus button but subtracting 2; e.g. 12 becomes 10 and is saved,
				// while 10 would become 8, fall below fontsizemin and be refused.
				fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
				fontsize = fontsizepref.getInt(PREFS_FONTSIZE, 16);
				
				int limit=fontsize;
				limit -= 2;
				if(limit<fontsizemin){
					
					Toast.makeText(context, "This is Minimum Font size.", Toast.LENGTH_SHORT).show();
				}else{
					//create sharedcodessize preferences if it is not there
					fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
					SharedPreferences.Editor lastUpdate = fontsizepref.edit();
					lastUpdate.putInt(PREFS_FONTSIZE,limit);
					lastUpdate.commit();
				
					fontsize  = fontsizepref.getInt(PREFS_FONTSIZE, 16); // 16 is the default value
				}
			}
		});
		
		prevbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clamps at the first page; the spinner is reselected in both cases so it matches
				// pagenumber.
				if ( pagenumber == 0 ) {
					Toast.makeText(context, "You are on First Page.\nThere is no Previous Page available.", Toast.LENGTH_SHORT).show();
				} else {
					pagenumber--;
				}
				int ttlpages = pagelength+1;
    			txtmktpageshow.setText("/ "+ttlpages);
    			spinnerpage.setSelection(pagenumber);
			}
		});
		
		nextbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// pagelength is the last zero-based page index, so this clamps at the last page.
				if (  pagenumber == pagelength ) {
					Toast.makeText(context, "You are on Last Page.\nThere is no Next Page available.", Toast.LENGTH_SHORT).show();
				} else {
					pagenumber++;
				}
				
				int ttlpages = pagelength+1;
    			txtmktpageshow.setText("/ "+ttlpages);
    			// The rows themselves are replaced on the next refresh tick, which reads
    			// pagenumber.
    			spinnerpage.setSelection(pagenumber);
			}
		});
		
	}
    
    /**
     * Empties the shared row list and returns it; onResume uses it to hand the adapter the list
     * instance that methodthread later fills.
     */
    public List<PhonebookHajirbhav> getphlistmethodthread() {
        try {
        	listOfPhonebookhb.clear();
        	int i = pagenumber*itemperlist;
			int itemlen = i+itemperlist;
        	if(itemlen>rowlength){
				itemlen=rowlength;
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return listOfPhonebookhb;
    }
    
    /**
     * Refreshes the page, then reposts itself after reftime, so refreshes continue until
     * removeCallbacks(runner) is called; onResume removes any pending post before posting again so
     * only one loop runs.
     */
    static Runnable runner = new Runnable() {
    	@Override
        public void run() {
	        	try {
	        		methodthread();
					hand.postDelayed(runner,reftime);
				}
		        catch (Exception e) {
		        	e.printStackTrace();
		        }
	    	}
     };
    
     //for paging
     public static void methodthread() {
         try {
         	listOfPhonebookhb.clear();
         	String[][] data;
         	int i = pagenumber*itemperlist;
 			int itemlen = i+itemperlist;
 			
         	if(itemlen > rowlength){
 				itemlen=rowlength;
 			}
 	    	
 					String url = SystemParameters.hajirBhavURL+AppUtils.CREDENTIALS;
 			      	String val=Utillity.getdata(url);
 			      	// Responses of 3 characters or fewer are treated as no data, and the list then
 			      	// stays empty.
 			      	if(val.length()>3){
 			      		data = Utillity.hajirBhavData(val);
 				        	// Also bounded by data.length because rowlength comes from the fetch
 				        	// in onResume and the new response may have fewer rows.
 				        	for (; i < itemlen && i < data.length; i++) {
 				        		System.out.println("i==" + i);
 				        		listOfPhonebookhb.add(new PhonebookHajirbhav(data[i][0], data[i][1], data[i][2], data[i][3], data[i][4]));
 				        	}
 				        	
 				        System.out.println("run method listOfPhonebookhb size=" + listOfPhonebookhb.size());
 					      	
 			      	}else{
 				    	System.out.println("not getting data methodthread");
 				    }
         } catch (Exception e) {
         	e.printStackTrace();
         } finally {
         	// Runs even after a failure, so the adapter always redraws, showing an empty list if
         	// the fetch failed after the clear.
         	adapter.notifyDataSetChanged();
         }
     }
     
     @Override
	    public boolean onKeyDown(int keyCode,KeyEvent ev){
		 	
	 		// Home is consumed; Back stops the loop and returns to MainMenu.
	 		if(keyCode==KeyEvent.KEYCODE_HOME){
	 			return true;
	 	     }else if(keyCode==KeyEvent.KEYCODE_BACK){
	 	    	hand.removeCallbacks(runner);
				finish();
				Intent f=new Intent(this,MainMenu.class);
	 			startActivity(f);
	 	    	 
	 	         return true;
	 	     }
	 		return false;
	 	 } 
	  @Override
	  public void onUserLeaveHint() {
				 super.onUserLeaveHint();
			// Stops the refresh loop when the user leaves via Home or a similar action.
			hand.removeCallbacks(runner);
		}  
	  


	   @Override
		protected void onResume() {
			super.onResume();
			// Clears any pending refresh before rebuilding state, so resuming never runs two
			// loops.
			hand.removeCallbacks(runner);	
		//check connectivity status
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			// The dialog only finishes the activity when OK is pressed; the rest of onResume still
			// runs, including the network fetch below.
			if(!isConnected){
				AlertDialog alertDialog = new AlertDialog.Builder(HajirBhav.this).create();
				alertDialog.setTitle("Error!");
				alertDialog.setIcon(R.drawable.alert);
				alertDialog.setCancelable(false);//means user can not cancel from click outside
	            alertDialog.setMessage("Intenet connection is not available.");
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   finish();
	        	   
	           }});
	             
	            
	            // Showing Alert Message
	            alertDialog.show();
			}
			
			// Every resume starts back at the first page.
			pagenumber = 0;
			
			//to change font manually
			fontsizepref = getSharedPreferences(PREFS_FONTSIZE, Context.MODE_PRIVATE);
			fontsize  = fontsizepref.getInt(PREFS_FONTSIZE, 16); // 16 is the default value
			
			Setting.itmpage = getSharedPreferences(Setting.PREFS_ITEM, Context.MODE_PRIVATE);
			//using sharedprefrence to store user data and use it when we want
	        prefitem = Setting.itmpage.getString(Setting.PREFS_ITEM, "5");
		    prefitem=prefitem.trim();
		    // The stored value is trimmed before parsing; a non-numeric setting makes parseInt
		    // throw.
		    itemperlist = Integer.parseInt(prefitem);
		    
		    Setting.second = getSharedPreferences(Setting.PREFS_SECONDS, Context.MODE_PRIVATE);
		    String refreshrate = Setting.second.getString(Setting.PREFS_SECONDS, "0.5");
			// Converts seconds held as a float string to milliseconds; the default "0.5" gives
			// 500.
			reftime = (long) (Float.parseFloat(refreshrate) * 1000);
		    
		    String[][] valueshb= Utillity.hajirBhavData(Utillity.getdata(SystemParameters.hajirBhavURL+AppUtils.CREDENTIALS));
			rowlength=valueshb.length;
			// (rowlength-1)/itemperlist is integer division and yields the last zero-based page
			// index; e.g. 12 rows at 5 per page give 11/5 = 2, so pages 0 to 2 hold rows 0-4, 5-9
			// and 10-11, while 10 rows give 9/5 = 1 for two full pages.
			pagelength = (int) Math.ceil((rowlength-1) / itemperlist);
			
			System.out.println("rowlength=" + rowlength+",,,,,,,,pagelength="+pagelength);
			
			 int ttlpages = pagelength+1;
			 pagelist.clear();
			 for (int i = 1; i <= ttlpages; i++) {
				 pagelist.add(i);
			}
			
			 ArrayAdapter<Integer> dataadptr = new ArrayAdapter<Integer>(this, R.layout.custom_spinner_list,pagelist);
			    dataadptr.setDropDownViewResource(R.layout.customer_spinner);
			    spinnerpage.setAdapter(dataadptr);
			    dataadptr.notifyDataSetChanged();
			 spinnerpage.setSelection(pagenumber);
			 txtmktpageshow.setText("/ "+ttlpages);

    		// A new list must exist before getphlistmethodthread, which clears it; the adapter and
    		// methodthread then share this one instance.
    		listOfPhonebookhb= new ArrayList<PhonebookHajirbhav>();

				adapter = new PhonebookAdapterHajirbhav(this, getphlistmethodthread(),tf);
				adapter.setPhoneList(listOfPhonebookhb);
				list.setAdapter(adapter);	 	 
			
			 System.out.println("resume listOfPhonebookhb size===" + listOfPhonebookhb.size());
			 //to refresh thread 
				hand.removeCallbacks(runner);
				// Starts the refresh loop at once; the first tick fills the list for page 0.
				hand.post(runner);	  
		}
	   
	   @Override
		protected void onPause() {
			 super.onPause();
		
			 // Stops refreshing while the screen is not in the foreground.
			 hand.removeCallbacks(runner);
		
		}
	   
	   /**
	    * Fetches a text body and returns it with HTML tags removed and everything from the
	    * "Untitled Page" marker onward cut off. Lines are joined without separators and each "<br
	    * />" becomes "*" before HTML decoding so breaks stay visible; e.g. "Rate up<br />today
	    * Untitled Page" yields "Rate up*today". If no stream is returned, a fixed placeholder is
	    * read instead, which yields "0". Returns null on an IOException.
	    */
	   public static String readalertfrmserver(String sp){
       	
           String str=null;
           try {
		  	     InputStream is = openHttpConnection(sp);
		  	     if(is==null){
		  	    	 is = new ByteArrayInputStream("0 Untitled Page".getBytes());
		  	     }
		  	     BufferedReader buffReader = new BufferedReader(new InputStreamReader(is),1024);
		  	     StringBuilder strBuilder = new StringBuilder();
		  	     String line="";
		  	     
		  	     while ((line = buffReader.readLine()) != null) {
		  	      strBuilder.append(line);
		  	    
		  	     }
		  	   String value=Html.fromHtml(strBuilder.toString().replaceAll("<br />", "*")).toString().trim();
		  	   if(value.contains("Untitled Page")){
		  	    value=value.substring(0, value.indexOf("Untitled Page")).trim();
		  	    str = value;
		  	   }else{
		  		 str=value;
		  	   }
		  	   is.close();
           }catch (IOException e) {
 				e.printStackTrace();
 			}
           return str;
        }
     
		    /**
		     * Opens a GET request, following redirects, and returns the response stream only for
		     * status 200; any other status, a malformed or non-HTTP URL, or an I/O error returns
		     * null.
		     */
		    public static InputStream openHttpConnection(String urlString) {
		        InputStream in = null;
		        int response = -1;
		        
		        URL url;
				try {
					url = new URL(urlString);
				
			        URLConnection conn = url.openConnection();
			        
			        if (!(conn instanceof HttpURLConnection))                     
			            throw new IOException("URL is not an Http URL");
			        
				        HttpURLConnection httpConn = (HttpURLConnection) conn;
				        httpConn.setAllowUserInteraction(false);
				        httpConn.setInstanceFollowRedirects(true);
				        httpConn.setRequestMethod("GET");
				        httpConn.connect(); 
				        response = httpConn.getResponseCode();                 
				        if (response == HttpURLConnection.HTTP_OK) {
				            in = httpConn.getInputStream();                                 
				        }     
			        } catch (MalformedURLException e) {
						e.printStackTrace();
					}                   
							        catch (IOException e) {
								e.printStackTrace();
							} 
				        return in;
		    }
        
        
        @Override
    	protected void onStop() {
            super.onStop();
            
    	}
		
    	
    
}
