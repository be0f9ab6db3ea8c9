// Stand-in for the Cast framework's SessionManager (the served framework needs Google Play services and a Cast device).
// startSession() is what choosing a device in the Cast button's dialog does: a session starts and the listeners hear it.
package com.google.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
    private CastSession current;

    public CastSession getCurrentCastSession() {
        return current;
    }

    /**
     * The class argument is ignored here, while the Cast framework calls a listener only for
     * sessions of the class it was added with.
     */
    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        listeners.remove(listener);
    }

    public void startSession() {
        current = new CastSession();
        for (SessionManagerListener<CastSession> l : listeners) l.onSessionStarting(current);
        for (SessionManagerListener<CastSession> l : listeners) l.onSessionStarted(current, "session-1");
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession ended = current;
        if (ended == null) return;
        for (SessionManagerListener<CastSession> l : listeners) l.onSessionEnding(ended);
        current = null;
        for (SessionManagerListener<CastSession> l : listeners) l.onSessionEnded(ended, 0);
    }
}
