/*
 * Feeds an expandable list with sub-report types as groups, in the order of the header list, and
 * the sub-reports of each type as children. It uses the platform's simple list item layouts. Each
 * header string is the key to its children in the map, and each child row shows the sub-report's
 * sR text.
 */
package com.talnerel.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talnerel.health.realm.RealmSubReports;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Sub-report types as groups and their sub-reports as children. Each child view is tagged with
 * its sub-report name.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> headers;
    /**
     * Keyed by the header strings, so any equal text finds the list. The map's own order is not
     * used; the headers list sets the order.
     */
    private final LinkedHashMap<String, List<RealmSubReports>> children;

    public ExpandableListAdapter(Context context, List<String> headers, LinkedHashMap<String, List<RealmSubReports>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each header needs an entry in the map; a missing one gives null and a
        // NullPointerException here.
        return children.get(headers.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, not stable across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The text is set on each call so that a reused
        // row never shows an old header.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(headers.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        String strSubReport = ((RealmSubReports) getChild(groupPosition, childPosition)).getsR();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(strSubReport);
        // The tag is the String itself, so a click handler casts getTag() to String, not to
        // RealmSubReports.
        convertView.setTag(strSubReport);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Without this, the list would not pass child clicks on.
        return true;
    }
}
