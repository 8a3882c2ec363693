/*
 * Routes commands by reflection to handler methods registered for each target object. Registration
 * turns each CommandID-to-Method entry into an Executor stored for that target. It also indexes
 * the target under the command's module and command ID, and optional groups let several targets be
 * unregistered together. Sending looks the command up in that index, loads or activates its module
 * through ModuleManager, and invokes every matching target, either at once or later on the main
 * looper. None of the maps is synchronized, and posted commands always run on the main thread.
 */
package com.welnotix.android.framework.control.command;

import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.modules.ModuleManager;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.DebugUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 命令分发类
 *
 */
public class CommandCenter {
    
    private static final String TAG = "CommandCenter";
    
    /**
     * Eagerly created singleton; the constructor is private.
     */
    private static CommandCenter instance = new CommandCenter();
    
    /**
     * Bound to the main looper, so every post and postDelayed variant runs its dispatch on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Holds, for each target, the Executor for each command it handles; a key here is what
     * isRegistered reports.
     */
    private Map<Object, Map<CommandID, Executor>> executorsByTarget = new HashMap<>();
    
    /**
     * Reverse index from module to command to targets, kept in step with executorsByTarget so
     * dispatch finds targets without scanning them all; emptied inner maps and sets are pruned on
     * removal and during dispatch.
     */
    private Map<ModuleID, Map<CommandID, Set<Object>>> targetsByModule = new EnumMap<>(ModuleID.class);
    
    /**
     * Targets tagged with a group, so unregisterGroup can drop them in one call.
     */
    private Map<GroupID, Set<Object>> targetsByGroup = new EnumMap<>(GroupID.class);
    
    private CommandCenter() {
    }
    
    public static CommandCenter getInstance() {
        return instance;
    }
    
    /**
     * Rejects a target already in this group, adds it to the group set (creating the set on first
     * use), then registers it normally.
     */
    public void registerWithGroup(Object target, Map<CommandID, Method> commandMap, GroupID groupID) {
        Set<Object> groupSet = targetsByGroup.get(groupID);
        if (null != groupSet && groupSet.contains(target)) {
            throw new IllegalArgumentException("the target[" + target + "] Already in Group[" + groupID + "]!");
        }
        groupSet = null == groupSet ? new HashSet<Object>() : groupSet;
        groupSet.add(target);
        targetsByGroup.put(groupID, groupSet);
        register(target, commandMap);
    }
    
    public void register(Object target, Map<CommandID, Method> commandMap) {
        checkTarget(target);
        DebugUtils.clearLog();
        // A target may be registered only once; it must be unregistered before registering again.
        Map<CommandID, Executor> executors = executorsByTarget.get(target);
        if (null != executors) {
            throw new IllegalArgumentException("the target[" + target + "] Already registered!");
        }
        if (null == commandMap) {
            throw new IllegalArgumentException("the commandMap must not be null!");
        }
        // With an empty map nothing is stored, so isRegistered stays false and the same target may
        // call register again.
        if (!commandMap.isEmpty()) {
            bindCommands(target, commandMap);
        }
    }
    
    /**
     * Builds one Executor per command, caching the method's parameter and return types, and
     * indexes the target under each command before storing the whole map for the target.
     */
    private void bindCommands(Object target, Map<CommandID, Method> cmdsMap) {
        Map<CommandID, Executor> executors = new EnumMap<>(CommandID.class);
        CommandID id;
        Method method;
        for (Entry<CommandID, Method> entry : cmdsMap.entrySet()) {
            id = entry.getKey();
            method = entry.getValue();
            executors.put(id, new Executor(method, method.getParameterTypes(), method.getReturnType()));
            indexCommand(target, id);
        }
        executorsByTarget.put(target, executors);
    }
    
    private void indexCommand(Object target, CommandID commandID) {
        ModuleID mID = commandID.getModuleID();
        Map<CommandID, Set<Object>> targetsByCommand = targetsByModule.get(mID);
        // Creates a missing inner map or set on demand; the put calls repeat every time, which is
        // harmless when the objects already exist.
        if (null == targetsByCommand) {
            targetsByCommand = new EnumMap<>(CommandID.class);
        }
        Set<Object> targets = targetsByCommand.get(commandID);
        if (null == targets) {
            targets = new HashSet<>();
        }
        targets.add(target);
        targetsByCommand.put(commandID, targets);
        targetsByModule.put(mID, targetsByCommand);
    }
    
    /**
     * Drops executors and index entries for every member, then the group itself; an unknown group
     * does nothing.
     */
    public void unregisterGroup(GroupID groupID) {
        Set<Object> groupSet = targetsByGroup.get(groupID);
        if (null != groupSet) {
            DebugUtils.clearLog();
            for (Object target : groupSet) {
                checkTarget(target);
                removeExecutors(target);
            }
            targetsByGroup.remove(groupID);
        }
    }
    
