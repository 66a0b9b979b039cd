package com.lornetro.vion.c;

/**
 * Part of the stand-in for the licence server client (see LicenseChecker): receives the result of
 * a licence check.
 */
public interface LicenseCallback {
    void onLicensed(int reason);

    void onDontAllow(int reason);

    void onApplicationError(int errorCode);
}
