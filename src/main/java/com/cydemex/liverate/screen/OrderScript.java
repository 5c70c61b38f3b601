/*
 * Screen for reordering the saved script list. It loads the list from the "selectsymbol"
 * preferences into the static listmarket and shows it in a SelectedAdapter. The up and down
 * buttons move the selected entry one place and keep the selection on it. Save writes the new
 * order back and opens MainMenu, while reset leaves without saving. An empty saved list sends the
 * user to SelectScript instead.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class OrderScript extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderscript);	
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
	    final ImageView backButton =(ImageView)findViewById(R.id.imageViewBack);
	    // The back icon returns to SelectScript rather than just closing.
	    backButton.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
	                    finish();
	                    Intent intent=new Intent(OrderScript.this,SelectScript.class);
	                    startActivity(intent); 
	                }
	            });
		// Reads the login screen's stored user name, password and device id, with "" when absent.
		MarketviewMain.prefUsername = getSharedPreferences(MarketviewMain.PREFS_USERNAME,Context.MODE_PRIVATE);
		preUserOS = MarketviewMain.prefUsername.getString(MarketviewMain.PREFS_USERNAME, "");
		MarketviewMain.prefPassword = getSharedPreferences(MarketviewMain.PREFS_PASSWORD,Context.MODE_PRIVATE);
		prePassOS = MarketviewMain.prefPassword.getString(MarketviewMain.PREFS_PASSWORD, "");
		MarketviewMain.prefImei = getSharedPreferences(MarketviewMain.PREFS_IMEI,Context.MODE_PRIVATE);
		prefImeOS = MarketviewMain.prefImei.getString(MarketviewMain.PREFS_IMEI, "");
		// The static list is cleared and then replaced by the new list from loadArray.
		listpref.clear();
		listpref = loadArray(this);
		if (listpref.size() <=0) {
			// With nothing saved, the screen closes and opens SelectScript. The return skips all
			// adapter and button setup.
			Toast.makeText(OrderScript.this, "You dont select any Script. So please save any Script in Selection.",Toast.LENGTH_LONG).show();
			finish();
			startActivity(new Intent(OrderScript.this,SelectScript.class));
			return;
		}else{
			int count = listpref.size();
			listmarket.clear();
			// Copies the saved entries into the static listmarket; the up, down and save actions
			// work on this copy.
			for (int i = 0; i < count; i++) {
				String exe = listpref.get(i);
				listmarket.add(exe);
			}
			selectedAdapter = new SelectedAdapter(this, 0, listmarket);
		}
		selectedAdapter.setNotifyOnChange(true);
		final ListView listView = (ListView) findViewById(R.id.listviewscriptmove);
		listView.setAdapter(selectedAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap only records the selected row for the move buttons.
				selectedAdapter.setSelectedPosition(position);
			}
		});
		Button saveall = (Button) findViewById(R.id.saveallmove);
		saveall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveArray(listmarket,OrderScript.this);
				finish();
				Intent intent1 = new Intent(OrderScript.this, MainMenu.class);       
				startActivity(intent1);				
			}
		});
		
		Button resetall = (Button) findViewById(R.id.resetallmove);
		resetall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent1 = new Intent(OrderScript.this, MainMenu.class);       
				startActivity(intent1);				
			}
		});

		Button btnup = (Button) findViewById(R.id.btnup);
		btnup.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				moveUp();				
			}
			private void moveUp() {
	            int position = selectedAdapter.getSelectedPosition();
	            // Does nothing for the first row. For example, in [A,B,C] with row 2 selected, C
	            // is removed and inserted at 1, giving [A,C,B] with the selection at 1.
	            if (position > 0) {
	            	String exe1 = listmarket.remove(position);
	            	listmarket.add(position-1, exe1);
	                selectedAdapter.setSelectedPosition(position -1);
	            }
	        }
		});
		
		Button btndown = (Button) findViewById(R.id.btndown);
		btndown.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				moveDown();							
			}
			private void moveDown() {
	            int position = selectedAdapter.getSelectedPosition();
	            // Does nothing for the last row; otherwise it mirrors moveUp, moving the entry and
	            // the selection down one place.
	            if (position < listmarket.size() -1) {
	            	String exe1 = listmarket.remove(position);
	            	listmarket.add(position+1, exe1);
	                selectedAdapter.setSelectedPosition(position +1);
	            }
	        }
		});		
	}
	/**
	 * Clears the whole file before writing, so stale keys from a longer old list are removed.
	 * Without it, saving [X,Y] over a list of 3 would leave preflist_2 behind. The result is size
	 * plus one key per index: preflist_size=2, preflist_0=X, preflist_1=Y. Returns whether the
	 * second commit succeeded.
	 */
	public boolean saveArray(List<String> listmarket, Context context ){
		SharedPreferences prefs = context.getSharedPreferences("selectsymbol", Context.MODE_PRIVATE);
		SharedPreferences.Editor edite = prefs.edit();
		edite.clear();
		edite.commit();
		SharedPreferences.Editor mEdit1 = prefs.edit();
		mEdit1.putInt("preflist_size", listmarket.size());
		for(int i=0;i<listmarket.size();i++){
			mEdit1.putString("preflist_" + i, listmarket.get(i));   
		}
		return mEdit1.commit();     
	}
	/**
	 * A missing size gives 0 and an empty list, and a missing entry below the size becomes "".
	 */
	public List<String> loadArray(Context context) { 
		SharedPreferences mPrefs = context.getSharedPreferences("selectsymbol", Context.MODE_PRIVATE);  
		int size = mPrefs.getInt("preflist_size", 0);  
		List<String> listexch = new ArrayList<String>();
		for(int i=0;i<size;i++){
			listexch.add(mPrefs.getString("preflist_" + i, ""));
		}
		return listexch;
	}
	protected void onResume() {
		super.onResume();
		ConnectivityManager cm = (ConnectivityManager)getSystemService(OrderScript.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// With no active network, a non-cancelable alert appears whose OK button finishes the
		// screen.
		if (null == activeNetwork || !activeNetwork.isConnectedOrConnecting()) {
			final AlertDialog alertDialog = new AlertDialog.Builder(OrderScript.this).create();        
			alertDialog.setTitle("Error!");
			alertDialog.setIcon(R.drawable.alert);
			alertDialog.setCancelable(false);
			alertDialog.setMessage("Intenet connection is not available.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					OrderScript.this.finish();
					} });
			alertDialog.show();
		}
	}
	/**
	 * Back returns to SelectScript. Home is consumed without action, and other keys return false
	 * without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			Intent intent=new Intent(OrderScript.this,SelectScript.class);
			startActivity(intent);  
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		}
		return false;
	}
	/**
	 * When the user leaves the screen this way, it finishes and starts MainMenu.
	 */
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		finish();
		Intent intent=new Intent(OrderScript.this, MainMenu.class);
		startActivity(intent);
	}
	/**
	 * listmarket is static, so the list order is shared by every instance and outlives the
	 * activity.
	 */
	public static ArrayList<String> listmarket = new ArrayList<String>();
	private SelectedAdapter selectedAdapter;
	private String preUserOS,prePassOS,prefImeOS;
	public static List<String> listpref = new ArrayList<String>();
}
