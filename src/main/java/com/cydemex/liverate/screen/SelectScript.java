/*
 * Lets the user pick symbols for each exchange and keeps the picks in the "selectsymbol"
 * preference file as a list stored with its size. On create it reads the stored credentials,
 * fetches the exchange names on a background thread into the spinner, and loads the stored list
 * twice: once as the working selection and once as the saved order. Choosing an exchange fetches
 * that exchange's symbols and checks the rows already selected. Save merges the checked rows into
 * the selection in memory only. The order button reconciles the ordered copy with the selection,
 * persists it and opens OrderScript, while back, reset and leaving the screen all return to
 * MainMenu.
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
import android.os.Bundle;
import android.os.StrictMode;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectScript extends Activity {
	private String preUserSS,prePassSS,prefImeSS;
	private ListView list;
	private ArrayList<String> listscript;
	private ArrayAdapter<String> spinnerArrayAdapter;
	/**
	 * Working selection, loaded from preferences: Save edits it, and each newly shown list is
	 * checked against it.
	 */
	private List<String> savesbllist=new ArrayList<String>();
	/**
	 * Saved order: the order button drops entries that are no longer selected and appends new ones
	 * at the end, so the existing positions are kept.
	 */
	private List<String> savesbllistorderwise=new ArrayList<String>();
	private Spinner spinexchange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selscript);
		// permitAll lets this thread run any operation, disk or network included, without
		// StrictMode penalties.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		Button orderbt=(Button) findViewById(R.id.orderscript);
		Button reset=(Button) findViewById(R.id.resetall);
		Button save=(Button) findViewById(R.id.saveall);
		spinexchange=(Spinner) findViewById(R.id.spinexchange);
		list=(ListView)findViewById(R.id.listviewscript);
		CheckBox checkbox=(CheckBox) findViewById(R.id.checkboxall);
		TextView mcxtext=(TextView) findViewById(R.id.textviewchkbox);
		ImageView back_btn = (ImageView)findViewById(R.id.imageViewBack);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				Intent i = new Intent(SelectScript.this, MainMenu.class);
				startActivity(i);
			}
		});
		// The user name, password and device id are read once here, and every request below is
		// built from these copies.
		MarketviewMain.prefUsername = getSharedPreferences(MarketviewMain.PREFS_USERNAME, Activity.MODE_PRIVATE);
		preUserSS=MarketviewMain.prefUsername.getString(MarketviewMain.PREFS_USERNAME, "");
		MarketviewMain.prefPassword = getSharedPreferences(MarketviewMain.PREFS_PASSWORD, Activity.MODE_PRIVATE);
		prePassSS=MarketviewMain.prefPassword.getString(MarketviewMain.PREFS_PASSWORD, "");
		MarketviewMain.prefImei = getSharedPreferences(MarketviewMain.PREFS_IMEI, Activity.MODE_PRIVATE);
		prefImeSS=MarketviewMain.prefImei.getString(MarketviewMain.PREFS_IMEI, "");	

		// the requests run on their own threads; the views are filled on the UI thread
		new Thread() {
		public void run() {
		try {
			String exchangeURL=SystemParameters.exchgURL;
			// The user name is URL-encoded before it replaces the "<unm>" placeholder, so
			// characters such as spaces or "&" cannot split the query.
			exchangeURL=exchangeURL.replace("<unm>", encodeParam(preUserSS));
			final String[] array=Utillity.getSymbols(exchangeURL);
			// Views may only be touched on the UI thread, so the fetched array is handed over
			// there; attaching the adapter gives the spinner its first item, which fires the
			// selection listener below.
			runOnUiThread(new Runnable() {
			public void run() {
			spinnerArrayAdapter =new ArrayAdapter<String>(SelectScript.this, R.layout.custom_spinner_list, array);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.customer_spinner);
			spinexchange.setAdapter(spinnerArrayAdapter);
			spinnerArrayAdapter.notifyDataSetChanged();
			}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		}.start();
		savesbllist.clear();
		savesbllistorderwise.clear();
		// Each loadArray call builds a new list, so the selection and the order list are
		// independent and editing one does not change the other.
		savesbllist = loadArray(this);
		savesbllistorderwise=loadArray(this);

		spinexchange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> spinexchange, View v, final int position, long id) {
				String exchange=spinnerArrayAdapter.getItem(position);
				// Every parameter is URL-encoded; for example, a user name "a b" is sent as "a+b".
				String data="username="+encodeParam(preUserSS)+"&password="+encodeParam(prePassSS)+"&imei="+encodeParam(prefImeSS)+"&type="+encodeParam(exchange);
				final String scripturl=SystemParameters.symbolReceiverURL+data;
				new Thread() {
				public void run() {
				final String[] items=Utillity.getSymbols(scripturl);
				runOnUiThread(new Runnable() {
				public void run() {
				// If the user has picked another exchange while this fetch was running, the result
				// is dropped, so a slow earlier reply cannot replace the newer list.
				if(spinexchange.getSelectedItemPosition()!=position){
					return;
				}
				// listscript always mirrors the rows on screen, because Save reads checked
				// positions by index against it.
				listscript = new ArrayList<String>(Arrays.asList(items));

				ArrayAdapter adapter =new ArrayAdapter(SelectScript.this, R.layout.multiplechoicelist, listscript);
				list.setAdapter(adapter);
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				adapter.notifyDataSetChanged();
				String temp;
				// Each row is set explicitly, checked exactly when its text is already in the
				// working selection.
				for(int i=0;i<listscript.size();i++){
					temp=listscript.get(i);
					if(savesbllist.contains(temp)){
						list.setItemChecked(i, true);
					}else{
						list.setItemChecked(i, false);
					}
				}
				}
				});
				}
				}.start();
			}
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent mainm=new Intent(SelectScript.this,MainMenu.class);
				startActivity(mainm);
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int len = list.getCount();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				if(len>0){
					// The text before the first "-" of the first row is taken as this list's key,
					// and every selected entry containing it is removed, so unchecked rows drop
					// out. For example, the key "AB" from "AB-1" also removes "AB-2". If there is
					// no "-", substring(0, -1) throws, the exception is caught and nothing is
					// removed.
					String selinlist=listscript.get(0);
					try {
						selinlist=selinlist.substring(0, selinlist.indexOf("-"));
						System.out.println("cut string=="+selinlist);
						for(int j=0;j<savesbllist.size();j++){
							if(savesbllist.get(j).contains(selinlist)){
								savesbllist.remove(j);
								// After a removal the next entry shifts into index j, so j is
								// stepped back to examine it.
								j--;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Checked rows are then added without duplicates; nothing is written to
				// preferences at this point.
				for (int i = 0; i < len; i++)
					if (checked.get(i)) {
						String preF = listscript.get(i);
						if(!savesbllist.contains(preF)){
							savesbllist.add(preF);
						}
					}
				// The selection spans every exchange, so the dialog appears only when nothing at
				// all is selected.
				if(savesbllist.size()>0){

					Toast.makeText(SelectScript.this, "Save Successfully.", Toast.LENGTH_SHORT).show();			
				}else{
					AlertDialog.Builder savedialog = new AlertDialog.Builder(SelectScript.this);
					savedialog.setTitle("Sorry!!!");
					savedialog.setIcon(R.drawable.alert);
					savedialog.setMessage("Please select any script to display.");
					savedialog.setPositiveButton("OK",new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					savedialog.show();
				}
			}
		});

		orderbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reconciles in two passes: first remove entries that are no longer selected, then
				// append new selections. For example, order [A,B,C] with selection [C,A,D] becomes
				// [A,C,D].
				if(savesbllist.size()>0){
					int i;
					String temp;
					for(i=0;i<savesbllistorderwise.size();i++){
						temp=savesbllistorderwise.get(i);
						if(!savesbllist.contains(temp)){
							savesbllistorderwise.remove(i);
							// Step back so the entry that shifted into index i is not skipped.
							i--;
						}
					}
					for(i=0;i<savesbllist.size();i++){
						temp=savesbllist.get(i);
						if(!savesbllistorderwise.contains(temp)){
							savesbllistorderwise.add(temp);
						}
					}
					// Only the ordered list is persisted, and this is the one place in this screen
					// that writes it.
					saveArray(savesbllistorderwise, SelectScript.this);
					finish();
					Intent mainm=new Intent(SelectScript.this,OrderScript.class);
					startActivity(mainm);
				}else{
					AlertDialog.Builder orderdialog = new AlertDialog.Builder(SelectScript.this);
					orderdialog.setTitle("Sorry!!!");
					orderdialog.setIcon(R.drawable.alert);
					orderdialog.setMessage("Please Save All selected Script before going to Order Script.");
					orderdialog.setPositiveButton("OK",new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					orderdialog.show();
				}

			}
		});

		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Checks or unchecks every row of the current list to match the box; the selection
				// itself changes only when Save is pressed.
				boolean isChecked = ((CheckBox)view).isChecked();
				if (isChecked) {
					for(int i=0;i<list.getCount();i++) {
						list.setItemChecked(i, true);
					}
				}else {
					for (int i=0;i<list.getCount();i++) {
						list.setItemChecked(i, false);
					}
				}
			}
		});	

	}
	/**
	 * UTF-8 is a charset every Java runtime must support, so the checked exception is rethrown
	 * unchecked rather than handled.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * The first commit wipes the whole file, so keys left over from a longer earlier list
	 * disappear. It then writes "preflist_size" and one "preflist_<i>" per entry, for example
	 * [X,Y] as size 2, preflist_0=X and preflist_1=Y, and returns the second commit's result.
	 */
	public boolean saveArray(List<String> sellist, Context mContext) 
	{  
		SharedPreferences sellistsp = mContext.getSharedPreferences("selectsymbol", Context.MODE_PRIVATE); 
		SharedPreferences.Editor clear=sellistsp.edit();
		clear.clear();
		clear.commit();
		SharedPreferences.Editor editor = sellistsp.edit();  
		editor.putInt("preflist_size", sellist.size()); 
		for(int i=0;i<sellist.size();i++)  
		{  
			editor.putString("preflist_" + i, sellist.get(i));  
		}   
		return editor.commit();     
	}   

	/**
	 * A missing size reads as 0 and gives an empty list; a missing indexed key reads as "". Every
	 * call returns a new list.
	 */
	public List<String> loadArray(Context mContext) 
	{  
		SharedPreferences sellistsp = mContext.getSharedPreferences("selectsymbol", Context.MODE_PRIVATE);    
		int size = sellistsp.getInt("preflist_size", 0);  
		List<String> sellist = new ArrayList<String>();
		for(int i=0;i<size;i++)  
		{  
			sellist.add(sellistsp.getString("preflist_" + i, ""));   
		}   
		return sellist;
	}  
	@Override
	protected void onResume(){
		super.onResume();
		// The connection is checked each time the screen comes to the front; with no network, a
		// dialog that cannot be cancelled offers only OK, which closes this screen.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		boolean netcheck=(activeNetInfo != null && activeNetInfo.isConnectedOrConnecting());
		if(netcheck){

		}else{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Error!");
			alertDialog.setIcon(R.drawable.alert);
			alertDialog.setCancelable(false);
			alertDialog.setMessage("Intenet connection is not available.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();				
				}
			});
			alertDialog.show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is replaced by finishing and opening MainMenu, the home key is consumed, and other
		// keys return false as unhandled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			Intent mainmenu = new Intent(this, MainMenu.class);
			startActivity(mainmenu);
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_HOME){
			return true;
		}
		return false;
	}
	/**
	 * Leaving the screen, for example through home, also finishes it and starts MainMenu.
	 */
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		finish();
		Intent mainmenu = new Intent(this, MainMenu.class);
		startActivity(mainmenu);
	}
}
