// Stand-in for the cast framework (a cast device and Play services are not rebuilt here): one
// shared context holding one session manager.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    public static CastContext instance;
    public final SessionManager sessionManager = new SessionManager();

    public static CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
