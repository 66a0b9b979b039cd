/*
 * Shows one wallpaper full screen, loads it through the shared image loader, and lets the user
 * save it to storage or send it to a crop screen to apply it. onCreate reads a serialized
 * wallpaper from the launching intent and styles the system bars and buttons. When a connection
 * exists, it starts the image load with listeners that drive a progress dialog. On completion they
 * recolor the UI from the image palette and compute a device-sized copy through scaleBitmap and
 * resizeBitmap. The save and apply buttons check storage permission on API 23+ and hand off to
 * writeWallpaperFile or ApplyWallpaperTask, with onRequestPermissionsResult resuming them by
 * request codes 2 and 3.
 */
package com.lornetro.vion;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.vion.util.flags.FlagState;
import com.lornetro.vion.util.ScreenUtil;
import com.lornetro.vion.util.ThemePrefs;
import com.lornetro.vion.wallpaper.core.ConnectivityUtil;
import com.lornetro.vion.wallpaper.core.Wallpaper;
import com.lornetro.vion.wallpaper.core.WallpaperLimits;
import com.lornetro.vion.wallpaper.core.WallpaperOptions;
import com.lornetro.vion.wallpaper.core.crop.CropImageActivity;
import com.lornetro.vion.wallpaper.core.crop.CropIntentBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.analytics.HitBuilders;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-screen state shared across callbacks: the bitmaps are set only by scaleBitmap and read
 * by the apply task, and the downloading flag links the loading listeners to the progress dialog.
 */
public class WallpaperFullActivity extends AppCompatActivity {

    /**
     * Set from the intent extra "wallpaper_activity_data"; its url is the key for both the image
     * loader and its disk cache, and its name builds every file name written to wallpaperDir.
     */
    private Wallpaper wallpaperData;
    /**
     * Target folder for both saved and applied files; each writer creates it on demand when it
     * does not exist yet.
     */
    private File wallpaperDir;
    public PhotoView wallpaperImage;
    /**
     * originalBitmap is the image exactly as the loader delivered it; scaledBitmap is either a
     * resized copy or that same object, and stays null until loading completes, which is how
     * prepareWallpaperUris detects an image that has not loaded.
     */
    Bitmap originalBitmap, scaledBitmap;
    /**
     * Target size chosen by scaleBitmap from the screen class and copied into WallpaperLimits for
     * the crop screen; when the original bitmap is kept, these hold the max dimensions rather than
     * the bitmap's own size.
     */
    int scaledWidth, scaledHeight;
    FrameLayout fullLayout;
    /**
     * Created only when the image is missing from the disk cache, so it can be null; each use is
     * guarded by downloading.
     */
    MaterialDialog loadingDialog;
    private View bottomBar;

    /**
     * True only from a cache-miss start of loading until its completion; it gates the progress
     * updates and the dismissal so a cached image never touches loadingDialog.
     */
    Boolean downloading = false;

