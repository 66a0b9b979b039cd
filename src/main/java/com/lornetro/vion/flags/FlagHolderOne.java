package com.lornetro.vion.flags;

/**
 * Process-wide flag held in a static field.
 */
public final class FlagHolderOne {
    public static boolean enabled;

    public static void setEnabled(boolean b) {
        enabled = b;
        new StringBuilder().append(enabled);
    }
}
