// Stand-in for the Cast framework's Session (the served framework needs Google Play services and a Cast device).
package com.google.android.gms.cast.framework;

public abstract class Session {
}
