/*
 * Direction of a command: TO_MODULE commands are handled by a module (loaded on demand),
 * FROM_MODULE commands are sent by modules to the registered screens.
 */
package com.welnotix.android.framework.control.command;

public enum CommandType {
    TO_MODULE,
    FROM_MODULE
}
