/*
 * Builds a map from each CommandID to a method of a target object and hands that map to
 * CommandCenter when build is called. Each method is found by name and by the parameter types the
 * command declares. Callers chain register or bind calls and finish with build. ofWithMap and
 * create write into the map the caller passes in, while of starts with an empty one.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CommandMapBuilder {
	private Object target;
	private Map<CommandID, Method> methodMap = new HashMap<CommandID, Method>();

	private CommandMapBuilder(Object target) {
		this.target = target;
	}

	private CommandMapBuilder(Object target, Map<CommandID, Method> map) {
		this.target = target;
		this.methodMap = map;
	}

	public static CommandMapBuilder of(Object target) {
		return new CommandMapBuilder(target);
	}

	public static CommandMapBuilder ofWithMap(Object target,
			Map<CommandID, Method> map) {
		return new CommandMapBuilder(target, map);
	}

	/** Same as ofWithMap: fills the module's command map. */
	public static CommandMapBuilder create(Object target, Map<CommandID, Method> map) {
		return ofWithMap(target, map);
	}

	/** Same as register. */
	public CommandMapBuilder bind(CommandID commandID, String methodName) {
		return register(commandID, methodName);
	}

	/**
	 * If no method is found, a stack trace is printed and the command is left out. Registering the
	 * same command again replaces its method.
	 */
	public CommandMapBuilder register(CommandID commandID, String methodName) {
		try {
			methodMap.put(
					commandID,
					ReflectUtils.getMethod(target.getClass(), methodName,
							commandID.getParamTypes()));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return this;
	}

	public void build() {
		CommandCenter.getInstance().register(target, methodMap);
	}

}
