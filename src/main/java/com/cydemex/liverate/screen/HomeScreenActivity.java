/*
 * Shows live rate lines for one selected group, refreshing them on a timer and letting the user
 * save, view or clear snapshots. onCreate loads the refresh interval and beep setting, fetches the
 * group names to fill a spinner and pick the current group, and starts a Timer whose task runs
 * getLatestRates. That runnable fetches the group's data on the timer thread, stores it as
 * currentData for the save button, and hands the split lines to the UI thread to refill the list.
 * Each path that leaves the screen cancels the timer.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeScreenActivity extends Activity {

	private List<String> valuesList = new ArrayList<String>();  
	private ListView listView;  
	private ArrayAdapter<String> adapter;
	private SharedPreferences sharedPrefs,soundPrefs;
	private Timer myTimer;
	private Context context;
	/**
	 * Last raw response, with line breaks restored; the save button stores this text.
	 */
	private String currentData = "";
	int PRIVATE_MODE = 0;
	public static final int CAP_MENU = 2;
	public static final int REMOVE_MENU = 3;
    private String [] groups;
	 List<String> listgrp = new ArrayList<String>();

	 /**
	  * Stays "0" until the spinner's first selection callback, which fires when the adapter is
	  * attached and is ignored.
	  */
	 String startcount = "0";
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = getApplicationContext();

		setContentView(R.layout.activity_home_screen);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
           StrictMode.setThreadPolicy(policy); 
        }

		// The same preferences file holds the refresh interval and every saved snapshot, so the
		// clear button also removes the stored interval, which then falls back to "1".
		sharedPrefs = context.getSharedPreferences("savedratesdata", PRIVATE_MODE);
		soundPrefs = getApplication().getSharedPreferences("playAlertSound", PRIVATE_MODE);
	    String refreshinterval = sharedPrefs.getString("refreshInterval", "1");
 	    refreshinterval = refreshinterval==null?"1":refreshinterval;
 	    // Seconds; the timer period below is this times 1000, and a value of 0 or less makes
 	    // Timer.schedule throw.
 	    AppUtils.REFRESH_RATE = Integer.parseInt(refreshinterval);	   
 	   boolean playAlertSound = soundPrefs.getBoolean("playAlertSound", false);
 	   AppUtils.playAlertSound = playAlertSound;
    
    final Button saveBtn = (Button) findViewById(R.id.qbtnsave);  
	final Button viewBtn = (Button) findViewById(R.id.qbtnview);  
	final Button cancelBtn = (Button) findViewById(R.id.qbtnclear);  
	final Button grpBtn = (Button) findViewById(R.id.qbtngroups);
	final Button exitbtn = (Button) findViewById(R.id.qbtnexit);   
	final Spinner spin = (Spinner) findViewById(R.id.spinner1);
	
	
	
	listView = ( ListView ) findViewById( R.id.mylist );  
	adapter = new ArrayAdapter<String> ( 
	context,
	R.layout.tv,
	valuesList );
	listView.setAdapter( adapter );
	
	String strres="";
	try {
		Log.i("group name receiver:", ":http://www.rates-server.example/service/M3/GetSymbols.aspx?");
		strres=CustomHttpClient2.executeHttpGet("http://www.rates-server.example/service/M3/GetSymbols.aspx?"+AppUtils.CREDENTIALS,"Items");
		} catch (Exception e) {
		e.printStackTrace();
		}
	    Log.i("group names:", strres);
	    // Group names arrive as one comma-separated string; the stored default group is kept if
	    // the server still lists it, else the first name is used.
	    this.groups = strres.split(",");
	    listgrp.clear();
	    for(int i=0;i<groups.length;i++)
	    {
	    	listgrp.add(groups[i]);
	    }
	    if(listgrp.contains(AppUtils.Default_GROUP))
	    	AppUtils.CURRENT_GROUP = AppUtils.Default_GROUP;
	    else
	    	AppUtils.CURRENT_GROUP = groups[0];
	   
	myTimer = new Timer();
	// Starts at once and repeats every REFRESH_RATE seconds, e.g. every 1000 ms for the default
	// "1"; the task runs on the Timer's own thread.
	myTimer.schedule(new TimerTask()
	{
		@Override
		public void run()
		{
			timerMethod();
		}
	}, 0, AppUtils.REFRESH_RATE * 1000);
	
	
	//fill data in spinner			
	ArrayAdapter<String> dataadptr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,listgrp);
	dataadptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spin.setAdapter(dataadptr);
			
	//when ever user change spinner selection change the current group
	spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				System.out.println("call auto selected spinner");
				// Skips the first callback so the group chosen above is not replaced by position
				// 0; later choices become both the current and the default group.
				if(!startcount.equalsIgnoreCase("0"))
				{
					AppUtils.CURRENT_GROUP = listgrp.get(pos);
					AppUtils.Default_GROUP = listgrp.get(pos);
				}
				else
				{
					startcount = "1";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		  });

	    
	    saveBtn.setOnClickListener(new View.OnClickListener() 
	    {
	    	
				@Override
				public void onClick(View v) 
				{
					// Each snapshot is keyed by its save time, so saves in the same second
					// overwrite each other.
					String currDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
							   				  new Date());
					SharedPreferences.Editor editor=sharedPrefs.edit();
				    editor.putString(currDate, currentData);
				    editor.commit();
					Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
					
				}
				
	    	});	    
	    
	    viewBtn.setOnClickListener(new View.OnClickListener() 
	    {
	    	
				@Override
				public void onClick(View v) 
				{
					myTimer.cancel();
					myTimer.purge();
					finish();
					Intent b=new Intent(HomeScreenActivity.this,ViewSavedActivity.class);
		    		startActivity(b);
				}	    	
	    });
	    
	    cancelBtn.setOnClickListener(new View.OnClickListener() 
	    {
	    	
				@Override
				public void onClick(View v) 
				{
					SharedPreferences.Editor editor=sharedPrefs.edit();
				    editor.clear();//deletes everything
				    editor.commit();
				    Toast.makeText(getApplicationContext(), "All saved data cleared.", Toast.LENGTH_SHORT).show();
					
				}
				
	    	});
	    
	    grpBtn.setOnClickListener(new View.OnClickListener() 
	    {
	    	
				@Override
				public void onClick(View v) 
				{
					// Opens the group spinner's dropdown.
					spin.performClick();
				}
				
	    	});

	    exitbtn.setOnClickListener(new View.OnClickListener() 
	    {
	    	
				@Override
				public void onClick(View v) 
				{
					finish();
					Intent b=new Intent(HomeScreenActivity.this,MainMenu.class);
		    		startActivity(b);
					myTimer.cancel();
					myTimer.purge();
		    		
				}
				
	    	}); 
	}
	
	/**
	 * The network request and the currentData update run on the timer thread; only the list update
	 * is posted to the UI thread. If the request fails, response stays empty and the list shows
	 * one blank row plus padding.
	 */
	private Runnable getLatestRates = new Runnable(){

		@Override
		public void run() {
			String response="";
			try {
				response = CustomHttpClient2.executeHttpGet("http://www.rates-server.example/service/M3/MviewInfo.aspx?"+AppUtils.CREDENTIALS+
			  			 "&group="+URLEncoder.encode(AppUtils.CURRENT_GROUP, "UTF-8").trim() , "Data");
				System.out.println("response=="+response);
				// Strips encoded carriage returns and turns HTML breaks into newlines so each rate
				// becomes its own row.
				response = response.replaceAll("%0d", "");
				response = response.replaceAll("<br />", "\n");
				currentData = response;
				System.out.println("currentData=="+currentData);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			        	        
	        final String[] rates = response.split("\n");
			// the request above runs on the timer's thread; the list changes on the UI thread
			runOnUiThread(new Runnable() {
			@Override
			public void run() {
	        valuesList.clear();
	        int len = rates!=null?rates.length:16;	        
	        for (String str : rates) {				
				valuesList.add(str);
			}
	        // pad the list to at least 16 rows
	        for (int i = 0; i < 16-len; i++) {
	        	valuesList.add(" ");
	        }
			System.out.println("valuesList=="+String.valueOf(valuesList));
			adapter.notifyDataSetChanged();
			listView.invalidate();
			if ( AppUtils.playAlertSound ) {
				// Beeps on each refresh when the alert-sound setting is on.
				playSound(context);
			}
			}
			});
		}
	};

    private void timerMethod()
 	{
 	getLatestRates.run();
	}
    
    /**
     * Plays a short beep at volume 70 and releases the tone generator 200 ms later through a
     * Handler on the calling thread's looper; any failure is ignored.
     */
    public void playSound(Context context) {
        try {
            ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 70);
            toneG.startTone(ToneGenerator.TONE_PROP_BEEP);
            new Handler().postDelayed(toneG::release, 200);
        } catch (Exception ex) {            
        }
    }
    
	@Override
    public boolean onKeyDown(int keyCode,KeyEvent ev)
    {
 		
 		 // Home is consumed; Back stops the timer and returns to MainMenu.
 		 if(keyCode==KeyEvent.KEYCODE_HOME)
 		 {
 			return true;
 	     }
 		 else if(keyCode==KeyEvent.KEYCODE_BACK){
 			myTimer.cancel();
 			myTimer.purge();
 			finish();
 	    	 Intent b=new Intent(HomeScreenActivity.this,MainMenu.class);
 	    	startActivity(b);
 	    	 
 	         return true;
 	     }
 		return false;
 		
 }	  
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a timer that another path already cancelled has no further effect.
		myTimer.cancel();
		myTimer.purge();
	}

	@Override
    public void onUserLeaveHint()  
 	{
		 super.onUserLeaveHint();
		
		 // Leaving via Home stops the timer, closes the screen and starts MainMenu.
		 myTimer.cancel();
		myTimer.purge();
		finish();
		Intent b=new Intent(HomeScreenActivity.this,MainMenu.class);
 		startActivity(b);	 
		
	}
	
}
