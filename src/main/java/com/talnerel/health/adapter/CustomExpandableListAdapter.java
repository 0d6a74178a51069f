/*
 * Feeds an expandable list with states as groups and each state's districts as children, using the
 * platform's simple list item layouts. The states list fixes the group order. The map, keyed by
 * the same State objects, gives each group's children. Positions serve as ids.
 */
package com.talnerel.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talnerel.health.modal.District;
import com.talnerel.health.modal.State;

import java.util.HashMap;
import java.util.List;

/**
 * States as groups and their districts as children. Each child view is tagged with its District.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<State> states;
    /**
     * State does not override equals or hashCode, so lookups match only the very same objects that
     * were put into the map.
     */
    private final HashMap<State, List<District>> districts;

    public CustomExpandableListAdapter(Context context, List<State> states, HashMap<State, List<District>> districts) {
        this.context = context;
        this.states = states;
        this.districts = districts;
    }

    @Override
    public int getGroupCount() {
        return states.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every state in the list needs a list in the map: a missing key gives null, and this call
        // then throws a NullPointerException.
        return districts.get(states.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return states.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return districts.get(states.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only otherwise. The text
        // is set on every call because a recycled row still shows its last state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(states.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        District district = (District) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(district.getName());
        // The tag is set on every bind, recycled rows included, so it names the district now
        // shown.
        convertView.setTag(district);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list to report child clicks.
        return true;
    }
}
