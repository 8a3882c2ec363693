/*
 * Loads the background modules on demand: the first TO_MODULE command for a ModuleID creates
 * its module (by class name, so a module missing from the app is only logged), and each command
 * keeps it active; a module idle past its timeOutInMills is unloaded on the main thread.
 */
package com.welnotix.android.framework.modules;

import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * Singleton whose public methods all synchronize on the one instance, so loading, activating and
 * unloading never interleave. That includes the delayed unloads, which run on the main thread.
 */
public final class ModuleManager {

    private static final String TAG = "ModuleManager";
    private static final ModuleManager INSTANCE = new ModuleManager();

    /**
     * Maps each ModuleID to a class name. The class is found by reflection only when the module is
     * loaded, so a name whose class is absent fails at that point and is logged.
     */
    private static final Map<ModuleID, String> CLASS_NAMES = new EnumMap<>(ModuleID.class);

    static {
        CLASS_NAMES.put(ModuleID.USER_SYSTEM, "com.welnotix.android.framework.modules.usersystem.UserSystemModule");
        CLASS_NAMES.put(ModuleID.GLOBAL, "com.welnotix.android.framework.modules.global.GlobalModule");
        CLASS_NAMES.put(ModuleID.LIVE, "com.welnotix.android.framework.modules.live.LiveModule");
        CLASS_NAMES.put(ModuleID.SOCKET, "com.welnotix.android.framework.modules.socket.SocketModule");
        CLASS_NAMES.put(ModuleID.GAME_SOCKET, "com.welnotix.android.framework.modules.socket.GameSocketModule");
        CLASS_NAMES.put(ModuleID.PP_LIVE_SOCKET, "com.elvedor.android.base.PPLiveModel");
    }

    private final Map<ModuleID, BaseModule> modules = new EnumMap<>(ModuleID.class);
    /**
     * The pending unload task of each module, kept so the next activate or unload can cancel
     * exactly that task.
     */
    private final Map<ModuleID, Runnable> unloaders = new EnumMap<>(ModuleID.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isModuleLoaded(ModuleID id) {
        return modules.containsKey(id);
    }

    public synchronized BaseModule getModule(ModuleID id) {
        return modules.get(id);
    }

    /** Creates and registers the module of id unless it is loaded. */
    public synchronized void loadModule(ModuleID id) {
        // A null id or a module that is already loaded returns at once: no second instance is made
        // and onCreate does not run again.
        if (id == null || modules.containsKey(id)) {
            return;
        }
        String className = CLASS_NAMES.get(id);
        if (className == null) {
            LogUtils.logWarn(TAG, "no module for %s", id);
            return;
        }
        try {
            // Needs a no-argument constructor. A class that is not a BaseModule fails the cast,
            // and that ClassCastException is caught below.
            BaseModule module = (BaseModule) Class.forName(className).getDeclaredConstructor().newInstance();
            // Stored before onCreate, so isModuleLoaded is already true while the module registers
            // its handlers.
            modules.put(id, module);
            module.onCreate();
            LogUtils.logInfo(TAG, "loaded %s", id);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Nothing is stored when loading fails, so the next loadModule for this id tries
            // again.
            LogUtils.logError(TAG, "cannot load module %s: %s", id, e.toString());
        }
    }

    /** The module of id was just used: its idle timer starts again. */
    public synchronized void activateModule(final ModuleID id) {
        BaseModule module = modules.get(id);
        if (module == null) {
            return;
        }
        // Cancels the previous timer, so each use restarts the countdown: with a 60000 ms timeout
        // and uses at 0 s and 50 s, the module unloads at 110 s.
        Runnable old = unloaders.remove(id);
        if (old != null) {
            mainHandler.removeCallbacks(old);
        }
        long timeout = module.timeOutInMills();
        // A timeout of 0 or less posts nothing, so that module stays until unloadModule or
        // unloadAll.
        if (timeout > 0) {
            Runnable unload = () -> unloadModule(id);
            unloaders.put(id, unload);
            mainHandler.postDelayed(unload, timeout);
        }
    }

    public synchronized void unloadModule(ModuleID id) {
        // Cancels a pending timer first, so a module unloaded by hand can't be unloaded a second
        // time when the old task fires.
        Runnable old = unloaders.remove(id);
        if (old != null) {
            mainHandler.removeCallbacks(old);
        }
        BaseModule module = modules.remove(id);
        if (module != null) {
            module.onDestroy();
            LogUtils.logInfo(TAG, "unloaded %s", id);
        }
    }

    public synchronized void unloadAll() {
        // Iterates over a copy because unloadModule removes entries from modules, which would
        // break iteration of the live key set.
        for (ModuleID id : new java.util.ArrayList<>(modules.keySet())) {
            unloadModule(id);
        }
    }
}
