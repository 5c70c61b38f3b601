/*
 * Binds PhonebookBazaarbhav pairs to rows of the bazaarbhavlistscrip layout. The first string is
 * always shown. A second string of "-" turns the row into a blue bar with the second column
 * hidden; any other value is shown over a gradient background. Text size comes from the static
 * BazaarBhav.fontsize on each bind, and setPhoneList swaps the list and redraws.
 */
package com.cydemex.liverate.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PhonebookAdapterBazaarbhav extends BaseAdapter {
    private List<PhonebookBazaarbhav> listPhonebookbb;
    private LayoutInflater inflater;

    public PhonebookAdapterBazaarbhav(Context context, List<PhonebookBazaarbhav> listPhonebookbb, Typeface tf) {
        this.listPhonebookbb = listPhonebookbb;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return listPhonebookbb.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return listPhonebookbb.get(position);
    }

    public void setPhoneList(List<PhonebookBazaarbhav> listPhonebookbb) {
        this.listPhonebookbb = listPhonebookbb;
        // Makes the list rebind visible rows from the new list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final PhonebookBazaarbhav entry = listPhonebookbb.get(position);
        // Inflates and caches child views only when no recycled row is supplied; otherwise the
        // cached ViewHolder is taken from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.bazaarbhavlistscrip, viewGroup, false);
            holder = new ViewHolder();
            holder.lin = (LinearLayout) view.findViewById(R.id.sybllinearlayoutbb);
            holder.column0 = (TextView) view.findViewById(R.id.mw_scrip_row1);
            holder.column1 = (TextView) view.findViewById(R.id.mw_scrip_row2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Logs every bind to standard output with both values and the position.
        System.out.println("col0=" + entry.getcol0() + "---col1=" + entry.getcol1() + "---pos=" + position);
        holder.column0.setText(entry.getcol0());
        holder.column0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BazaarBhav.fontsize);
        // The comparison trims first, so " - " also counts as a header row; a null col1 throws
        // NullPointerException here.
        if (entry.getcol1().trim().equalsIgnoreCase("-")) {
            holder.lin.setBackgroundColor(Color.BLUE);
            // Both branches set visibility and background, because a recycled row may last have
            // been bound in the other branch. For example, a header row reused for a value row
            // would otherwise keep the blue bar and the hidden second column.
            holder.column1.setVisibility(TextView.GONE);
        } else {
            holder.column1.setVisibility(TextView.VISIBLE);
            holder.lin.setBackgroundResource(R.drawable.gradient_blackwhite);
            holder.column1.setText(entry.getcol1());
            holder.column1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BazaarBhav.fontsize);
        }
        return view;
    }

    public class ViewHolder {
        public LinearLayout lin;
        public TextView column0;
        public TextView column1;
    }
}
