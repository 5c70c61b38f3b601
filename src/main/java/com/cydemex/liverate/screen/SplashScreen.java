/*
 * Shows the splash layout while a background thread waits in 100 ms steps up to _splashTime, which
 * is 5000 ms, then finishes and opens MarketviewMain. A touch-down clears _active, which ends the
 * wait on the loop's next check so the user can skip ahead.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;

public class SplashScreen extends Activity {	
	protected boolean _active = true;
	protected int _splashTime = 5000;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while(_active && (waited < _splashTime)) {
						sleep(100);
						// Time is counted only while active; once a touch clears the flag, the
						// loop exits at its next check.
						if(_active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
				} finally {
					// finally runs after a normal end or an interrupt; isFinishing stops the next
					// screen from starting when this one is already closing.
					if (!isFinishing()) {
						finish();
						Intent i = new Intent(SplashScreen.this,
								MarketviewMain.class);
						startActivity(i);
					}

	        
				}
				}
		};
		splashThread.start();

		}

		@Override
		public boolean onTouchEvent(MotionEvent evt)
		{
		// Every touch event is reported as handled, but only ACTION_DOWN ends the wait.
		if(evt.getAction() == MotionEvent.ACTION_DOWN)
		{
		_active = false;
		}
		return true;
		}
		}
