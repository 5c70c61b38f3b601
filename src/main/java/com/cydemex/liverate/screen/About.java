/*
 * Shows the about screen and sends every way out of it back to the main menu. The back image, the
 * Back key and a user-initiated leave each finish this activity and start MainMenu. Home key
 * presses are swallowed, and the leave path is gated by a flag that onResume resets.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

public class About extends Activity {
	
	/**
	 * Checked against 10 in onUserLeaveHint; onResume writes 10 again every time the screen comes
	 * back.
	 */
	private int maphome=10;
	
	 @Override
     protected void onCreate(Bundle savedInstanceState)
     {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.about);
         // Above Gingerbread this installs a thread policy that permits everything, so StrictMode
         // flags no disk or network access on this thread.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
           StrictMode.setThreadPolicy(policy);
         }

         
                 
         ImageView back = (ImageView)findViewById(R.id.imageViewBack);
		 back.setOnClickListener(new View.OnClickListener() {
		 	
		 	@Override
		 	public void onClick(View v) {
		 		finish();
		 		// finish() only marks this activity to close, so the MainMenu start on the next
		 		// line still runs.
		 		Intent i=new Intent(About.this,MainMenu.class);
		   		 startActivity(i);
		 	}
		});
     }
	
	protected void onResume() {
		
		System.out.println("on resume");
		super.onResume();
		maphome=10;
	}
	
	
	/**
	 * Back is consumed after switching to MainMenu and Home is consumed with no action. Any other
	 * key returns false and counts as unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // handle the back button Click
			finish();
			Intent i = new Intent(About.this, MainMenu.class);
			startActivity(i);
			return true; 
		}else if (keyCode == KeyEvent.KEYCODE_HOME){
			 return true;
		 	}
		return false; 
		}
	
	
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		 
		if(maphome==10){
		finish();
		Intent i=new Intent(About.this,MainMenu.class);
		startActivity(i);
		}
	}
	
	
}
