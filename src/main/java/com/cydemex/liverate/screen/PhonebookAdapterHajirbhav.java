/*
 * Binds PhonebookHajirbhav entries to rows of the hajirbhavlistscrip layout with five text
 * columns. Each bind copies the five strings into the cached views and sizes them from the static
 * HajirBhav.fontsize, and the first column also receives the Typeface passed to the constructor.
 * setPhoneList replaces the backing list and notifies the list so visible rows are rebound.
 */
package com.cydemex.liverate.screen;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class PhonebookAdapterHajirbhav extends BaseAdapter {
    /**
     * Typeface given to the constructor, applied to column0 on every bind.
     */
    Typeface tf;
    private List<PhonebookHajirbhav> listPhonebookhb;
    private LayoutInflater inflater;

    /**
     * The context is used only to obtain the inflater and is not kept.
     */
    public PhonebookAdapterHajirbhav(Context context, List<PhonebookHajirbhav> listPhonebookhb, Typeface tf) {
        this.listPhonebookhb = listPhonebookhb;
        this.tf = tf;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listPhonebookhb.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list slots, not entries.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return listPhonebookhb.get(position);
    }

    public void setPhoneList(List<PhonebookHajirbhav> listPhonebookhb) {
        this.listPhonebookhb = listPhonebookhb;
        // Without this notify, the list would keep showing rows from the old list until its next
        // layout.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final PhonebookHajirbhav entry = listPhonebookhb.get(position);
        // A row is inflated and its five TextViews are looked up only when no recycled view is
        // given; the holder is stored in the tag for reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.hajirbhavlistscrip, viewGroup, false);
            holder = new ViewHolder();
            holder.column0 = (TextView) view.findViewById(R.id.mw_scrip_row_nameguj);
            holder.column1 = (TextView) view.findViewById(R.id.mw_scrip_row_nameeng);
            holder.column2 = (TextView) view.findViewById(R.id.mw_scrip_row1_textlefthb);
            holder.column3 = (TextView) view.findViewById(R.id.mw_scrip_row1_textcenterhb);
            holder.column4 = (TextView) view.findViewById(R.id.mw_scrip_row1_textrighthb);
            view.setTag(holder);
        } else {
            // Recycled rows reuse the cached holder. Every column is rewritten below, so no text
            // from the earlier entry remains.
            holder = (ViewHolder) view.getTag();
        }
        holder.column0.setText(entry.getcol0());
        // The size comes from HajirBhav.fontsize on every bind, so a changed value applies on the
        // next redraw.
        holder.column0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HajirBhav.fontsize);
        // Only column0 gets tf. The other columns keep the typeface from the layout.
        holder.column0.setTypeface(tf);
        holder.column1.setText(entry.getcol1());
        holder.column1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HajirBhav.fontsize);
        holder.column2.setText(entry.getcol2());
        holder.column2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HajirBhav.fontsize);
        holder.column3.setText(entry.getcol3());
        holder.column3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HajirBhav.fontsize);
        holder.column4.setText(entry.getcol4());
        holder.column4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HajirBhav.fontsize);
        return view;
    }

    /**
     * Caches the five TextViews of one row.
     */
    public class ViewHolder {
        public TextView column0;
        public TextView column1;
        public TextView column2;
        public TextView column3;
        public TextView column4;
    }
}
