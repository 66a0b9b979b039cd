package com.lornetro.vion.flags;

/**
 * Process-wide flag: on while a launcher has asked this app to pick an icon.
 */
public final class IconPickingMode {
    /**
     * Plain static field with no locking; it stays set until setEnabled(false) is called.
     */
    public static boolean enabled;

    public static void setEnabled(boolean b) {
        enabled = b;
    }
}
