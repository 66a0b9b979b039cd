/*
 * Feeds a list of HelpItem entries to a spinner. The closed spinner shows only the selected
 * entry's title, using one layout. The open drop-down shows each entry's icon and title on a row
 * coloured with the theme colour, using a second layout. Both view methods reuse the recycled row
 * passed in and inflate a new one only when none is given. The icon and title fields are
 * overwritten on every call, so they only point at the views of the last row bound.
 */
package com.lornetro.vion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetro.vion.R;

import java.util.ArrayList;

public final class HelpSpinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HelpItem> entries;

    private ImageView icon;
    private TextView title;

    public HelpSpinnerAdapter(Context mContext, ArrayList<HelpItem> entries) {
        this.entries = entries;
        this.context = mContext;
    }

    @Override
    public final int getCount() {
        return this.entries.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.entries.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Entries carry no id of their own, so the position serves as the id.
        return i;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        HelpItem entry = entries.get(position);
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(R.layout.fragment_help_spinner_ab, null);
        }
        title = (TextView)convertView.findViewById(R.id.txtTitle);
        title.setText(entry.title);
        return convertView;
    }

    @Override
    public final View getDropDownView(final int position, View convertView, ViewGroup viewGroup) {
        HelpItem entry = entries.get(position);
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(R.layout.fragment_help_spinner, null);
        }
        // The colour is applied on every call, whether the row was just inflated or recycled.
        convertView.setBackgroundColor(context.getResources().getColor(R.color.theme));
        icon = (ImageView) convertView.findViewById(R.id.imgIcon);
        title = (TextView) convertView.findViewById(R.id.txtTitle);
        icon.setImageResource(entry.iconRes);
        title.setText(entry.title);
        return convertView;
    }
}
