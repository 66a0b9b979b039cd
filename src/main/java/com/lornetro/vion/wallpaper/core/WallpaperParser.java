/*
 * Turns a JSON tree shaped as wallpapers, then a category array, then wallpaper arrays, into
 * WallpaperCategory lists. The small getters map absent or JSON-null values to Java null, and the
 * two parse methods catch every exception and return null instead. When more than one category is
 * read, a combined "All" category is put in front.
 */
package com.lornetro.vion.wallpaper.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility to parse wallpaper data into a list of objects
 */
public final class WallpaperParser {
    /**
     * Parse Wallpapers
     * @param object JSON Object
     * @return Wallpapers as Object
     */
    public static ArrayList<WallpaperCategory> parseCategories(JSONObject object) {
        try {
            ArrayList<WallpaperCategory> categories = new ArrayList<>();
            // If the object, its "wallpapers" object or the "category" array is missing, the array
            // is null and the length call below throws, so the catch returns null rather than an
            // empty list.
            JSONArray wallpaperCategoryArray = getJsonArray(
                    object == null || object.isNull("wallpapers") ?
                            null :
            object.getJSONObject("wallpapers"), "category"
            );
            for (int i = 0; i < wallpaperCategoryArray.length(); i++) {
                categories.add(parseCategory(getJsonObjectAt(wallpaperCategoryArray, i)));
            }

            // Example: categories with 3 and 4 wallpapers give a list of three, where "All" at
            // index 0 holds all 7 in category order; a single category gets no "All" entry.
            if (categories.size() > 1) {
                WallpaperCategory allCategory = new WallpaperCategory();
                allCategory.name = "All";
                allCategory.wallpapers = new ArrayList<>();

                for (int i = 0; i < categories.size(); i++) {
                    allCategory.wallpapers.addAll(categories.get(i).wallpapers);
                }

                categories.add(0, allCategory);
            }

            return categories;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parse Wallpaper Category
     * @param object JSON Object
     * @return Category as Object
     */
    private static WallpaperCategory parseCategory(JSONObject object) {
        try {
            WallpaperCategory category = new WallpaperCategory();
            category.wallpapers = new ArrayList<>();

            category.name = getOptionalString(object, "name");
            JSONArray wallpaperArray = getJsonArray(object, "wallpaper");

            // A category without a "wallpaper" array still comes back, with an empty list.
            if (wallpaperArray != null) {
                for (int i = 0; i < wallpaperArray.length(); i++) {
                    // A JSON null entry yields a null object here, so a Wallpaper with all four
                    // fields null is still added.
                    JSONObject wallpaperObject = getJsonObjectAt(wallpaperArray, i);
                    Wallpaper wallpaper = new Wallpaper();

                    wallpaper.name = getOptionalString(wallpaperObject, "name");
                    wallpaper.author = getOptionalString(wallpaperObject, "author");
                    wallpaper.thumbUrl = getOptionalString(wallpaperObject, "thumbUrl");
                    wallpaper.url = getOptionalString(wallpaperObject, "url");

                    category.wallpapers.add(wallpaper);
                }
            }
            return category;
        } catch (Exception e) {
            return null;
        }
    }

    private static String getOptionalString(JSONObject object, String name) throws JSONException {
        return object == null || object.isNull(name) ? null : object.getString(name);
    }


    private static JSONObject getJsonObjectAt(JSONArray array, int position) throws JSONException {
        return array == null || array.isNull(position) ? null : array.getJSONObject(position);
    }

    private static JSONArray getJsonArray(JSONObject object, String name) throws JSONException {
        return object == null || object.isNull(name) ? null : object.getJSONArray(name);
    }
}
