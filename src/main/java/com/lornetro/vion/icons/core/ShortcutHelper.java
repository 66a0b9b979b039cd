/*
 * Returns a chosen drawable as the calling activity's result and finishes it. The icon is packed
 * as a decoded bitmap, a resource extra, launcher package and resource-name extras, and an
 * android.resource URI.
 */
package com.lornetro.vion.icons.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

public final class ShortcutHelper {

	public static void returnShortcut(Activity cx, Integer res) {
		Intent shortcutIntent = new Intent();
		shortcutIntent.putExtra("icon", BitmapFactory.decodeResource(cx.getResources(), res));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);

		// ADW launcher icon support
		shortcutIntent.putExtra("org.adw.launcher.docks.PACKAGE_NAME", cx.getPackageName());
		shortcutIntent.putExtra("org.adw.launcher.docks.RESOURCE_NAME", cx.getResources().getResourceName(res));

		Uri uri = Uri.parse(String.format("android.resource://%s/%s", cx.getPackageName(), res));
		shortcutIntent.setData(uri);

		// The result is set before finish so the activity that started this one receives the
		// intent.
		cx.setResult(Activity.RESULT_OK, shortcutIntent);
		cx.finish();
	}

}
