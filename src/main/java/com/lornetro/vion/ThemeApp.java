package com.lornetro.vion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.lornetro.vion.icons.core.IconDatabase;
import com.lornetro.vion.icons.core.IconLoadTask;
import com.lornetro.vion.icons.core.IconPacks;
import com.lornetro.vion.util.LicensePrefs;
import com.lornetro.vion.wallpaper.core.CategoryCache;
import com.lornetro.vion.wallpaper.core.WallpaperCategory;
import com.lornetro.vion.wallpaper.core.WallpaperParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.IoUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The application: starts the image loader, the icon database and icon lists, analytics and the
 * wallpaper feed that the screens rely on.
 */
public class ThemeApp extends Application {
    /**
     * Set in onCreate; every static helper below reads it, so none of them may run before the
     * application starts.
     */
    private static Context context;
    //Icon database behind the search provider
    public static IconDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //Images are cached in memory and on disk; the full view reads the disk cache
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build())
                .build());
        //Opening the database creates and fills it on first start
        database = IconDatabase.getInstance(context);
        database.getWritableDatabase();
        //Fill the icon lists; IconsLoaded is set when done
        IconPacks.iconLoader = new IconLoadTask();
        IconPacks.iconLoader.context = context;
        // The lists fill in the background; code that reads them has to check IconsLoaded first.
        IconPacks.iconLoader.execute();
        // Must come before initAnalytics, since getInstance throws until initialize has run.
        AnalyticsTracker.initialize(context);
        initAnalytics();
        loadWallpapers();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Sets up analytics while usage reporting is enabled
     */
    public static void initAnalytics() {
        // With reporting off this leaves the opt-out flag as it was and makes no tracker.
        if (LicensePrefs.getUsageEnabled(context)) {
            GoogleAnalytics.getInstance(context).setAppOptOut(false);
            AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP);
        }
    }

    /**
     * Loads the wallpaper feed off the main thread into CategoryCache; a failed or malformed load
     * leaves the cache as it was
     */
    public static void loadWallpapers() {
        // Read on the calling thread; the worker only needs the string.
        final String feedUrl = context.getString(R.string.wallpaper_feed_url);
        // Each call starts its own thread; two loads in flight may finish in either order, and the
        // later write wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
                    try {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        IoUtils.copyStream(in, out, null);
                        in.close();
                        ArrayList<WallpaperCategory> categories = WallpaperParser.parseCategories(new JSONObject(out.toString("UTF-8")));
                        // A null result keeps the categories already in the cache.
                        if (categories != null) {
                            // Swaps the whole list in one assignment rather than editing the
                            // current one.
                            CategoryCache.categories = categories;
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Bytes in the image loader's disk cache
     */
    public static long getCacheSize() {
        return sizeOf(ImageLoader.getInstance().getDiskCache().getDirectory());
    }

    /**
     * Empties the image loader's memory and disk caches
     */
    public static void clearCache(Activity activity) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Bytes in the wallpaper folder
     */
    public static long getDirectorySize() {
        return sizeOf(getWallpaperDir());
    }

    /**
     * Deletes the files in the wallpaper folder
     */
    public static void clearDirectory() {
        // listFiles is null when the folder is missing or unreadable, and then nothing is deleted.
        // A non-empty subfolder stays, since File.delete fails on it.
        File[] files = getWallpaperDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The wallpaper folder, where the full view saves and applies from
     */
    public static File getWallpaperDir() {
        // Path is external storage, then the main, theme and wallpaper folders named in string
        // resources.
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.main_external_storage_folder) + "/" + context.getString(R.string.theme_external_storage_folder) + "/" + context.getString(R.string.wallpaper_external_storage_folder));
    }

    private static long sizeOf(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // A missing folder or a plain file counts as 0 bytes.
        if (files == null) {
            return 0;
        }
        //Only the files directly in the folder, the ones that clearing removes
        for (File child : files) {
            if (child.isFile()) size += child.length();
        }
        return size;
    }
}