    /**
     * Sets the screen up in a fixed order: theme, layout, bar styling, then either a no-connection
     * dialog or the image load plus button wiring.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //THEME SELECTOR
        int themeInt = getResources().getInteger(R.integer.themetype);
        // The themetype resource is stored only when it is 0 or 1; any other value leaves the
        // stored theme as it was before applyWallpaperTheme reads it.
        if (themeInt == 0) {
            ThemePrefs.saveTheme(this, 0);
        } else if (themeInt == 1) {
            ThemePrefs.saveTheme(this, 1);
        }
        // Applied before super.onCreate and setContentView so the inflated layout picks up this
        // theme.
        ThemePrefs.applyWallpaperTheme(this);
        super.onCreate(savedInstanceState);
        wallpaperDir = ThemeApp.getWallpaperDir();
        setContentView(R.layout.activity_wallpaper_full);
        //Make the status bar and the navbar translucent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            window.setAttributes(winParams);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.statusbar_bg);
            tintManager.setNavigationBarTintResource(R.color.navbar_bg);
        }
        wallpaperImage = (PhotoView) findViewById(R.id.wp_image);
        wallpaperImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        bottomBar = findViewById(R.id.wp_bottom_bar);
        fullLayout = (FrameLayout) findViewById(R.id.full_layout);
        // Declared final so the palette callback and the click listeners can retint and wire the
        // same buttons later.
        final Button saveButton = (Button) findViewById(R.id.wp_save);
        final Button applyButton = (Button) findViewById(R.id.wp_apply);
        final Button backButton = (Button) findViewById(R.id.wp_back);
        // From API 21 the three buttons share a tint list with a single entry holding the navbar
        // color, until the palette replaces it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList primaryColor = new ColorStateList(new int[][]{
                    new int[]{0}
            },
                    new int[]{
                            getResources().getColor(R.color.navbar_bg)
                    }
            );
            saveButton.setBackgroundTintList(primaryColor);
            backButton.setBackgroundTintList(primaryColor);
            applyButton.setBackgroundTintList(primaryColor);
        } else {
            // Below API 21 the buttons keep their default background and the layout is padded at
            // the bottom by the system navigation bar height, looked up by name in the android
            // package.
            int navBarHeight = 0;

            Resources resources = getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // A lookup that finds no such dimension returns 0, and the padding then stays 0.
            if (resourceId > 0) {
                navBarHeight = resources.getDimensionPixelSize(resourceId);
            }
            fullLayout.setPadding(0, 0, 0, navBarHeight);
        }
        // Marked open here and cleared only by the back button.
        FlagState.setWallpaperOpen(true);

        //Receive the wallpaper data.
        wallpaperData = (Wallpaper) this.getIntent().getSerializableExtra("wallpaper_activity_data");
        assert wallpaperData != null;
        // Offline, only a dialog is shown; its OK button logs a "No Connection" analytics event
        // and finishes the activity, and neither the image load nor any button listener is set up.
        if (!ConnectivityUtil.isConnected(this)) {
            new MaterialDialog.Builder(WallpaperFullActivity.this)
                    .title(getString(R.string.noconnection))
                    .content(getString(R.string.noconnection_msg))
                    .positiveText(R.string.okay)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP).send(new HitBuilders.EventBuilder("Event", "open").setLabel("No Connection").build());
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .theme(getDialogTheme())
                    .build()
                    .show();
        } else {
            // Final so the Cancel callback of the loading dialog can stop this loader's display
            // task.
            final ImageLoader imageLoader = ImageLoader.getInstance();
            String wpUrl = wallpaperData.url;
            // Receives byte counts during the download; for example, current 250000 of total
            // 1000000 sets the bar to 25 and the labels to "250 KB" and "1000 KB", since integer
            // division by 1000 drops the remainder.
            ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View progressView, int current, int total) {
                    // Without this guard a cached load, which opens no dialog, would read a null
                    // or stale loadingDialog.
                    if (downloading) {
                        View view = loadingDialog.getCustomView();
                        TextView currentView = (TextView) view.findViewById(R.id.current);
                        TextView totalView = (TextView) view.findViewById(R.id.total);
                        TextView slash = (TextView) view.findViewById(R.id.slash);
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressHorizontal);
                        currentView.setVisibility(View.VISIBLE);
                        totalView.setVisibility(View.VISIBLE);
                        slash.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(Math.round(100.0f * current / total));
                        // Label color follows the themetype resource: 0 gives the dark text color,
                        // any other value the light one.
                        int themeFlag = getResources().getInteger(R.integer.themetype);
                        if (themeFlag == 0) {
                            currentView.setTextColor(getResources().getColor(R.color.textdark));
                            totalView.setTextColor(getResources().getColor(R.color.textdark));
                        } else {
                            currentView.setTextColor(getResources().getColor(R.color.textlight));
                            totalView.setTextColor(getResources().getColor(R.color.textlight));
                        }
                        int currentSize = (current / 1000);
                        int totalSize = (total / 1000);
                        String currentString = Integer.toString(currentSize);
                        String totalString = Integer.toString(totalSize);
                        currentView.setText(currentString + " KB");
                        totalView.setText(totalString + " KB");
                        ProgressBar progressSpinner = (ProgressBar) view.findViewById(R.id.wall_progressSpinner);
                        // The spinner is hidden as soon as more than 5 bytes have arrived, leaving
                        // the horizontal bar and the KB labels as the visible progress.
                        if (current > 5) {
                            progressSpinner.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };
            ImageLoadingListener loadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View startedView) {
                    // A disk-cache hit means the loader decodes from the file, so no dialog is
                    // shown and downloading stays false.
                    File cacheFile = ImageLoader.getInstance().getDiskCache().get(s);
                    if (cacheFile == null || !cacheFile.exists()) {
                        downloading = true;
                        // The dialog cannot be dismissed by back or an outside touch; Cancel is
                        // its only exit, and it stops the display task bound to wallpaperImage and
                        // finishes the activity.
                        loadingDialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
                                .title("Grabbing wall from cloud")
                                .negativeText("Cancel")
                                .customView(R.layout.dialog_loading_full, false)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        imageLoader.cancelDisplayTask(new ImageViewAware(wallpaperImage));
                                        finish();
                                    }
                                })
                                .cancelable(false)
                                .theme(getDialogTheme())
                                .build();
                        // Reset to 0 before showing because the progress listener fills it only
                        // once bytes arrive.
                        ProgressBar progressHorizontal = (ProgressBar) loadingDialog.getCustomView().findViewById(R.id.progressHorizontal);
                        progressHorizontal.setProgress(0);
                        loadingDialog.show();
                    }
                }

                @Override
                public void onLoadingFailed(String s, View failedView, FailReason failReason) {
                }

                @Override
                public void onLoadingCancelled(String s, View cancelledView) {
                }

                @Override
                public void onLoadingComplete(String s, View loadedView, Bitmap loadedImage) {
                    // Only a download opened the dialog, so only then is it closed and the flag
                    // reset.
                    if (downloading) {
                        loadingDialog.dismiss();
                        downloading = false;
                    }
                    // Palette analyses the image asynchronously; the chosen color prefers the
                    // muted swatch, then the vibrant one, then the app theme color when the image
                    // yields neither.
                    Palette.from(loadedImage).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        public void onGenerated(Palette palette) {
                            Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                            int swatchColor;
                            if (mutedSwatch != null) {
                                swatchColor = mutedSwatch.getRgb();
                            } else if (vibrantSwatch != null) {
                                swatchColor = vibrantSwatch.getRgb();
                            } else {
                                swatchColor = getResources().getColor(R.color.theme);
                            }
                            // Up to API 19 the color goes through a new tint manager; otherwise
                            // the window draws its own bar backgrounds in the swatch color and the
                            // buttons are retinted with it; both branches then color the bottom
                            // bar.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                SystemBarTintManager tintManager = new SystemBarTintManager(WallpaperFullActivity.this);
                                tintManager.setStatusBarTintEnabled(true);
                                tintManager.setNavigationBarTintEnabled(true);
                                tintManager.setStatusBarTintColor(swatchColor);
                                tintManager.setNavigationBarTintColor(swatchColor);
                            } else {
                                Window window = getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setNavigationBarColor(swatchColor);
                                window.setStatusBarColor(swatchColor);
                                ColorStateList primaryColor = new ColorStateList(new int[][]{
                                        new int[]{0}
                                },
                                        new int[]{
                                                swatchColor
                                        }
                                );
                                saveButton.setBackgroundTintList(primaryColor);
                                backButton.setBackgroundTintList(primaryColor);
                                applyButton.setBackgroundTintList(primaryColor);
                            }
                            bottomBar.setBackgroundColor(swatchColor);
                        }
                    });
                    // Runs without waiting for the palette, so scaledBitmap is ready for the apply
                    // button even if the colors arrive later.
                    scaleBitmap(loadedImage);
                    YoYo.with(Techniques.FadeIn)
                            .duration(500)
                            .playOn(wallpaperImage);
                }
            };
            // Starts the load with the loader's default display options (null options) and the two
            // listeners above, keyed by the wallpaper URL.
            imageLoader.displayImage(wpUrl, new ImageViewAware(wallpaperImage), null, loadingListener, progressListener);
            // On API 23+ without storage permission this requests it with code 2 and leaves the
            // save to onRequestPermissionsResult; otherwise it saves at once.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(WallpaperFullActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        } else {
                            saveWallpaper();
                        }
                    } else {
                        saveWallpaper();
                    }
                }
            });
            // Same permission flow as save, but with request code 3 so a grant resumes the apply
            // task instead.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(WallpaperFullActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            applyWallpaper();
                        }
                    } else {
                        applyWallpaper();
                    }
                }
            });
            // Closes the screen and clears the open flag set in onCreate.
            backButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    finish();
                    FlagState.setWallpaperOpen(false);
                }
            });
        }
    }

    /**
     * Maps themetype 0 to the light dialog theme and every other value to dark, matching the label
     * colors chosen in the progress listener.
     */
    private Theme getDialogTheme() {
        int i = getResources().getInteger(R.integer.themetype);
        if (i == 0)
            return Theme.LIGHT;
        return Theme.DARK;
    }

