/*
 * Holds a command ID and the argument array that CommandCenter passes by reflection to each
 * registered handler method. The constructors copy the varargs array, and addArg grows it by one
 * slot at a time and returns this for chaining.
 */
package com.welnotix.android.framework.control.command;

import com.welnotix.android.framework.modules.CommandID;

/**
 * 命令类
 *
 */
public final class Command {
    
    private CommandID commandId;
    private Object[] args;
    Object lastArg;
    
    public Command(CommandID id, Object... args) {
        this(true, id, args);
    }
    
    /**
     * b为false时不调用参数校验
     */
    public Command(boolean b, CommandID id, Object... args) {
        // A null varargs array becomes a one-element array holding null, so getArgCount then
        // returns 1.
        if (args == null) {
            args = new Object[1];
        }
        if (b) {
            validate(id, args);
        }
        // A shallow copy, so later writes to the caller's array do not reach this command.
        this.args = args.clone();
        this.commandId = id;
    }
    
    /**
     * 在Command末尾添加参数
     */
    public Command addArg(Object arg) {
        lastArg = arg;
        // Builds a new array one longer and puts arg last; for example, 2 args become 3 with arg
        // at index 2.
        Object[] tmp = new Object[args.length + 1];
        for(int i = 0; i < args.length; i++) {
            tmp[i] = args[i];
        }
        tmp[args.length] = arg;
        args = tmp;
        return this;
    }
    
    public CommandID getCommandId() {
        return commandId;
    }
    
    public Object[] getArgs() {
        return args;
    }
    
    public int getArgCount() {
        return args.length;
    }
    
    public <ParamType> ParamType getArg(int index) {
        checkIndex(index);
        return (ParamType) (args[index] != null ? args[index] : null);
    }
    
    private void validate(CommandID id, Object... args) {
    }
    
    private void checkIndex(int i) {
    }
}
