/*
 * Keeps a set of lists scrolled in step. A delta passed to setState or setStateWithout is added to
 * a running position and then applied by each observer through its update call. resetAllObservers
 * zeroes the position and has each list realign itself to the system time.
 */
package com.evdevia.bamboomobileui.view.epg.observable;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a major class that synchronize the scroll on all timelines.
 */
public class Subject {
    private List<ObservableRecyclerView> observers;
    private int dx, currentPosition;
    private long currentTime, systemTime;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds it,
     * and that thread must have one.
     */
    private Handler handler;

    public Subject(){
        handler = new Handler();
        observers = new ArrayList<>();
    }

    /*
     * Getters and setters.
     */
    public Handler getHandler(){return this.handler;}
    public int getState(){
        return dx;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setState(int dx){
        this.dx = dx;
        // For example, position 100 and dx 20 give 120, and each notified observer scrolls by 20.
        currentPosition = currentPosition + dx;
        notifyAllObservers();
    }

    public void setStateWithout(int tag, int dx){
        this.dx = dx;
        currentPosition = currentPosition + dx;
        notifyWithout(tag);
    }

    public void attach(ObservableRecyclerView observableRecyclerView){
        if (!observers.contains(observableRecyclerView))
            observers.add(observableRecyclerView);
    }

    public void detach(ObservableRecyclerView observableRecyclerView){
        observers.remove(observableRecyclerView);
    }

    public void notifyAllObservers(){
        for (ObservableRecyclerView observableRecyclerView : observers)
            observableRecyclerView.update();
    }

    /**
     * Skips the observer whose tag matches, such as the list that produced the scroll. Every
     * observer's tag must hold an Integer for the cast.
     */
    public void notifyWithout(int tag){
        for (ObservableRecyclerView observableRecyclerView : observers){
            if ((int)observableRecyclerView.getTag() != tag)
                observableRecyclerView.update();
        }
    }

    public void resetAllObservers(){
        // Zeroed first because each reset adds this position to its offset.
        currentPosition = 0;
        for (ObservableRecyclerView observableRecyclerView : observers)
            observableRecyclerView.reset();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setSystemTime(long currentTime){
        this.systemTime = currentTime;
    }

    public long getSystemTime(){
        return this.systemTime;
    }
}