    /**
     * Sends a "UX" open event labelled wallpaperfull each time the activity starts, not only on
     * creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP).send(new HitBuilders.EventBuilder("UX", "open").setLabel("wallpaperfull").build());
    }

    // Scales the bitmap so that it covers the requested size, then center-crops any extra height.
    static Bitmap resizeBitmap(Bitmap originalBitmap, int newWidth, int newHeight) {
        int sourceWidth = originalBitmap.getWidth();
        int sourceHeight = originalBitmap.getHeight();

        // xScale is the percent change that makes the width equal newWidth, and applying the same
        // percent to the height keeps the aspect ratio; for a 1000x2000 source and a 720x1280
        // target, xScale is -28 and the height becomes 1440, which already covers 1280.
        float xScale = (float) (newWidth - sourceWidth) / sourceWidth * 100;
        float heightTemp = sourceHeight + (xScale * sourceHeight) / 100;
        float widthTemp = newWidth;

        // A width-matched height that is still short raises the percent by the height gap; for a
        // 1000x800 source and a 720x1280 target, the height is 576, diffPercent 88 and
        // extraPercent 60, so the target becomes 1600x1280, still 1.25 to 1 like the source.
        if (heightTemp < newHeight) {
            float diffPercent = (newHeight - heightTemp) / sourceHeight * 100;
            float extraPercent = xScale + diffPercent;

            heightTemp =  sourceHeight + (sourceHeight * extraPercent) / 100;
            widthTemp = (extraPercent * sourceWidth) / 100 + sourceWidth;
        }
        // The casts truncate, so fractional sizes lose up to one pixel.
        int targetWidth = (int) widthTemp;
        int targetHeight = (int) heightTemp;

        // With FIT the source rectangle is the whole image, so drawBitmap scales all of it into
        // the target rectangle.
        final WallpaperOptions.FitMode cropMode = WallpaperOptions.FitMode.FIT;
        final int imageWidth = originalBitmap.getWidth();
        final int imageHeight = originalBitmap.getHeight();

        final Rect bitmapRect;
        if (cropMode == WallpaperOptions.FitMode.CROP) {
            final float xScaleRatio = (float) targetWidth / (float) targetHeight;
            final float xImageRatio = (float) imageWidth  / (float) imageHeight;
            if (xImageRatio > xScaleRatio) {
                final int x = (int) (imageHeight * xScaleRatio);
                final int xOffset = (imageWidth - x) / 2;
                bitmapRect = new Rect(xOffset, 0, x + xOffset, imageHeight);
            } else {
                final int y = (int) ((float) imageWidth / xScaleRatio);
                final int yOffset = (imageHeight - y) / 2;
                bitmapRect = new Rect(0, yOffset, imageWidth, y + yOffset);
            }
        } else {
            bitmapRect = new Rect(0, 0, imageWidth, imageHeight);
        }

        final Rect destRect = new Rect(0, 0, targetWidth, targetHeight);
        // ARGB_8888 takes 4 bytes per pixel, so a 1600x1280 target needs 8,192,000 bytes; the
        // filter flag smooths the scaling.
        Bitmap outBitmap = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawBitmap(originalBitmap, bitmapRect, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));

        // The crop runs only when the height exceeds newHeight: the 720x1440 result of the
        // 1000x2000 example is cut at y offset 80 to 720x1280, while a result whose height equals
        // newHeight is returned at its scaled width.
        if (outBitmap.getHeight() > newHeight) {
            outBitmap = Bitmap.createBitmap(outBitmap,
                    (outBitmap.getWidth()  - newWidth) / 2,
                    (outBitmap.getHeight() - newHeight) / 2,
                    newWidth,  newHeight);
        }
        return outBitmap;
    }

    /*
        ALL THE ACTIONS
     */

