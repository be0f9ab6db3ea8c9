/*
 * Forwards focus changes of an entry view to the list adapter, together with the row values
 * captured when this listener was created, so the adapter's onEntryFocusChanged decides what
 * gaining or losing focus does.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.view.View;

import com.evdevia.pvpclient.objects.PvpEntryInfo;

public final class BambooEntryFocusChangeListener implements View.OnFocusChangeListener {
    private final BambooEntryListRecyclerViewAdapter adapter;
    /**
     * Position as it was when this listener was built; it is final and is not refreshed if the row
     * later moves.
     */
    private final int position;
    private final BambooEntryListRecyclerViewAdapter.ViewHolder holder;
    private final PvpEntryInfo info;
    private final String name;
    private final int index;

    public BambooEntryFocusChangeListener(final BambooEntryListRecyclerViewAdapter adapter,
                                          final int position, final BambooEntryListRecyclerViewAdapter.ViewHolder holder,
                                          final PvpEntryInfo info, final String name, final int index) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.info = info;
        this.name = name;
        this.index = index;
    }

    @Override
    public final void onFocusChange(final View v, final boolean b) {
        adapter.onEntryFocusChanged(this.position, this.holder, this.info,
                this.name, this.index, v, b);
    }
}
