/*
 * Array adapter that highlights a single row. setSelectedPosition stores the index and forces a
 * redraw. getView inflates selected_row when no recycled view is passed in, gives the matching row
 * the red gradient and all others a transparent background, and prefixes each item with its
 * 1-based number.
 */
package com.cydemex.liverate.screen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SelectedAdapter extends ArrayAdapter<String> {
	/**
	 * Starts at 0, so the first row is highlighted until another position is set.
	 */
	private int selectedPos = 0;
	public SelectedAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	public void setSelectedPosition(int pos){
		selectedPos = pos;
		notifyDataSetChanged();
	}

	public int getSelectedPosition(){
		return selectedPos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflate the layout
		if(convertView==null){

			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.selected_row, null);
		}

		TextView textView = (TextView)convertView.findViewById(R.id.txtExample);

		// A recycled view may carry the old highlight, so both branches set the background
		// explicitly.
		if(selectedPos == position){
			// Set the background color for selected item
			textView.setBackgroundResource(R.drawable.gradient_red);
		}else{
			// Set the background color for un-selected item
			textView.setBackgroundColor(Color.TRANSPARENT);
		}

		//Fill the item with data
		textView.setText(position + 1 + ". " + getItem(position));

		// For example, position 2 holding "X" shows "3. X".
		return convertView;
	}
}
