package com.lornetro.vion.wallpaper.core.crop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lornetro.vion.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the image from the intent's data, crops its centre to the aspect given by "aspect_x" and
 * "aspect_y" at no more than "max_x" by "max_y", writes the result to "output" and sets it as the
 * device wallpaper. Cancel leaves the wallpaper as it was.
 */
public class CropImageActivity extends Activity {
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // The data URI must be a readable file path; decodeFile returns null for a file it cannot
        // decode.
        image = BitmapFactory.decodeFile(getIntent().getData().getPath());
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(image);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCrop();
            }
        });
    }

    private void applyCrop() {
        // All four extras must be positive. An aspect of 0 divides by zero below, and a max of 0
        // scales the image to nothing.
        int aspectX = getIntent().getIntExtra("aspect_x", 0);
        int aspectY = getIntent().getIntExtra("aspect_y", 0);
        int maxX = getIntent().getIntExtra("max_x", 0);
        int maxY = getIntent().getIntExtra("max_y", 0);
        int width = image.getWidth();
        int height = image.getHeight();
        //Largest centred area of the requested aspect
        int cropWidth = width;
        // Long arithmetic keeps width * aspectY from overflowing int. Example: a 4000x3000 image
        // at 2:1 gives 4000x2000, which fits; at 1:1 it gives height 4000 > 3000, so the crop
        // becomes 3000x3000.
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        //Scaled down when larger than the maximum size
        float scale = Math.min(1f, Math.min((float) maxX / cropWidth, (float) maxY / cropHeight));
        // The offsets centre the area: a 3000x3000 crop of 4000x3000 starts at (4000-3000)/2 = 500
        // left and 0 top.
        Bitmap cropped = Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        // The scale never exceeds 1. Example: 3000x3000 with a max of 1080x1920 gives min(1, 0.36,
        // 0.64) = 0.36, so the result is 1080x1080.
        cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropWidth * scale), Math.round(cropHeight * scale), true);
        try {
            Uri output = getIntent().getParcelableExtra("output");
            // The "output" extra is required. The file is written before the wallpaper is set, so
            // a failed write leaves the wallpaper unchanged.
            OutputStream out = new FileOutputStream(output.getPath());
            try {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            // setBitmap can throw IOException, which is handled the same way as a failed write.
            WallpaperManager.getInstance(this).setBitmap(cropped);
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not set the wallpaper", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        // Finishes in every case handled here, with RESULT_OK only after both the file and the
        // wallpaper succeeded.
        finish();
    }
}
