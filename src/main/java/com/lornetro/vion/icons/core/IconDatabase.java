/*
 * Keeps one shared SQLite helper whose only table is an FTS3 virtual table pairing an icon name
 * with its drawable resource id. When the database is first created, or its version is raised,
 * onCreate builds the table and starts a background task that reads two paired string arrays from
 * resources. That task turns each drawable name into a resource id and inserts one row per icon it
 * can resolve, each in its own transaction. queryByIcon finds rows by resource id through a
 * full-text MATCH on the icon column.
 */
package com.lornetro.vion.icons.core;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.lornetro.vion.R;
import com.lornetro.vion.ThemeApp;
import com.lornetro.vion.util.LicensePrefs;

public final class IconDatabase extends SQLiteOpenHelper {

	/**
	 * Runs the bulk insert off the thread that called onCreate, using the context and open
	 * database handed in there.
	 */
	private final class IconInsertTask extends AsyncTask {
		Context context;
		SQLiteDatabase database;

		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

		public IconInsertTask(Context context, SQLiteDatabase database) {
			this.context = context;
			this.database = database;
		}

		protected final void onPreExecute() {
			super.onPreExecute();
		}

		protected final Object doInBackground(Object[] params) {
			return insertIcons();
		}

		private String insertIcons() {
			// The two arrays are paired by index, so entry i of iconNames is stored as the name of
			// the drawable at entry i of drawables.
			String[] drawables = context.getResources().getStringArray(R.array.icon_pack);
			String[] iconNames = context.getResources().getStringArray(R.array.icon_pack_names);

			for (int i = 0; i < drawables.length; i++) {
				String drawable = "drawable/" + drawables[i];
				// getIdentifier resolves "drawable/<name>" in this package to a resource id, or 0
				// when no such drawable exists, and that entry is then skipped without a row.
				int drawableId = context.getResources().getIdentifier(drawable, null, context.getPackageName());
				if (drawableId != 0) {
					// A transaction per row means a failed insert rolls back only that row, and
					// the loop carries on with the next icon.
					database.beginTransaction();
					try {
						ContentValues values = new ContentValues();
						values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, iconNames[i]);
						values.put(SearchManager.SUGGEST_COLUMN_ICON_1, drawableId);
						database.insertOrThrow(TABLE_NAME, null, values);
						database.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
						// The exception is always printed, but it is sent to Crashlytics only when
						// the usage preference is on.
						if (LicensePrefs.getUsageEnabled(context)) {
							Crashlytics.logException(e);
						}
					} finally {
						database.endTransaction();
					}
				}
			}
			return null;
		}
	}

	private static final String DATABASE_NAME = "gseth_icons";

	/**
	 * Raising this number makes the helper call onUpgrade, which throws away and rebuilds the
	 * whole icon table.
	 */
	private static final int DATABASE_VERSION = 66;

	/** Table name */
	public static final String TABLE_NAME = "vion";

	private static IconDatabase instance;

	/**
	 * Created lazily from the application context, so the shared instance does not hold on to the
	 * caller's Context.
	 */
	public static IconDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new IconDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private IconDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	public final void onCreate(SQLiteDatabase db) {
		/** Create virtual table */
		String query = "CREATE VIRTUAL TABLE " + TABLE_NAME + " USING fts3(" + SearchManager.SUGGEST_COLUMN_TEXT_1 + ", " + SearchManager.SUGGEST_COLUMN_ICON_1 + ");";
		// Rows get an automatic docid, which later serves as _id. The fill task started next runs
		// asynchronously, so the table can still be empty when onCreate returns.
		db.execSQL(query);
		/** Fill the icon table */
		new IconInsertTask(ThemeApp.getContext(), db).execute();
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every row, and onCreate then recreates it and refills it
		// from resources.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public final Cursor queryByIcon(int iconId) {
		// The id is concatenated into the MATCH as a full-text token, and docid is aliased to _id.
		// For example, iconId 2130837504 gives MATCH '2130837504'.
		String query = "SELECT docid as _id," + SearchManager.SUGGEST_COLUMN_TEXT_1 + ", " + SearchManager.SUGGEST_COLUMN_ICON_1 + " from " + TABLE_NAME + " where " + SearchManager.SUGGEST_COLUMN_ICON_1 + " MATCH '" + iconId + "';";
		Cursor mCursor = getWritableDatabase().rawQuery(query, null);
		if (mCursor != null) {
			try {
				// The cursor is returned even when it has no rows, because moveToFirst just
				// returns false, so callers must check the position or count themselves.
				mCursor.moveToFirst();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mCursor;
	}

}
