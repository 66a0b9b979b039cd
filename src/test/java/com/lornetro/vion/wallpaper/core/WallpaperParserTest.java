/*
 * Feeds JSON strings to WallpaperParser.parseCategories and checks the category list it builds.
 * With two or more categories, an "All" category holding every wallpaper comes first; a single
 * category stands alone. Null or misshapen input, at any level, makes the whole result null.
 */
package com.lornetro.vion.wallpaper.core;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** WallpaperParser: the feed's shape, the "All" category and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperParserTest {

    /**
     * Wraps the string in a JSONObject first, so a string that is not JSON throws here instead of
     * reaching the parser.
     */
    private static ArrayList<WallpaperCategory> parse(String json) throws JSONException {
        return WallpaperParser.parseCategories(new JSONObject(json));
    }

    @Test
    public void twoCategoriesGetAnAllCategoryFirst() throws JSONException {
        ArrayList<WallpaperCategory> categories = parse("{\"wallpapers\":{\"category\":["
                + "{\"name\":\"A\",\"wallpaper\":[{\"name\":\"a1\",\"url\":\"u1\",\"thumbUrl\":\"t1\",\"author\":\"x\"}]},"
                + "{\"name\":\"B\",\"wallpaper\":[{\"name\":\"b1\"},{\"name\":\"b2\"}]}]}}");
        // "All" plus A and B; it holds 1 + 2 = 3 wallpapers.
        assertEquals(3, categories.size());
        assertEquals("All", categories.get(0).name);
        assertEquals(3, categories.get(0).wallpapers.size());
        // Index 1 is A, because "All" shifts the real categories down by one.
        assertEquals("u1", categories.get(1).wallpapers.get(0).url);
        // b1 has no "url" key, so its url is null instead of an error.
        assertNull(categories.get(2).wallpapers.get(0).url);

        //One category gets no "All"
        assertEquals("A", parse("{\"wallpapers\":{\"category\":[{\"name\":\"A\"}]}}").get(0).name);
    }

    @Test
    public void aMalformedFeedGivesNull() throws JSONException {
        // Null input, a missing "wallpapers" or "category", and a category entry that is not an
        // object all give null.
        assertNull(WallpaperParser.parseCategories(null));
        assertNull(parse("{}"));
        assertNull(parse("{\"wallpapers\":{}}"));
        assertNull(parse("{\"wallpapers\":{\"category\":[\"text\"]}}"));
        //A category that fails to parse spoils the "All" category and so the whole feed
        assertNull(parse("{\"wallpapers\":{\"category\":[{\"name\":\"A\"},{\"name\":\"B\",\"wallpaper\":\"text\"}]}}"));
    }
}
