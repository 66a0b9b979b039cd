/*
 * Content provider that answers icon searches for the Android search framework. It sorts incoming
 * URIs into four request kinds: text searches go to IconQuery.queryByText with the first selection
 * argument in lower case, and single-row lookups go to IconQuery.queryById with the URI's last
 * path segment. It extends the recent-suggestions provider, but its query override does not call
 * the parent, so search results come only from the icon table. getType maps the same four kinds to
 * MIME types, while insert, delete and update all throw.
 */
package com.lornetro.vion.icons.core;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public class SearchProvider extends SearchRecentSuggestionsProvider {

	public static String TAG = "SearchProvider";
	public String providerName = "SearchProvider";

	public static String AUTHORITY = "com.lornetro.vion.icons.core.SearchProvider";
	/**
	 * Its "vion" path is the one matched as SEARCH_WORDS.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/vion");

	// MIME types used for searching words or looking up a single definition
	public static final String WORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.example.android.searchabledict";
	/**
	 * This type is returned for single-row GET_WORD URIs, and the one above for SEARCH_WORDS
	 * lists.
	 */
	public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.example.android.searchabledict";

	private IconQuery dbHelper;

	// UriMatcher stuff
	private static final int SEARCH_WORDS = 0;
	private static final int GET_WORD = 1;
	private static final int SEARCH_SUGGEST = 2;
	private static final int REFRESH_SHORTCUT = 3;

	/**
	 * Built once when the class loads and shared by query and getType.
	 */
	private static final UriMatcher URI_MATCHER = buildUriMatcher();

	/**
	 * Builds up a UriMatcher for search suggestion and shortcut refresh queries.
	 */
	private static UriMatcher buildUriMatcher() {
		// Any URI not added below matches NO_MATCH and falls through to the default branch, which
		// throws.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, "vion", SEARCH_WORDS);
		// "#" matches only a numeric segment, so vion/12 is GET_WORD while vion/abc matches
		// nothing.
		matcher.addURI(AUTHORITY, "vion/#", GET_WORD);
		matcher.addURI(AUTHORITY, "search_suggest_query", SEARCH_SUGGEST);
		// The form with and without a trailing segment both map to SEARCH_SUGGEST, because the
		// search text is read from selectionArgs, not from the path.
		matcher.addURI(AUTHORITY, "search_suggest_query/*", SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY, "search_suggest_shortcut", REFRESH_SHORTCUT);
		matcher.addURI(AUTHORITY, "search_suggest_shortcut/*", REFRESH_SHORTCUT);
		return matcher;
	}

	public SearchProvider() {
		// Registers the authority and the query-saving mode with the parent class before the
		// provider is used.
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}

	@Override
	public boolean onCreate() {
		// IconQuery's constructor obtains the shared IconDatabase. The lookups below are static
		// calls and do not go through this instance.
		dbHelper = new IconQuery(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String id;

		Cursor cursor = null;
		switch (URI_MATCHER.match(uri)) {
			case SEARCH_SUGGEST:
				// Suggestion requests must carry the typed text as selectionArgs[0], and only that
				// first element is used.
				if (selectionArgs == null) {
					throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
				}
				// The intent-data id column is included so that picking a suggestion hands back
				// the row's rowid.
				cursor = IconQuery.queryByText(selectionArgs[0].toLowerCase(), new String[] {BaseColumns._ID,// Required for cursor adapter
						SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID });
				break;
			case REFRESH_SHORTCUT:
				// For search_suggest_shortcut/42 the last segment is "42", which is used as the
				// rowid to refresh.
				id = uri.getLastPathSegment();
				cursor = IconQuery.queryById(id, new String[] {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID });
				break;
			case GET_WORD:
				id = uri.getLastPathSegment();
				// Returns only the name and icon columns, with no _id.
				cursor = IconQuery.queryById(id, new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_ICON_1 });
				break;
			case SEARCH_WORDS:
				if (selectionArgs == null) {
					throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
				}
				cursor = IconQuery.queryByText(selectionArgs[0].toLowerCase(), new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_ICON_1 });
				break;
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		// This may be null when no row matched, since IconQuery returns null for empty results.
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
			case SEARCH_SUGGEST:
				return SearchManager.SUGGEST_MIME_TYPE;
			case REFRESH_SHORTCUT:
				return SearchManager.SHORTCUT_MIME_TYPE;
			case GET_WORD:
				return DEFINITION_MIME_TYPE;
			case SEARCH_WORDS:
				return WORDS_MIME_TYPE;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The provider is read-only, so every write operation throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
