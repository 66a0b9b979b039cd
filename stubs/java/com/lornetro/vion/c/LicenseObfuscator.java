package com.lornetro.vion.c;

/**
 * Part of the stand-in for the licence server client (see LicenseChecker): the obfuscator that
 * would protect the stored answers. The stand-in stores none.
 */
public class LicenseObfuscator {
    public LicenseObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