    public final void saveWallpaper() {
        // Repeats the permission check so any caller, not only the button, gets the request with
        // code 2 when permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                writeWallpaperFile();
            }
        } else {
            writeWallpaperFile();
        }
    }

    /**
     * Writes the source bytes as fetched, not the scaled bitmap, to name + ".png" in wallpaperDir,
     * replacing any earlier file of that name.
     */
    private void writeWallpaperFile() {
        if (!wallpaperDir.exists()) {
            wallpaperDir.mkdirs();
        }

        File imageFile = new File(wallpaperDir, wallpaperData.name + ".png");
        if (imageFile.exists()) {
            imageFile.delete();
        }

        try {
            InputStream in;
            // Uses the same key as the loader, so an image already shown is normally read from
            // disk rather than fetched again.
            File cacheFile = ImageLoader.getInstance().getDiskCache().get(wallpaperData.url);
            if (cacheFile != null && cacheFile.exists()) { // If cached, read the file
                in = new FileInputStream(cacheFile);
            } else { // download from network
                BaseImageDownloader downloader = new BaseImageDownloader(this);
                in = downloader.getStream(wallpaperData.url, null);
            }
            if (in != null) {
                try {
                    OutputStream out = new FileOutputStream(imageFile);
                    try {
                        // Copies in 32 KB chunks with no progress listener; the success message
                        // shows the full file path.
                        IoUtils.copyStream(in, out, null, 32768);
                        Snackbar.make(getWindow().findViewById(android.R.id.content), "Wallpaper Saved To, " + imageFile.toString() + "!", Snackbar.LENGTH_LONG).show();
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (IOException | NullPointerException e) {
            // On an I/O error or a null anywhere in the try block, the error is logged and
            // reported, and the method returns before the media scan.
            e.printStackTrace();
            Crashlytics.logException(e);
            Snackbar.make(findViewById(android.R.id.content), "Something Went Wrong, Please Try Again!", Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Asks the media scanner to pick up the saved file (the folder up to API 18) so saved
        // wallpapers show in gallery apps.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + wallpaperDir.toString())));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile.toString())));
        }
    }

    /**
     * Same permission gate as saveWallpaper with code 3; once permission is held, the work runs in
     * ApplyWallpaperTask off the main thread.
     */
    public final void applyWallpaper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else {
                new ApplyWallpaperTask().execute();
            }
        } else {
            new ApplyWallpaperTask().execute();
        }
    }

    /**
     * Resumes the action matching the request code: 2 writes the file and 3 starts the apply task;
     * any result other than exactly one granted entry, including an empty array, shows the denial
     * message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                writeWallpaperFile();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Permission was Denied", Snackbar.LENGTH_LONG).show();
            }
        }
        if (requestCode == 3) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ApplyWallpaperTask().execute();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Permission was Denied", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /*
        TASKS
     */

    //Purpose - Writes the wallpaper to storage and opens the cropper to apply it.
    final class ApplyWallpaperTask extends AsyncTask<Void, Void, List<Uri>> {
        /**
         * Kept in a field so both the Cancel callback and onPostExecute dismiss the same dialog.
         */
        MaterialDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // As with the loading dialog, back and outside touches are ignored and Cancel is the
            // only way to close it early.
            progressDialog = new MaterialDialog.Builder(WallpaperFullActivity.this)
                    .title("Applying Wallpaper")
                    .negativeText("Cancel")
                    .customView(R.layout.dialog_loading, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            progressDialog.dismiss();
                            // A cancelled task opens no cropper and leaves the activity open
                            ApplyWallpaperTask.this.cancel(true);
                        }
                    })
                    .cancelable(false)
                    .theme(getDialogTheme())
                    .build();
            progressDialog.show();
        }

        @Override
        protected List<Uri> doInBackground(Void... voids) {
            // Runs on a background thread; the list comes back empty, or with the full image URI
            // at index 0 and the crop output URI at index 1.
            return prepareWallpaperUris();
        }

        @Override
        protected void onPostExecute(List<Uri> result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // An empty list means the image had not loaded or the write failed. Otherwise both
            // indices 0 and 1 are present.
            if (result.size() != 0) {
                Uri fullWallUri = result.get(0);
                Uri cropWallUri = result.get(1);
                // The crop screen reads its source from the builder's URI and writes to the
                // "output" URI; aspect and max size both come from WallpaperLimits, which
                // prepareWallpaperUris set before returning, so the crop is fixed to the chosen
                // device size.
                CropIntentBuilder cropIntentBuilder = new CropIntentBuilder(fullWallUri);
                cropIntentBuilder.intent.putExtra("output", cropWallUri);
                cropIntentBuilder.intent.putExtra("aspect_x", WallpaperLimits.width);
                cropIntentBuilder.intent.putExtra("aspect_y", WallpaperLimits.height);
                cropIntentBuilder.intent.putExtra("max_x", WallpaperLimits.width);
                cropIntentBuilder.intent.putExtra("max_y", WallpaperLimits.height);
                Activity activity = WallpaperFullActivity.this;
                cropIntentBuilder.intent.setClass(activity, CropImageActivity.class);
                // Starts the cropper with request code 6709, then finishes this activity so the
                // crop screen replaces it.
                activity.startActivityForResult(cropIntentBuilder.intent, 6709);
                WallpaperFullActivity.this.finish();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Something Went Wrong, Please Try Again!", Snackbar.LENGTH_SHORT).show();
            }
        }

        /**
         * Writes scaledBitmap as a PNG and returns file URIs for it and for the crop output; the
         * crop file itself is not written here.
         */
        private List<Uri> prepareWallpaperUris() {
            Uri fullWallUri;
            Uri cropWallUri;
            List<Uri> uriList = new ArrayList<>();
            // Before the image has loaded there is nothing to apply: the empty list reports it
            if (scaledBitmap == null) {
                return uriList;
            }
            try {
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }
                // Its own name, so a wallpaper saved under name + ".png" is not overwritten
                File fullWallFile = new File(wallpaperDir, wallpaperData.name + "_apply.png");
                File cropWallFile = new File(wallpaperDir, wallpaperData.name + "_crop.png");


                // The crop file is deleted only when a full file exists, so the two names are
                // cleared together.
                if (fullWallFile.exists()) {
                    fullWallFile.delete();
                    cropWallFile.delete();
                }

                OutputStream fOut = new FileOutputStream(fullWallFile);
                try {
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                fullWallUri = Uri.parse("file://" + fullWallFile.toString());
                cropWallUri = Uri.parse("file://" + cropWallFile.toString());

                // Added only after a successful write, so an exception leaves the list empty and
                // onPostExecute reports the failure.
                uriList.add(0, fullWallUri);
                uriList.add(1, cropWallUri);

                // Static fields read by onPostExecute; set last so they describe the bitmap just
                // written.
                WallpaperLimits.height = scaledHeight;
                WallpaperLimits.width = scaledWidth;
            } catch (final IOException e) {
                Snackbar.make(findViewById(android.R.id.content), "Something Went Wrong, Please Try Again!", Snackbar.LENGTH_SHORT).show();
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
            return uriList;
        }
    }

    /**
     * Picks one of four size pairs from resources by matching the screen size name and density
     * folder, ignoring case, with the first matching branch winning; resized branches call
     * resizeBitmap, while max-size branches keep the loaded bitmap unchanged.
     */
    private void scaleBitmap(Bitmap loadedImage) {
        int wall_max_width = getResources().getInteger( R.integer.wall_max_width );
        int wall_max_height = getResources().getInteger( R.integer.wall_max_height );

        int wall_large_width = getResources().getInteger( R.integer.wall_large_width );
        int wall_large_height = getResources().getInteger( R.integer.wall_large_height );

        int wall_medium_width = getResources().getInteger( R.integer.wall_medium_width );
        int wall_medium_height = getResources().getInteger( R.integer.wall_medium_height );

        int wall_small_width = getResources().getInteger( R.integer.wall_small_width );
        int wall_small_height = getResources().getInteger( R.integer.wall_small_height );
        // Kept as a reference to the loader's bitmap; the max-size branches make scaledBitmap this
        // same object.
        originalBitmap = loadedImage;
        //Resize it for some Android devices.
        if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("small") &&
                (ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")
                        || ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("mdpi"))) {
            // Small and normal screens at hdpi or mdpi share the small size.
            scaledHeight = wall_small_height;
            scaledWidth = wall_small_width;
            scaledBitmap = resizeBitmap(originalBitmap, scaledWidth, scaledHeight);
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal") &&
                (ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")
                        || ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("mdpi"))) {
            scaledHeight = wall_small_height;
            scaledWidth = wall_small_width;
            scaledBitmap = resizeBitmap(originalBitmap, scaledWidth, scaledHeight);
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal") &&
                ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi")) {
            // On normal screens, xhdpi takes the medium size and xxhdpi the large size.
            scaledHeight = wall_medium_height;
            scaledWidth = wall_medium_width;
            scaledBitmap = resizeBitmap(originalBitmap, scaledWidth, scaledHeight);
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal") &&
                ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi")) {
            scaledHeight = wall_large_height;
            scaledWidth = wall_large_width;
            scaledBitmap = resizeBitmap(originalBitmap, scaledWidth, scaledHeight);
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("normal") &&
                ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi")) {
            // At xxxhdpi on normal screens the loaded image is used as is, while scaledWidth and
            // scaledHeight still get the max values.
            scaledHeight = wall_max_height;
            scaledWidth = wall_max_width;
            scaledBitmap = originalBitmap;
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("large") &&
                ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) {
            // Large and xlarge screens follow one scheme: hdpi takes the medium size, and xhdpi or
            // xxhdpi take the large size.
            scaledHeight = wall_medium_height;
            scaledWidth = wall_medium_width;
            scaledBitmap = resizeBitmap(originalBitmap, scaledWidth, scaledHeight);
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("large") &&
                (ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi")
                        || ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi"))) {
            scaledHeight = wall_large_height;
            scaledWidth = wall_large_width;
            scaledBitmap = resizeBitmap(originalBitmap, scaledWidth, scaledHeight);
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("large") &&
                (ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi")
                        || ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi"))) {
            scaledHeight = wall_max_height;
            scaledWidth = wall_max_width;
            scaledBitmap = originalBitmap;
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("xlarge") &&
                ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("hdpi")) {
            scaledHeight = wall_medium_height;
            scaledWidth = wall_medium_width;
            scaledBitmap = resizeBitmap(originalBitmap, scaledWidth, scaledHeight);
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("xlarge") &&
                (ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi")
                        || ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xhdpi"))) {
            scaledHeight = wall_large_height;
            scaledWidth = wall_large_width;
            scaledBitmap = resizeBitmap(originalBitmap, scaledWidth, scaledHeight);
        } else if (ScreenUtil.getScreenSizeName(WallpaperFullActivity.this).equalsIgnoreCase("xlarge") &&
                (ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xxxhdpi")
                        || ScreenUtil.getDensityFolder(WallpaperFullActivity.this).equalsIgnoreCase("xxhdpi"))) {
            scaledHeight = wall_max_height;
            scaledWidth = wall_max_width;
            scaledBitmap = originalBitmap;
        } else {
            // Any other combination, for example a small screen at xhdpi or an unlisted density
            // name, keeps the original bitmap and records the max sizes.
            scaledHeight = wall_max_height;
            scaledWidth = wall_max_width;
            scaledBitmap = originalBitmap;
        }
    }
}
