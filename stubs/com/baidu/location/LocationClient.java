/*
 * Stand-in for Baidu location's LocationClient, with the one-letter members callers use. There is no
 * positioning here: starting hands the registered listeners one BDLocation whose type code says no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean privacyAgreed;
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;
    private boolean pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Privacy consent. */
    public static void b(boolean agreed) {
        privacyAgreed = agreed;
    }

    /** Sets the options. */
    public void a(LocationClientOption option) {
        this.option = option;
    }

    /** Registers a listener. */
    public void a(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Unregisters a listener. */
    public void b(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** Whether the client is started. */
    public boolean c() {
        return started;
    }

    /** Starts locating. */
    public void h() {
        started = true;
        deliver();
    }

    /** Restarts / requests a location. */
    public void b() {
        if (started) {
            deliver();
        }
    }

    /** Stops locating. */
    public void i() {
        started = false;
    }

    private void deliver() {
        if (pending) {
            return;
        }
        pending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation();
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.a(location);
                }
            }
        });
    }
}
