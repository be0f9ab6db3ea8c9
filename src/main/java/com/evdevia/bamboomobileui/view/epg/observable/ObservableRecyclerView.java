/*
 * A horizontal list that moves only when a shared Subject tells it to. Drag moves are swallowed,
 * and each update scrolls by the subject's last delta, so all lists attached to one subject stay
 * aligned. reset realigns the list to the program at the subject's system time.
 */
package com.evdevia.bamboomobileui.view.epg.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.view.epg.adapter.GenericProgramsAdapter;
import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;
import com.evdevia.bamboomobileui.view.epg.utils.Utils;

import java.util.ArrayList;

/**
 * Recycler view that observes a subject and follows its scroll state.
 */

public class ObservableRecyclerView extends RecyclerView{
    protected Subject subject;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the first subject it is given, so call removeSubject before switching to another.
     */
    public void setSubject(Subject subject){
        if (this.subject == null){
            this.subject = subject;
            subject.attach(this);
        }
    }

   public void removeSubject(){
       if (subject != null){
           subject.detach(this);
           this.subject = null;
       }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super drops move events, so a finger drag never scrolls
        // this list directly.
        if (MotionEvent.ACTION_MOVE == ev.getAction())
            return true;
        return super.dispatchTouchEvent(ev);
    }

    public void update(){
        scrollBy(subject.getState(), 0);
    }

    public void reset(){
        ArrayList<EPGEvent> events = ((GenericProgramsAdapter) getAdapter()).getArrayList();
        // Needs a GenericProgramsAdapter and a LinearLayoutManager. The offset is negated so the
        // program starts that many pixels, plus the subject's accumulated scroll, before the
        // list's leading edge.
        int initPosition = Utils.getInitialPositionInList(subject.getSystemTime(), events);
        float offset = Utils.getInitialProgramOffsetPx(events.get(initPosition).getStart(),
                subject.getSystemTime(), getContext());
        ((LinearLayoutManager)getLayoutManager()).scrollToPositionWithOffset(initPosition, -(int)(offset+subject.getCurrentPosition()));
    }

}
