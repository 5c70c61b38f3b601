/*
 * Adapts a list of Parent objects to an ExpandableListView. Each Parent is a group that shows its
 * title, and its string children are the group's rows. Both levels use built-in single-text
 * layouts and reuse the view they are given.
 */
package com.cydemex.liverate.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each saved snapshot as a group (its saved time) that opens into its rate lines.
 */
public class MyCustomAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, so changes to this list appear after the list view is refreshed; each
     * Parent must have its children list set, or counting the children throws.
     */
    private ArrayList<Parent> mParent;
    private LayoutInflater inflater;

    public MyCustomAdapter(Context context, ArrayList<Parent> parent, ExpandableListView list) {
        mParent = parent;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mParent.get(groupPosition).getArrayChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParent.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mParent.get(groupPosition).getArrayChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // A new view is inflated only when the list view has none to recycle; a recycled view just
        // gets new text.
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, viewGroup, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText((String) getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
