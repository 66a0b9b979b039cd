package com.lornetro.vion;

import android.content.Intent;

import com.lornetro.vion.flags.IconPickingMode;
import com.lornetro.vion.flags.IconsLoaded;
import com.lornetro.vion.util.flags.FlagState;
import com.lornetro.vion.wallpaper.core.CategoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

/** Helpers shared by the tests: the feed stand-in, starting MainActivity, waiting for background work, and reset. */
public final class TestSupport {
    /**
     * One server per JVM, shared by every test class until feed(false) stops it.
     */
    private static HttpServer feed;

    /** Starts or stops the stand-in feed server; it stays up across tests until stopped. */
    public static synchronized void feed(boolean up) throws IOException {
        // Calling with the state already set does nothing, so tests can ask for the feed freely.
        if (up && feed == null) {
            feed = FeedServer.start(new File("stubs/feed/www"));
        } else if (!up && feed != null) {
            // A delay of 0 stops the server without waiting for exchanges still in progress.
            feed.stop(0);
            feed = null;
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (true) {
            // Idles the looper before each check so main-thread callbacks from background work get
            // delivered. The condition is checked before the deadline, so one that holds at the
            // deadline still passes.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads time to run between polls.
            Thread.sleep(20);
        }
    }

    /** Starts MainActivity with the intent and runs what it posted to the main looper. */
    public static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clears the process-wide state that one test leaves for the next. */
    public static void reset() {
        CategoryCache.categories = null;
        IconPickingMode.enabled = false;
        IconsLoaded.enabled = false;
        FlagState.setWallpaperOpen(false);
        // Tears down the shared image loader so the next test starts from an unconfigured loader.
        ImageLoader.getInstance().destroy();
    }
}
