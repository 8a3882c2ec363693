/*
 * Drives the registered NetworkCallback directly instead of changing the device's network. watch
 * clears the manager's cached ConnectivityManager by reflection and starts the manager. It adds a
 * listener that records event names and returns the one callback the shadow ConnectivityManager
 * holds. Each test then calls onAvailable, onCapabilitiesChanged and onLost with shadow networks
 * and capability sets, releases the manager, and compares the recorded list.
 */
package com.welnotix.android.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import androidx.test.core.app.ApplicationProvider;
import com.welnotix.android.framework.base.BaseApplication;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The connectivity watch the app starts after consent: the network callback it registers tells
 * the listeners of a connection, of a validated Wi-Fi / cellular link, and of the loss; release
 * unregisters it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetConnectStatusManagerTest {

    /** Starts the watch with a listener that writes what it hears into heard; returns the callback registered. */
    private static ConnectivityManager.NetworkCallback watch(List<String> heard) throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        new BaseApplication(app);
        // the manager keeps the first ConnectivityManager it looked up: this test's application's
        java.lang.reflect.Field cached = NetConnectStatusManager.class.getDeclaredField("connectivityManager");
        cached.setAccessible(true);
        // The field is static, so null is passed as the target; clearing it makes the manager look
        // up this application's ConnectivityManager, whose callbacks the test inspects.
        cached.set(null, null);
        NetConnectStatusManager.OnNetListener listener = new NetConnectStatusManager.OnNetListener() {
            @Override public void onAvailable() { heard.add("available"); }
            @Override public void onLost() { heard.add("lost"); }
            @Override public void onCapabilitiesChanged(NetConnectStatusManager.NetConnectType type) { heard.add(type.name()); }
        };
        NetConnectStatusManager.getInstance().initNet();
        // The listener can be added after initNet because the test fires every event itself
        // afterwards.
        NetConnectStatusManager.getInstance().addListener(listener);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Exactly one callback must be registered, so iterator().next() is the manager's own.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        return shadowOf(cm).getNetworkCallbacks().iterator().next();
    }

    @Test
    public void listenersHearTheNetworkComeGoAndItsKind() throws Exception {
        List<String> heard = new ArrayList<>();
        ConnectivityManager.NetworkCallback callback = watch(heard);
        Network network = ShadowNetwork.newInstance(7);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Cellular without NET_CAPABILITY_VALIDATED should produce no event, so the three
        // capability calls give only "WIFI" and then "MOBILE".
        NetworkCapabilities cellUnvalidated = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellUnvalidated).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkCapabilities cell = ShadowNetworkCapabilities.newInstance();
        shadowOf(cell).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cell).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        callback.onAvailable(network);
        callback.onCapabilitiesChanged(network, wifi);
        callback.onCapabilitiesChanged(network, cellUnvalidated);
        callback.onCapabilitiesChanged(network, cell);
        callback.onLost(network);
        // release must unregister the callback; the last assertion checks that the shadow holds
        // none.
        NetConnectStatusManager.getInstance().release();

        assertEquals(List.of("available", "WIFI", "MOBILE", "lost"), heard);
        ConnectivityManager cm = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void aHandoverFromWifiToCellularIsNoLoss() throws Exception {
        List<String> heard = new ArrayList<>();
        ConnectivityManager.NetworkCallback callback = watch(heard);

        // Both onAvailable calls record "available", and the loss of network 7 after 8 took over
        // records nothing, so no "lost" appears.
        callback.onAvailable(ShadowNetwork.newInstance(7)); // Wi-Fi
        callback.onAvailable(ShadowNetwork.newInstance(8)); // cellular takes over
        // A fresh Network with id 7 is passed; Network equality is by id, so the manager must
        // treat it as the earlier Wi-Fi network.
        callback.onLost(ShadowNetwork.newInstance(7));
        NetConnectStatusManager.getInstance().release();

        assertEquals(List.of("available", "available"), heard);
    }
}
