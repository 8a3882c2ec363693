/*
 * Drives the binder pool inside one process under Robolectric. The service is created directly,
 * and its onBind result is wrapped with the generated Stub.asInterface, so calls reach the local
 * binder objects without crossing a process. Each test first starts the backend stub and logs a
 * user in, because the main binder's getName is checked against that user's id. The second test
 * instead registers the service's binder with the shadow application, so that binding by component
 * name hands back that same binder, and then reads it through RemoteBinderPool.obtain.
 */
package com.welnotix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.welnotix.android.IBinderPool;
import com.welnotix.android.IMainAidlInterface;
import com.welnotix.android.IToolsAidlInterface;
import com.welnotix.android.aidl.RemoteBinderPool;
import com.welnotix.android.aidl.ToolsServiceBinder;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The binder pool between the main and the :tools process: MainToolsService hands out the pool;
 * its main binder tells the signed-in user id and forwards a change event into the main process's
 * notifications, its tools binder takes the playback commands.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsBinderPoolTest {

    @Test
    public void thePoolHandsOutTheMainAndToolsBinders() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001");
        MainToolsService service = Robolectric.buildService(MainToolsService.class).create().get();
        IBinderPool pool = IBinderPool.Stub.asInterface(
                service.onBind(new Intent(ApplicationProvider.getApplicationContext(), MainToolsService.class)));

        IMainAidlInterface main = IMainAidlInterface.Stub.asInterface(pool.getBinder(RemoteBinderPool.MAIN_SERVICE_ID));
        assertEquals(String.valueOf(me), main.getName());
        List<Object> heard = new ArrayList<>();
        // The observer keeps only the value it is given and ignores the key, so the list shows
        // exactly what crossed the binder.
        OnDataChangeObserver observer = (key, value) -> heard.add(value);
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_SEX_SELECT_SUCCEED, observer);
        Bundle event = new Bundle();
        event.putSerializable("issuekey_key", IssueKey.PP_SEX_SELECT_SUCCEED);
        event.putSerializable("issuekey_value", "from-tools");
        // The key and value travel under the "issuekey_key" and "issuekey_value" extras, and the
        // main looper is idled next so that any delivery posted to the main thread has run before
        // the check.
        main.sendBundle(event);
        shadowOf(Looper.getMainLooper()).idle();
        // The observer is removed before the assertion, so it is unregistered from the shared
        // singleton even when the assertion fails.
        DataChangeNotification.getInstance().removeObserver(observer);
        assertEquals(List.of("from-tools"), heard);

        IToolsAidlInterface tools = IToolsAidlInterface.Stub.asInterface(pool.getBinder(RemoteBinderPool.TOOLS_SERVICE_ID));
        tools.setTitle("song");
        tools.start();
        // The cast works only because asInterface returned the local ToolsServiceBinder object
        // rather than a proxy.
        assertTrue(((ToolsServiceBinder) tools).isPlaying());
    }

    @Test
    public void thePreloadingServiceBindsTheMainToolsServiceForThePool() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000002");
        android.app.Application app = ApplicationProvider.getApplicationContext();
        MainToolsService main = Robolectric.buildService(MainToolsService.class).create().get();
        // Maps MainToolsService's component to the binder its onBind returned, so a bindService
        // for that component in this process receives this very binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, MainToolsService.class),
                main.onBind(new Intent(app, MainToolsService.class)));

        Robolectric.buildService(ToolsPreloadingervice.class).create();
        // Idling lets the service-connection callback of the bind that the created service makes
        // run before the pool is queried.
        shadowOf(Looper.getMainLooper()).idle();

        IMainAidlInterface binder = IMainAidlInterface.Stub.asInterface(
                RemoteBinderPool.obtain(app).queryBinder(RemoteBinderPool.MAIN_SERVICE_ID));
        assertEquals(String.valueOf(me), binder.getName());
    }
}