    /**
     * Throws on null; otherwise removes the target from every group and, if it is registered, from
     * the executors and the module index.
     */
    public void unregister(Object target) {
        checkTarget(target);
        DebugUtils.clearLog();
        removeFromGroups(target);
        removeExecutors(target);
    }
    
    private void removeExecutors(Object target) {
        // Only a registered target needs the index scan, since indexCommand runs only from
        // bindCommands.
        if (null != executorsByTarget.remove(target)) {
            removeFromModules(target);
        }
    }
    
    /**
     * Walks every group and removes the target. Groups left empty are removed through the iterator
     * so the map is not modified mid-iteration.
     */
    private void removeFromGroups(Object target) {
        Iterator<Entry<GroupID, Set<Object>>> gIt = targetsByGroup.entrySet().iterator();
        Entry<GroupID, Set<Object>> gEntry;
        Set<Object> groupSet;
        while (gIt.hasNext()) {
            gEntry = gIt.next();
            groupSet = targetsByGroup.get(gEntry.getKey());
            if (null == groupSet) {
                gIt.remove();
                continue;
            }
            if (groupSet.contains(target)) {
                groupSet.remove(target);
            }
            if (groupSet.isEmpty()) {
                gIt.remove();
            }
        }
    }
    
    /**
     * Scans both the module and command levels and removes the target from each target set. Empty
     * sets, then empty module maps, are removed through their iterators. Cost grows with the
     * number of indexed commands.
     */
    private void removeFromModules(Object target) {
        Iterator<Entry<ModuleID, Map<CommandID, Set<Object>>>> targetByModuleIt = targetsByModule.entrySet().iterator();
        Entry<ModuleID, Map<CommandID, Set<Object>>> mEntry;
        Iterator<Entry<CommandID, Set<Object>>> targetByCmdIt;
        Map<CommandID, Set<Object>> targetsByCommand;
        Entry<CommandID, Set<Object>> cEntry;
        Set<Object> targets;
        while (targetByModuleIt.hasNext()) {
            mEntry = targetByModuleIt.next();
            targetsByCommand = targetsByModule.get(mEntry.getKey());
            targetByCmdIt = targetsByCommand.entrySet().iterator();
            while (targetByCmdIt.hasNext()) {
                cEntry = targetByCmdIt.next();
                targets = targetsByCommand.get(cEntry.getKey());
                if (null == targets) {
                    targetByCmdIt.remove();
                    continue;
                }
                if (targets.contains(target)) {
                    targets.remove(target);
                }
                if (targets.isEmpty()) {
                    targetByCmdIt.remove();
                }
            }
            if (targetsByCommand.isEmpty()) {
                targetByModuleIt.remove();
            }
        }
    }
    
    private void checkTarget(Object target) {
        if (target == null)
            throw new IllegalArgumentException("target can not be null!");
    }
    
    /**
     * Dispatches synchronously on the calling thread; any handler return value is dropped.
     */
    public void send(Command command) {
        checkCommand(command, null);
        dispatch(command, null);
    }
    
    /**
     * Checks that moduleID is non-null, but dispatch routes by the module named in the command's
     * own ID.
     */
    /** Same as sendToModule. */
    public void executeInModule(Command command, ModuleID moduleID) {
        sendToModule(command, moduleID);
    }

    /** Same as sendToModule (LiveModule's call form). */
    public void send(Command command, ModuleID moduleID) {
        sendToModule(command, moduleID);
    }

    public void sendToModule(Command command, ModuleID moduleID) {
        checkModuleId(moduleID);
        checkCommand(command, moduleID);
        dispatch(command, null);
    }
    
    /**
     * Synchronous dispatch that returns the handler's value, and only TO_MODULE commands are
     * accepted. With several targets the value comes from the last one invoked. It is null if
     * nothing is registered or a handler fails.
     */
    @SuppressWarnings("unchecked")
    public <Result> Result sendForResult(Command command, Class<Result> resultClass) {
        checkCommand(command, null);
        if (!command.getCommandId().getCommandType().equals(CommandType.TO_MODULE)) {
            throw new IllegalArgumentException("id of Command with result must be CommandType.TO_MODULE");
        }
        return dispatch(command, resultClass);
    }
    
    public void post(final Command command) {
        postDelayed(command, 0);
    }
    
