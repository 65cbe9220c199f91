// Stand-in for a cast session (a cast device is not rebuilt here).
package com.google.android.gms.cast.framework;

public class CastSession {
}
