/*
 * Shows a grid of market symbols, where each cell gets its text from three lists read at the same
 * position: a value label, the symbol name and a status code that picks the cell background.
 * Tapping a cell points the shared static state in MarketDepth at that symbol. It clears the
 * stack, cancels the pending MarketDepth runner, stores the trimmed symbol name, makes every entry
 * of MarketDepth.text transparent and posts the runner again.
 */
package com.cydemex.liverate.screen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

	/**
	 * getCount uses only mdsymbol, so the other two lists must hold at least as many entries or
	 * getView fails on a valid position.
	 */
	private ArrayList<String> mdsymbol, mdsymbolltp, mdltpstatus;
    private Context context;
	
	public ImageAdapter(Context c,ArrayList<String> md,ArrayList<String> mdsymltp,ArrayList<String> mdltpsts)
	{
		context = c;
		this.mdsymbol=md;
		this.mdsymbolltp=mdsymltp;
		this.mdltpstatus=mdltpsts;
		
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mdsymbol.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * Field initializers run before the constructor body whatever their place in the class, so the
	 * constructor's assignment is not lost.
	 */
	private LayoutInflater inflater=null;

	
	 public View getView(final int position, View convertView, ViewGroup parent) {     
	       View vi=convertView;
	       if(convertView == null)
	            vi = inflater.inflate(R.layout.mobile, null);
	       
	       TextView txtltp = (TextView)vi.findViewById(R.id.grid_item_label);
	       txtltp.setText(mdsymbolltp.get(position));
	       
			TextView txtsymbol = (TextView) vi.findViewById(R.id.grid_item_image);
		      txtsymbol.setText(mdsymbol.get(position));
	       
	      LinearLayout mobilelay =(LinearLayout) vi.findViewById(R.id.mobilelayout);
	      
	      // The status must parse as an int or parseInt throws; a code other than 0, 1 or 2 sets
	      // no background, so a recycled cell keeps its previous one.
	      switch(Integer.parseInt(mdltpstatus.get(position)))
	      {
	      case 0:
	    	  mobilelay.setBackgroundResource(R.drawable.gradient_blue);
	    	  break;
	      case 1:
	    	  mobilelay.setBackgroundResource(R.drawable.gradient_red);
	    	  break;
	      case 2:
	    	  mobilelay.setBackgroundResource(R.drawable.custom_mdgridview);
	      break;
	      }
	      
	      mobilelay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MarketDepth.stack.clear();
					// The runner is removed before it is posted again, so only one queued run
					// remains and it reads the new symbolName.
					MarketDepth.mktdepthhandler.removeCallbacks(MarketDepth.mktdepthrunner);
					MarketDepth.symbolName = mdsymbol.get(position).trim();
					for(int j=0;j<MarketDepth.text.length;j++)
						MarketDepth.text[j].setBackgroundColor(Color.TRANSPARENT);
					MarketDepth.mktdepthhandler.post(MarketDepth.mktdepthrunner);
				}
			});
	    return vi;
	    }
	
}
