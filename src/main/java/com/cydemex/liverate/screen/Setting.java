/*
 * Settings screen for the refresh interval, items per page and orientation, each kept in its own
 * preference file under a key equal to the file name. On create it fills the fields from stored
 * values and chooses the default and recommended maximum for items per page from display density
 * and pixel size. The orientation spinner is restored from its stored position and shows a preview
 * image for the chosen entry. Save validates both fields, writes all four preferences and returns
 * to MainMenu, while Reset empties the "selectsymbol" list used by SelectScript.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Setting extends Activity {
	private Spinner spinorientation;
	private int density,screenwidth,screenheight;
	private ImageView ori;
	/**
	 * Each constant serves both as a preference file name and as the key inside that file.
	 */
	public static String PREFS_SECONDS="Refreshsecond";
	public static String PREFS_ITEM="Itemperpage";
	public static String PREFS_SPINNER="Orientation";
	public static String PREFS_SPINNER_POSITION="Oriposition";
	private EditText edtsec,edtitem;
	/**
	 * Public static handles, reassigned on create and on save, so they hold the files most
	 * recently opened here.
	 */
	public static SharedPreferences second,itmpage,orient,orientposition;
	private TextView textviewmaxitem;
	private int itemperpageasperscreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		edtsec=(EditText) findViewById(R.id.edittextsec);
		edtitem=(EditText) findViewById(R.id.edittextitem);
		Button save=(Button) findViewById(R.id.savesetting);
		Button reset=(Button) findViewById(R.id.resetsetting);
		ori=(ImageView) findViewById(R.id.imageorientation);
		spinorientation=(Spinner) findViewById(R.id.spinnerorientation);
		textviewmaxitem=(TextView) findViewById(R.id.textViewmaxitem);
		ImageView back_btn = (ImageView)findViewById(R.id.imageViewBack);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				Intent i = new Intent(Setting.this, MainMenu.class);
				startActivity(i);
			}
		});
		// Density and pixel size are read once and together select the item-count defaults below.
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density=metrics.densityDpi;
		screenwidth=metrics.widthPixels;
		screenheight=metrics.heightPixels;
		second=getSharedPreferences(PREFS_SECONDS, Activity.MODE_PRIVATE);
		// "0.5" is shown only when no interval has been stored.
		String preSEC=second.getString(PREFS_SECONDS, "0.5");
		edtsec.setText(preSEC);
		itmpage=getSharedPreferences(PREFS_ITEM, Activity.MODE_PRIVATE);
		// A stored item count always wins; the density and size only choose the fallback. The
		// recommended label is set only for recognised screens: for example, low density at
		// 240x400 gives 6, while an unrecognised size falls back to "5" with no label.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			//system offer drawable resources with a resolution of ldpi: low
			if(screenwidth==240&&screenheight==320){
				itemperpageasperscreen=5;
				String prePAGE=itmpage.getString(PREFS_ITEM, "5");
				edtitem.setText(prePAGE);
				textviewmaxitem.setText("Recommended\nMax - "+itemperpageasperscreen);
			}else if(screenwidth==240&&screenheight==400){
				itemperpageasperscreen=6;
				String prePAGE=itmpage.getString(PREFS_ITEM, "6");
				edtitem.setText(prePAGE);
				textviewmaxitem.setText("Recommended\nMax - "+itemperpageasperscreen);
			}else if(screenwidth==240&&screenheight==432){
				itemperpageasperscreen=7;
				String prePAGE=itmpage.getString(PREFS_ITEM, "7");
				edtitem.setText(prePAGE);
				textviewmaxitem.setText("Recommended\nMax - "+itemperpageasperscreen);
			}else{
				String prePAGE=itmpage.getString(PREFS_ITEM, "5");
				edtitem.setText(prePAGE);
			}
			break;
		case DisplayMetrics.DENSITY_MEDIUM :
			//the resource yielded to mdpi resolution : medium
			if(screenwidth==320&&screenheight==480){
				itemperpageasperscreen=6;
				String prePAGE=itmpage.getString(PREFS_ITEM, "6");
				edtitem.setText(prePAGE);
				textviewmaxitem.setText("Recommended\nMax - "+itemperpageasperscreen);
            }else if(screenwidth>=480&&screenheight>=800){
            itemperpageasperscreen=11;
            String prePAGE=itmpage.getString(PREFS_ITEM, "11");
            edtitem.setText(prePAGE);
            textviewmaxitem.setText("Recommended\nMax - "+itemperpageasperscreen);
            }else{
            	String prePAGE=itmpage.getString(PREFS_ITEM, "5");
            	edtitem.setText(prePAGE);
            }
			break;
		case DisplayMetrics.DENSITY_HIGH  :
			// android will offer drawable resolution of hdpi: high
			if(screenwidth>=480&&screenheight>=800){
				itemperpageasperscreen=7;
				String prePAGE=itmpage.getString(PREFS_ITEM, "7");
				edtitem.setText(prePAGE);
				textviewmaxitem.setText("Recommended\nMax - "+itemperpageasperscreen);
			}else{
				String prePAGE=itmpage.getString(PREFS_ITEM, "5");
				edtitem.setText(prePAGE);
			}
			break;
		default:
			String prePAGE=itmpage.getString(PREFS_ITEM, "5");
			edtitem.setText(prePAGE);
			break;
		}
		orientposition=getSharedPreferences(PREFS_SPINNER_POSITION, Activity.MODE_PRIVATE);
		// The saved position is read here and applied once the spinner's adapter is attached
		// below.
		int preORI=orientposition.getInt(PREFS_SPINNER_POSITION, 0);
		reset.setOnClickListener(new View.OnClickListener() {
			// Writes an empty list, leaving "selectsymbol" holding only preflist_size 0; the other
			// settings are untouched.
			public void onClick(View arg0) {
				List<String> listclr = new ArrayList<String>();
				saveArray(listclr,Setting.this);
				Toast.makeText(Setting.this, "Reset Successfully", Toast.LENGTH_SHORT).show();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String chksec=edtsec.getText().toString().trim();
				// The interval must parse as a float greater than 0: "1.5" passes, while "0",
				// "0.0", "abc" and blank text are each rejected with their own message.
				if(chksec.length()>0){
					try {
						float secch=Float.parseFloat(chksec);
						if(secch>0){
						}else{
							Toast.makeText(Setting.this, "Refresh Interval should not be 0 Second.", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						Toast.makeText(Setting.this, "Please check Refresh Interval.", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return;
					}
				}else{
					Toast.makeText(Setting.this, "Refresh Interval should not be blank.", Toast.LENGTH_SHORT).show();
					return;
				}
				String chkitem=edtitem.getText().toString().trim();
				// Allows 1 to 4 digits and not zero: "00" and "-3" fail, as does "12345". Because
				// the pattern is tested first, parseInt only ever sees digits.
				if(!chkitem.matches("[0-9]{1,4}")||Integer.parseInt(chkitem)==0){
					Toast.makeText(Setting.this, "Please check Items per page.", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both the label and the index of the orientation are stored; the index is what
				// restores the spinner on the next create.
				orient=getSharedPreferences(PREFS_SPINNER, Activity.MODE_PRIVATE);
				SharedPreferences.Editor orienteditor = orient.edit();
				orienteditor.putString(PREFS_SPINNER, spinorientation.getSelectedItem().toString());
				orienteditor.commit();
				orientposition=getSharedPreferences(PREFS_SPINNER_POSITION, Activity.MODE_PRIVATE);
				SharedPreferences.Editor posieditor = orientposition.edit();
				posieditor.putInt(PREFS_SPINNER_POSITION, spinorientation.getSelectedItemPosition());
				posieditor.commit();
				second=getSharedPreferences(PREFS_SECONDS, Activity.MODE_PRIVATE);
				SharedPreferences.Editor secondeditor = second.edit();
				// The field text is stored as entered; the checks above used its trimmed copy.
				secondeditor.putString(PREFS_SECONDS, edtsec.getText().toString());
				secondeditor.commit();
				itmpage=getSharedPreferences(PREFS_ITEM, Activity.MODE_PRIVATE);
				SharedPreferences.Editor pageeditor = itmpage.edit();
				pageeditor.putString(PREFS_ITEM, edtitem.getText().toString());
				pageeditor.commit();
				Toast.makeText(Setting.this, "Save Successfully", Toast.LENGTH_SHORT).show();
				finish();
				Intent mainmenu=new Intent(Setting.this,MainMenu.class);
				startActivity(mainmenu);
			}
		});


		// The spinner's entries come from R.array.orient.
		ArrayAdapter<CharSequence> adapterorient = ArrayAdapter.createFromResource(
				this, R.array.orient, android.R.layout.simple_spinner_item);
		adapterorient.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinorientation.setAdapter(adapterorient);
		spinorientation.setSelection(preORI);
		spinorientation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Positions 0 to 3 each pick a preview drawable; any other position leaves the
				// current image.
				switch (pos) {
				case 0:
					ori.setBackgroundResource(R.drawable.shreejistandard);
					break;
				case 1:
					ori.setBackgroundResource(R.drawable.shreejicustomone);
					break;
				case 2:
					ori.setBackgroundResource(R.drawable.shreejicustomtwo);
					break;
				case 3:
					ori.setBackgroundResource(R.drawable.shreejicustomthree);
					break;
				default:
					break;
				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}
	/**
	 * Uses the same format as SelectScript's saveArray: it clears the file, then writes
	 * "preflist_size" and "preflist_<i>", so SelectScript's loadArray reads what this writes.
	 */
	public boolean saveArray(List<String> sellist, Context mContext){  
		SharedPreferences sellistsp = mContext.getSharedPreferences("selectsymbol", Context.MODE_PRIVATE);  
		SharedPreferences.Editor clear=sellistsp.edit();
		clear.clear();
		clear.commit();
		SharedPreferences.Editor editor = sellistsp.edit();  
		editor.putInt("preflist_size", sellist.size());
		for(int i=0;i<sellist.size();i++){  
			editor.putString("preflist_" + i, sellist.get(i));  
		}   
		return editor.commit();     
	}   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes and opens MainMenu, the home key is consumed, and other keys report false.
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
	 * Leaving the screen finishes it and starts MainMenu.
	 */
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		finish();
		Intent mainmenu = new Intent(this, MainMenu.class);
		startActivity(mainmenu);
	}
}
