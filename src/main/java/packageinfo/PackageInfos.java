/*
 * Passes the lookup straight to PackageManager.getPackageInfo, so a package that is not installed
 * reaches the caller as NameNotFoundException.
 */
package packageinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up an installed package's information
 */
public final class PackageInfos {
    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }
}
