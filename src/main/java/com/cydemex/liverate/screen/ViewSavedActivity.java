/*
 * Shows every entry of the "savedratesdata" preferences, except two setting keys, as an expandable
 * list: each key is a group title and the newline-separated lines of its value are the children.
 * Groups appear in descending key order. Back opens HomeScreenActivity and leaving otherwise opens
 * MainMenu, both finishing this activity.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ViewSavedActivity extends Activity {

    private ExpandableListView  mExpandableList;
    private SharedPreferences sharedPrefs;
    int PRIVATE_MODE = 0; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expandable_view_main);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); //To Stop Exception NetWorkOnMainThread
			StrictMode.setThreadPolicy(policy);
		}

        sharedPrefs = getApplication().getSharedPreferences("savedratesdata", PRIVATE_MODE);

        mExpandableList = (ExpandableListView) findViewById(R.id.expandable_list);

        ArrayList<Parent> createList = new ArrayList<Parent>();
        // TreeMap sorts the keys ascending; every value apart from the two skipped keys must be a
        // String, or reading it into v throws ClassCastException.
        Map<String,String> sm = new TreeMap(sharedPrefs.getAll());
		Set<String> ks = sm.keySet();
		for (String k : ks) 
		{
			if (k != null && !k.equalsIgnoreCase("playAlertSound")&& !k.equalsIgnoreCase("refreshInterval")){
				String v = sm.get(k);
				ArrayList<String> chList = new ArrayList<String>();
				Parent p1 = new Parent();
				p1.setTitle(k);
				String arrVal[] = v.split("\n");
				for (int i=0; i < arrVal.length; i++) {
					chList.add(arrVal[i]);
				}				
				p1.setArrayChildren(chList);
				createList.add(p1);
			}			
		}	
		// Turns ascending into descending order: keys "a", "b", "c" are listed "c", "b", "a".
		Collections.reverse(createList);

        mExpandableList.setAdapter(new MyCustomAdapter(this, createList, mExpandableList));                
    } 

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       switch(keyCode)
        {
         case KeyEvent.KEYCODE_BACK:
               finish();
               startActivity(new Intent(ViewSavedActivity.this,HomeScreenActivity.class));
              
              return true;
         case KeyEvent.KEYCODE_HOME:        

              return true;
        }

       // Other keys return false as unhandled, without calling super.
       return false;
    }
    @Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		finish();
		startActivity(new Intent(ViewSavedActivity.this, MainMenu.class));
			// turn over to main menu screen.
		
	}
}
