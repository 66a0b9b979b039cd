package com.lornetro.vion.flags;

/**
 * Process-wide static flag, false until IconLoadTask has filled the IconPacks lists.
 */
public final class IconsLoaded {
    /**
     * Nothing in this class resets it, so once set it stays for the process.
     */
    public static boolean enabled = false;
}
