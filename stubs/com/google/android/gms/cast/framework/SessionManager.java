// Stand-in for the cast framework's session manager (a cast device is not rebuilt here): a
// session is started and ended on it, which is how a cast device connects here.
package com.google.android.gms.cast.framework;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    public final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    public CastSession currentSession;

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> type) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> type) {
        listeners.remove(listener);
    }

    public void startSession(Intent intent) {
        currentSession = new CastSession();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(currentSession, "session");
        }
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession ended = currentSession;
        currentSession = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(ended, 0);
        }
    }
}
