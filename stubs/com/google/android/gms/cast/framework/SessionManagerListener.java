// Stand-in for the cast framework's session listener (a cast device is not rebuilt here): the
// two events the app hears.
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T> {
    void onSessionStarted(T session, String sessionId);

    void onSessionEnded(T session, int error);
}
