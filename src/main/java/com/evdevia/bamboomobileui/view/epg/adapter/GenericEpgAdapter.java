package com.evdevia.bamboomobileui.view.epg.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;
import com.evdevia.bamboomobileui.view.epg.observable.ObservableRecyclerView;
import com.evdevia.bamboomobileui.view.epg.observable.Subject;
import com.evdevia.bamboomobileui.view.epg.utils.Utils;
import com.evdevia.pvpclient.models.PvpHelper;

import java.util.ArrayList;

/**
 * Vertical adapter of the guide grid: one row per channel. Each row is a LinearLayout whose first
 * child is an ObservableRecyclerView, tagged with its row index, holding a GenericProgramsAdapter
 * of that channel's events. Rows are registered with the Subject so they all scroll together, and
 * a freshly bound row starts scrolled to the subject's current (left edge) time. Event clicks go
 * straight to the listener, with the event's index within its row.
 */
public class GenericEpgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row height; the channel header cells (epg_channels_header_item and _tv) have the same height.
     */
    private static final float ROW_HEIGHT_DP = 60f;

    public interface GenericEpgAdapterListener extends GenericProgramsAdapter.GenericProgramsAdapterListener {
    }

    private final ArrayList<ArrayList<EPGEvent>> rows;
    private final Context context;
    private final GenericEpgAdapterListener listener;
    private final PvpHelper pvpHelper;
    /**
     * One pool for every row, so event cells scrolled out of one channel are reused by others.
     */
    private final RecyclerView.RecycledViewPool eventViewPool = new RecyclerView.RecycledViewPool();
    private Subject subject;

    private static class RowViewHolder extends RecyclerView.ViewHolder {
        final ObservableRecyclerView programs;

        RowViewHolder(LinearLayout row, ObservableRecyclerView programs) {
            super(row);
            this.programs = programs;
        }
    }

    /**
     * The rows list is kept by reference. addItems changes the caller's list too.
     */
    public GenericEpgAdapter(ArrayList<ArrayList<EPGEvent>> rows, Context context, GenericEpgAdapterListener listener, PvpHelper pvpHelper) {
        this.rows = rows;
        this.context = context;
        this.listener = listener;
        this.pvpHelper = pvpHelper;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    /**
     * Appends rows to the list passed to the constructor, which the caller shares.
     */
    public void addItems(ArrayList<ArrayList<EPGEvent>> items) {
        // The start index is taken before addAll, so the insert notification covers exactly the
        // new rows.
        int start = rows.size();
        rows.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The height is converted from dp on each creation. It must equal the channel header cell
        // height or the two columns drift apart.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) Utils.convertDpToPixel(ROW_HEIGHT_DP, parent.getContext())));
        ObservableRecyclerView programs = new ObservableRecyclerView(parent.getContext());
        programs.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        programs.setRecycledViewPool(eventViewPool);
        programs.setItemAnimator(null);
        programs.setHorizontalScrollBarEnabled(false);
        if (pvpHelper.isTvScreen()) {
            // On TV the focus in the grid is tracked by EPGView, not by the views.
            programs.setFocusable(false);
            row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        row.addView(programs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RowViewHolder(row, programs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ObservableRecyclerView programs = ((RowViewHolder) holder).programs;
        ArrayList<EPGEvent> events = rows.get(position);
        // The holder may have been bound to another row. Its earlier subject registration is
        // dropped before the new tag and adapter are set.
        programs.removeSubject();
        // The tag has to be reset on every bind, as holders move between rows.
        programs.setTag(Integer.valueOf(position));
        programs.setAdapter(new GenericProgramsAdapter(position, events, context, listener, pvpHelper));
        // Without a subject the row is not synced and keeps whatever scroll its new adapter starts
        // with.
        if (subject == null) {
            return;
        }
        programs.setSubject(subject);
        // A labelled channel is one full-width cell and does not scroll.
        if (events.isEmpty() || events.get(0).getChannel().pvpChannel.hasEpgLabel()) {
            return;
        }
        // A newly bound row opens at the shared left-edge time: the event covering that time,
        // shifted left by the part already past.
        long time = subject.getCurrentTime();
        int first = Utils.getInitialPositionInList(time, events);
        float offset = Utils.getInitialProgramOffsetPx(events.get(first).getStart(), time, context);
        ((LinearLayoutManager) programs.getLayoutManager()).scrollToPositionWithOffset(first, -(int) offset);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
