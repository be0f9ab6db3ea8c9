/*
 * Shows a list of PvpEntry objects in a plain list view. Callers fill the public items list and
 * then call notifyDataSetChanged. Each row is a BambooEntryListItemView, reused when the list
 * recycles it, and bound to the entry at its position.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdevia.bamboomobileui.view.item.BambooEntryListItemView;
import com.evdevia.bamboomobileui.view.item.BambooEntryListItemView_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpEntry;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

@EBean
public class BambooEntryListAdapter
        extends BaseAdapter {

    @RootContext
    Context context;

    @Pref
    SharedPreferences_ prefs;

    /**
     * Callers change this list directly; the view reflects the change only after
     * notifyDataSetChanged.
     */
    public List<PvpEntry> items = new ArrayList<>();

    @AfterInject
    void initAdapter() {

    }

    @Override
    public void notifyDataSetChanged () {
        super.notifyDataSetChanged();
        initAdapter();
    }

    @Override
    public int getCount () {
        return items.size();
    }

    @Override
    public PvpEntry getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside items.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BambooEntryListItemView view;
        if (convertView == null) {
            // Builds a row only when nothing is recycled; a recycled view must be a
            // BambooEntryListItemView.
            view = BambooEntryListItemView_.build(context);
        } else {
            view = (BambooEntryListItemView) convertView;
        }
        view.bind(getItem(position));
        return view;
    }

}
