/*
 * A background module (user system, global config, live, sockets): loaded on demand by
 * ModuleManager when a command for it is sent, it registers its command handlers with
 * CommandCenter on creation and unregisters them when it is unloaded. A module idle for longer
 * than timeOutInMills is unloaded (0 keeps it loaded).
 */
package com.welnotix.android.framework.base;

import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseModule {

    protected abstract ModuleID getModuleId();

    /** Puts the module's command handlers into map. */
    protected abstract void registerCommands(Map<CommandID, Method> map) throws NoSuchMethodException;

    /** Idle time after which the module is unloaded; 0 keeps it loaded. */
    public long timeOutInMills() {
        return 0;
    }

    public void onCreate() {
        Map<CommandID, Method> map = new HashMap<>();
        try {
            registerCommands(map);
        } catch (NoSuchMethodException e) {
            LogUtils.logError("BaseModule", "%s registerCommands failed", getClass().getSimpleName(), e);
        }
        CommandCenter.getInstance().register(this, map);
    }

    public void onDestroy() {
        CommandCenter.getInstance().unregister(this);
    }
}
