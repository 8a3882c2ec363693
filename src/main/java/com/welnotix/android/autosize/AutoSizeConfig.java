/*
 * Switches of the screen adaptation: whether it is on, whether it logs, and whether fragments
 * get their own adaptation (custom fragment support).
 */
package com.welnotix.android.autosize;

public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean enabled = true;
    private boolean logEnabled;
    private boolean customFragment;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Short name for getInstance. */
    public static AutoSizeConfig a() {
        return INSTANCE;
    }

    public AutoSizeConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AutoSizeConfig setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    /** Whether fragments are adapted on their own (short name). */
    public boolean d() {
        return customFragment;
    }
}
