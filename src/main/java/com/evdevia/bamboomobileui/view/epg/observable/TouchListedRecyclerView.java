/*
 * Lets a list report every touch to a callback. When a receiver view is set, the list hands the
 * whole touch stream to that view instead of handling it itself.
 */
package com.evdevia.bamboomobileui.view.epg.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TouchListedRecyclerView extends RecyclerView{
    private Callback callback;
    private View receiver;

    public TouchListedRecyclerView(Context context) {
        super(context);
    }

    public TouchListedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The callback sees each event first, whether or not a receiver takes it.
        if (this.callback != null)    {
            this.callback.onDispatchTouchEvent( this, ev );
        }
        if (receiver != null){
            receiver.dispatchTouchEvent(ev); // The event is passed to the receiver
            // Returning true marks the event consumed, so this list never scrolls or clicks while
            // a receiver is set.
            return true; // this view is ignored
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(Callback callback){
        this.callback = callback;
    }

    /**
     * Pass null to let this list handle touches again.
     */
    public void setReceiver(View receiver){
        this.receiver = receiver;
    }

    /**
     * Notified of every touch event dispatched to this view.
     */
    public interface Callback{
        public void onDispatchTouchEvent(RecyclerView recyclerView, MotionEvent event);
    }
}
