/*
 * Runs lookups on the icon table through SQLiteQueryBuilder with a fixed projection map. It
 * returns a cursor already placed on its first row, or null when nothing matches. The static
 * queries use ThemeApp.database rather than the instance field set by the constructor.
 */
package com.lornetro.vion.icons.core;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.lornetro.vion.ThemeApp;

import java.util.HashMap;

public final class IconQuery {

	public IconDatabase database;

	public IconQuery(Context context) {
		database = IconDatabase.getInstance(context);
	}

	public static Cursor queryById(String id, String[] columns) {
		// The id is bound as a parameter against rowid, so for example "5" selects the row whose
		// rowid is 5.
		return query("rowid = ?", new String[] { id }, columns);
	}

	public static Cursor queryByText(String query, String[] columns) {
		// The trailing "*" makes this an FTS prefix search, so "cam" becomes "cam*" and matches
		// any name token starting with cam.
		return query(SearchManager.SUGGEST_COLUMN_TEXT_1 + " MATCH ?", new String[] { query + "*" }, columns);
	}
	
	/**
	 * Requested column names are looked up here, and the builder swaps in the mapped expression,
	 * so the id-style columns come back as rowid aliases.
	 */
	private static final HashMap<String, String> PROJECTION_MAP;

	private static Cursor query(String selection, String[] selectionArgs, String[] columns) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(IconDatabase.TABLE_NAME);

		builder.setProjectionMap(PROJECTION_MAP);

		Cursor cursor = builder.query(ThemeApp.database.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

		if (cursor == null) {
			return null;
		} else if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	static {
		PROJECTION_MAP = new HashMap<String, String>();
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_ICON_1);
		// Use rowid for BaseColumns._ID so SearchView gets the ID from the
		// cursor.
		PROJECTION_MAP.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
		// Both the intent-data id and the shortcut id carry the rowid, so the id from a chosen
		// suggestion can be passed straight back to queryById.
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
		// Maps the intent-data column to the rowid under its own name.
		PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA);
	}
}
