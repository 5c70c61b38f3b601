/*
 * Binds a list of Phonebook entries to rows of the listscrip layout, each with a name and six
 * value columns. Each value column has a matching status string, parsed as 0, 1 or 2, that picks a
 * blue, red or transparent background, and the first column's status also picks an up, down or
 * no-change arrow. Text size is read from the static MarketWatch.fontsize on every bind. Tapping a
 * row removes pending MarketWatch.runner posts, finishes the hosting Activity and opens
 * MarketDepth for that row's name. setPhoneList swaps the backing list and triggers a redraw.
 */
package com.cydemex.liverate.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class PhonebookAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because the row click handler casts it to Activity to finish it; it is
     * also used for the Toast and to start MarketDepth.
     */
    private Context context;
    /**
     * Held by reference and replaced only through setPhoneList; getCount, getItem and getView all
     * read from it.
     */
    private List<Phonebook> listPhonebook;
    private LayoutInflater inflater;

    public PhonebookAdapter(Context context, List<Phonebook> listPhonebook) {
        this.context = context;
        this.listPhonebook = listPhonebook;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listPhonebook.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // entry.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return listPhonebook.get(position);
    }

    public void setPhoneList(List<Phonebook> listPhonebook) {
        // notifyDataSetChanged makes the list re-query getCount and rebind visible rows from the
        // new list; without it, rows would show stale data until the next layout.
        this.listPhonebook = listPhonebook;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        final Phonebook entry = listPhonebook.get(position);

        // A null view means there is no recycled row to reuse, so one is inflated and its child
        // views are looked up once and cached in a ViewHolder.
        if (view == null) {
            // Passing the parent with attachToRoot false gives the row layout params from the
            // parent without adding it, which the list does itself.
            view = inflater.inflate(R.layout.listscrip, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.image2 = (ImageView) view.findViewById(R.id.mwh_scrip_row_next_image);
            viewHolder.column0 = (TextView) view.findViewById(R.id.mw_scrip_row_name);
            viewHolder.column1 = (TextView) view.findViewById(R.id.mw_scrip_row1_textleft);
            viewHolder.image1 = (ImageView) view.findViewById(R.id.mwh_scrip_row_arrow_image);
            viewHolder.column2 = (TextView) view.findViewById(R.id.mw_scrip_row1_textcenter);
            viewHolder.column3 = (TextView) view.findViewById(R.id.mw_scrip_row1_textright);
            viewHolder.column4 = (TextView) view.findViewById(R.id.mw_scrip_row2_textleft);
            viewHolder.column5 = (TextView) view.findViewById(R.id.mw_scrip_row2_textcenter);
            viewHolder.column6 = (TextView) view.findViewById(R.id.mw_scrip_row2_textright);
            viewHolder.nextmktdepth = (LinearLayout) view.findViewById(R.id.sybllinearlayout);

            view.setTag(viewHolder);
        } else {
            // A recycled row carries the ViewHolder stored in its tag when it was first inflated,
            // so findViewById is skipped.
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every field is set on each bind because a recycled row still shows the previous entry's
        // text, colours and images.
        viewHolder.column0.setText(entry.getcol0());
        viewHolder.column0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarketWatch.fontsize);
        viewHolder.image2.setImageResource(R.drawable.detailview);
        //++++++++++++++++++++++++++++col1 Start++++++++++++++++++
        viewHolder.column1.setText(entry.getcol1());
        viewHolder.column1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarketWatch.fontsize);

        // A non-numeric status throws NumberFormatException. A number outside 0 to 2 leaves the
        // background and arrow from whatever entry this recycled row last showed. For example, "0"
        // gives a blue background and the up arrow, "1" red and the down arrow, "2" transparent
        // and the no-change arrow.
        switch (Integer.parseInt(entry.getcol1st())) {
            case 0:
                viewHolder.column1.setBackgroundColor(Color.BLUE);
                viewHolder.image1.setImageResource(R.drawable.up);
                break;
            case 1:
                viewHolder.column1.setBackgroundColor(Color.RED);
                viewHolder.image1.setImageResource(R.drawable.down);
                break;
            case 2:
                viewHolder.column1.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.image1.setImageResource(R.drawable.nochange);
                break;
        }
        //++++++++++++++++++++++++++++col1 Stop++++++++++++++++++
        //++++++++++++++++++++++++++++col2 Start++++++++++++++++++
        viewHolder.column2.setText(entry.getcol2());
        viewHolder.column2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarketWatch.fontsize);
        // Same status-to-colour mapping as column1, without an arrow image; the same rules apply
        // for non-numeric or out-of-range values.
        switch (Integer.parseInt(entry.getcol2st())) {
            case 0:
                viewHolder.column2.setBackgroundColor(Color.BLUE);
                break;
            case 1:
                viewHolder.column2.setBackgroundColor(Color.RED);
                break;
            case 2:
                viewHolder.column2.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        //++++++++++++++++++++++++++++col2 Stop++++++++++++++++++
        //++++++++++++++++++++++++++++col3 Start++++++++++++++++++
        viewHolder.column3.setText(entry.getcol3());
        viewHolder.column3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarketWatch.fontsize);
        switch (Integer.parseInt(entry.getcol3st())) {
            case 0:
                viewHolder.column3.setBackgroundColor(Color.BLUE);
                break;
            case 1:
                viewHolder.column3.setBackgroundColor(Color.RED);
                break;
            case 2:
                viewHolder.column3.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        //++++++++++++++++++++++++++++col3 Stop++++++++++++++++++
        //++++++++++++++++++++++++++++col4 Start++++++++++++++++++
        viewHolder.column4.setText(entry.getcol4());
        viewHolder.column4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarketWatch.fontsize);
        switch (Integer.parseInt(entry.getcol4st())) {
            case 0:
                viewHolder.column4.setBackgroundColor(Color.BLUE);
                break;
            case 1:
                viewHolder.column4.setBackgroundColor(Color.RED);
                break;
            case 2:
                viewHolder.column4.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        //++++++++++++++++++++++++++++col4 Stop++++++++++++++++++
        //++++++++++++++++++++++++++++col5 Start++++++++++++++++++
        viewHolder.column5.setText(entry.getcol5());
        viewHolder.column5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarketWatch.fontsize);
        switch (Integer.parseInt(entry.getcol5st())) {
            case 0:
                viewHolder.column5.setBackgroundColor(Color.BLUE);
                break;
            case 1:
                viewHolder.column5.setBackgroundColor(Color.RED);
                break;
            case 2:
                viewHolder.column5.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        //++++++++++++++++++++++++++++col5 Stop++++++++++++++++++
        //++++++++++++++++++++++++++++col6 Start++++++++++++++++++
        viewHolder.column6.setText(entry.getcol6());
        viewHolder.column6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MarketWatch.fontsize);
        switch (Integer.parseInt(entry.getcol6st())) {
            case 0:
                viewHolder.column6.setBackgroundColor(Color.BLUE);
                break;
            case 1:
                viewHolder.column6.setBackgroundColor(Color.RED);
                break;
            case 2:
                viewHolder.column6.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        //++++++++++++++++++++++++++++col6 Stop++++++++++++++++++

        viewHolder.nextmktdepth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes pending posts of MarketWatch.runner from MarketWatch.hand before this
                // screen is left.
                MarketWatch.hand.removeCallbacks(MarketWatch.runner);
                Toast.makeText(context, entry.getcol0(), Toast.LENGTH_SHORT).show();
                String sentsymbol = entry.getcol0();
                ((Activity) context).finish();
                Intent marketDepthIntent = new Intent(context, MarketDepth.class);
                marketDepthIntent.putExtra("sentsymbol", sentsymbol);
                // REORDER_TO_FRONT brings an existing MarketDepth instance to the front instead of
                // creating a new one.
                marketDepthIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(marketDepthIntent);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without findViewById.
     */
    public class ViewHolder {
        public TextView column0;
        public TextView column1;
        public ImageView image1;
        public TextView column2;
        public TextView column3;
        public TextView column4;
        public TextView column5;
        public TextView column6;
        public ImageView image2;
        public LinearLayout nextmktdepth;
    }
}
