package com.lornetro.vion.flags;

/**
 * Process-wide static flag, false until something sets it.
 */
public final class FlagHolderThree {
    public static boolean enabled = false;
}
