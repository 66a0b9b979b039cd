package com.lornetro.vion.c;

import android.content.Context;

/**
 * Part of the stand-in for the licence server client (see LicenseChecker): the policy that would
 * keep the server's answers. The stand-in keeps none.
 */
public class LicensePolicy {
    public LicensePolicy(Context context, LicenseObfuscator obfuscator) {
    }
}
