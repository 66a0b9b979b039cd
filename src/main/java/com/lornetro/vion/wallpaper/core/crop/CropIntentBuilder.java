package com.lornetro.vion.wallpaper.core.crop;

import android.content.Intent;
import android.net.Uri;

/**
 * Starts the intent for CropImageActivity on the image to crop; callers add the extras
 */
public final class CropIntentBuilder {
    public final Intent intent;

    public CropIntentBuilder(Uri imageUri) {
        // The intent has no target yet; callers set the component as well as the extras.
        intent = new Intent();
        intent.setData(imageUri);
    }
}
