/*
 * Lets the user pick a language: the items array drives the ArrayAdapter count and values, while
 * each row shows the languages entry at the same position. The languages array must therefore be
 * at least as long as items. Both the dropdown and the collapsed view use one row builder.
 */
package com.dradenix.mjweather.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import moji.com.mjweather.R;

/**
 * 语言选择Adapter
 *
 */
public class SettingLanguageAdapter extends ArrayAdapter<String> {

    private String[] languages = null;

    public SettingLanguageAdapter(Context context, String[] items, String[] languages) {
        // Resource ids of 0 are acceptable because both view methods are overridden and never use
        // ArrayAdapter's own inflation.
        super(context, 0, 0, items);
        this.languages = languages;
    }

    private View getLanguageView(int pos, View convertView, ViewGroup parent, final int type) {
        // Inflates a new row on every call, ignoring convertView and the type argument.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_change_language, parent, false);
        TextView tv = view.findViewById(android.R.id.title);
        tv.setText(languages[pos]);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getLanguageView(position, convertView, parent, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getLanguageView(position, convertView, parent, 0);
    }
}
