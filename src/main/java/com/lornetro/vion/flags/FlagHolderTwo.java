/*
 * Holds one process-wide mutable switch, which starts off until code sets it.
 */
package com.lornetro.vion.flags;

public final class FlagHolderTwo {
    public static boolean enabled = false;
}
