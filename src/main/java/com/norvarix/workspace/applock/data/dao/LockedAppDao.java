/*
 * Stores each locked package as one row of a one-column SQLite table keyed by package name. lock
 * inserts and unlock deletes, and each then sends the ACTION_CHANGE broadcast, even when nothing
 * changed. getLockedApps reads every row into a new list on each call.
 */
package com.norvarix.workspace.applock.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvarix.workspace.applock.data.store.LockedAppStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the locked apps in a SQLite table. Each change is broadcast, so that a running
 * AppLockService reloads its list.
 */
public class LockedAppDao extends SQLiteOpenHelper implements LockedAppStore {

	private static final String ACTION_CHANGE = "com.norvarix.wan.action.applock.change";
	private static final String TABLE = "locked_apps";
	private static final String COLUMN = "package_name";

	private final Context context;

	public LockedAppDao(Context context) {
		// This is the database file with schema version 1; onCreate runs only when the file is
		// first made.
		super(context, "applock.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The primary key keeps each package name at most once.
		db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN + " TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public List<String> getLockedApps() {
		List<String> apps = new ArrayList<String>();
		// No order is asked for, so callers get the rows in whatever order SQLite returns them.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] {COLUMN}, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				apps.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return apps;
	}

	@Override
	public void lock(String packageName) {
		ContentValues values = new ContentValues();
		values.put(COLUMN, packageName);
		// Locking a package that is already locked is ignored rather than failing, yet the
		// broadcast still goes out.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		context.sendBroadcast(new Intent(ACTION_CHANGE));
	}

	@Override
	public void unlock(String packageName) {
		// The name is passed as a bound argument; an absent name deletes nothing but still
		// broadcasts.
		getWritableDatabase().delete(TABLE, COLUMN + " = ?", new String[] {packageName});
		context.sendBroadcast(new Intent(ACTION_CHANGE));
	}
}