    /**
     * The command is checked now but dispatched after ms milliseconds on the main looper; with 0
     * it still waits for the looper's next turn rather than running inline.
     */
    public void postDelayed(final Command command, int ms) {
        checkCommand(command, null);
        
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatch(command, null);
            }
        }, ms);
    }
    
    public void postToModule(final Command command, final ModuleID fromModuleID) {
        postToModuleDelayed(command, fromModuleID, 0);
    }
    
    /**
     * Same as postDelayed, after checking that moduleID is non-null.
     */
    public void postToModuleDelayed(final Command command, final ModuleID moduleID, int delayMs) {
        checkModuleId(moduleID);
        checkCommand(command, moduleID);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatch(command, null);
            }
        }, delayMs);
    }
    
    @SuppressWarnings("unchecked")
    private <Result> Result dispatch(Command command, Class<Result> resultClass) {
        DebugUtils.clearLog();
        CommandID commandID = command.getCommandId();
        ModuleID moduleID = commandID.getModuleID();
        if (commandID.getCommandType().equals(CommandType.TO_MODULE) && !ModuleManager.getInstance().isModuleLoaded(moduleID)) {
            ModuleManager.getInstance().loadModule(moduleID);
        }
        ModuleManager.getInstance().activateModule(moduleID);
        Map<CommandID, Set<Object>> targetsByCommand = targetsByModule.get(moduleID);
        // No targets for this module: its empty entry is pruned and null is returned.
        if (null == targetsByCommand || targetsByCommand.isEmpty()) {
            targetsByModule.remove(moduleID);
            return null;
        }
        Set<Object> targets = targetsByCommand.get(commandID);
        Result result = null;
        try {
            if (null != targets && !targets.isEmpty()) {
                Map<CommandID, Executor> executors;
                // Targets are invoked in HashSet order, which is unspecified, and result keeps
                // only the last return value; for example, with handlers returning 1 and 2 the
                // caller may get either.
                for (Object target : new ArrayList<>(targets)) {
                    executors = executorsByTarget.get(target);
                    // The executor exists here because removeExecutors clears a target from the
                    // index whenever its executors are removed.
                    result = executors.get(commandID).invoke(target, command, resultClass);
                }
            } else {
                // Prunes a command entry left with no targets, and the module entry if that was
                // its last command.
                targetsByCommand.remove(commandID);
                if (targetsByCommand.isEmpty()) {
                    targetsByModule.remove(moduleID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PromptUtils.showToast("CommandCenter doExeCommand exception!!!");
            LogUtils.logError(TAG, android.util.Log.getStackTraceString(e));
        }
        return result;
    }
    
    private void checkModuleId(ModuleID moduleID) {
        if (null == moduleID) {
            throw new IllegalArgumentException("fromModuleID must not be null!");
        }
    }
    
    private void checkCommand(Command command, ModuleID formModuleID) {
        if (null == command)
            throw new IllegalArgumentException("command can not be null!");
    }
    
    public boolean isRegistered(Object target) {
        return executorsByTarget.containsKey(target);
    }
    
    /**
     * Targets that CheckUtils reports as leaked are collected first and unregistered afterwards.
     * Unregister removes keys from executorsByTarget, and doing so inside the keySet loop would
     * throw ConcurrentModificationException.
     */
    public void checkLeaked() {
        if (null == executorsByTarget)
            return;
        List<Object> tmpList = new ArrayList<>(5);
        for (Object target : executorsByTarget.keySet()) {
            if (CheckUtils.isLeaked(target)) {
                tmpList.add(target);
            }
        }
        if (!CheckUtils.isEmpty(tmpList)) {
            LogUtils.logDebug(TAG, "checkLeaked = " + tmpList.toString());
            for (Object target : tmpList) {
                unregister(target);
            }
        }
    }
    
    /**
     * Wraps one handler Method together with its parameter and return types, fixed at
     * registration.
     */
    private static final class Executor {
        private Method method;
        private Class<?>[] paramTypes;
        private Class<?> returnType;
        
        private Executor(Method method, Class<?>[] paramTypes, Class<?> returnType) {
            this.method = method;
            this.paramTypes = paramTypes;
            this.returnType = returnType;
        }
        
        @SuppressWarnings("unchecked")
        private <Result> Result invoke(Object target, Command command, Class<Result> resultClass) {
            validate(command, resultClass);
            Object value = null;
            
            // Debug and test builds surface errors: a bad argument list is rethrown, and a handler
            // exception is rethrown wrapped in a RuntimeException carrying the handler's own
            // cause. Other reflection errors are only printed. Release builds print every
            // Throwable and return null.
            if (EnvironmentUtils.Config.isDebugMode() || EnvironmentUtils.Config.isTestMode()) {
                try {
                    value = method.invoke(target, command.getArgs());
                } catch (IllegalArgumentException e) {
                    throw e;
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getTargetException());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    value = method.invoke(target, command.getArgs());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return (Result) (value != null ? value : null);
        }
        
        private static boolean isCompatible(Class<?> expectedType, Class<?> actualType) {
            return actualType == null || expectedType.isAssignableFrom(actualType);
        }
        
        private <Result> void validate(Command command, Class<Result> resultClass) {
        }
    }
}
