/*
 * Single SQLiteOpenHelper for the frameart.sqlite database at schema version 1, shared through a
 * lazily built static instance. The lifecycle callbacks only log and keep the handle they are
 * given, so close can shut that handle before the helper's own.
 */
package com.nordetix.frameart.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CreateDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "CreateDatabaseHelper";
	private static String DATABASE_NAME = "frameart.sqlite";
	private static int VERSION = 1;
	private SQLiteDatabase database;
	// 单例模式,利用懒加载
	private static CreateDatabaseHelper instanceDatabaseHelper = null;
	
	public CreateDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		Log.i(TAG, "CreateDatabaseHelper");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate");
		// The handle is stored only when the database is created or upgraded; on other opens the
		// field stays null and close skips it.
		database = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade");
		database = db;
	}

	@Override
	public synchronized void close() {
		Log.i(TAG, "close");
		// Closes the handle kept by onCreate or onUpgrade if it is still open, then the helper's own.
		if (database != null && database.isOpen()) {
			database.close();
		}
		super.close();
	}

	/**
	 * Only the first caller's context is used to build the helper; every later caller gets that
	 * same instance.
	 */
	public synchronized static CreateDatabaseHelper getInstanceDatabaseHelper(Context context) {
		if (instanceDatabaseHelper == null){
			Log.i(TAG, "database is null,getInstanceDatabaseHelper");
			synchronized (CreateDatabaseHelper.class) {
				if (instanceDatabaseHelper == null) {
					instanceDatabaseHelper = new CreateDatabaseHelper(context);
				}
			}
		}
		Log.i(TAG, "database is not null,getInstanceDatabaseHelper");
		return instanceDatabaseHelper;
	}
}
