/*
 * open lazily creates one SQLiteDatabase under the object's lock and caches it, and both getters
 * share that cached database. close drops it, so the next getter reopens the file. Subclasses
 * supply the file path, the schema in onCreate and any migration in onUpgrade.
 */
package com.netease.npsdk.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but for a database at any path (getDatabasePath). Reads and writes share
 * one connection; onCreate runs for a new file, onUpgrade when the stored version is lower.
 */
public abstract class PublicDatabaseHelper {
	private final Context context;
	private final int version;
	private SQLiteDatabase database;

	public PublicDatabaseHelper(Context context, int version) {
		this.context = context;
		this.version = version;
	}

	public abstract File getDatabasePath();

	public abstract void onCreate(SQLiteDatabase db);

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getWritableDatabase() {
		return open();
	}

	public SQLiteDatabase getReadableDatabase() {
		return open();
	}

	private synchronized SQLiteDatabase open() {
		if (database != null && database.isOpen()) {
			return database;
		}
		File file = getDatabasePath();
		File dir = file.getParentFile();
		// Parent directories are created first, because openOrCreateDatabase does not create
		// missing directories.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		int oldVersion = db.getVersion();
		// The schema work and the version change commit in one transaction. If onCreate or
		// onUpgrade throws, the file keeps its old version and the work is tried again on the next
		// open.
		if (oldVersion != version) {
			db.beginTransaction();
			try {
				// A stored version of 0 marks a newly created file. A stored version above the
				// requested one runs neither callback and is simply set to the requested value:
				// stored 3 with requested 2 becomes 2.
				if (oldVersion == 0) {
					onCreate(db);
				} else if (oldVersion < version) {
					onUpgrade(db, oldVersion, version);
				}
				db.setVersion(version);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		database = db;
		return db;
	}

	public synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;
	}
}
