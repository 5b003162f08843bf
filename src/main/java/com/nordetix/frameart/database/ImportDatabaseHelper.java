/*
 * Provides one shared SQLite database shipped inside the app's resources. On construction it
 * copies the packaged resource into the app's databases directory if no file of that name exists
 * yet, then opens it. The file path is kept in a static field so getDatabase can reopen the same
 * file after closeDatabase has closed it. getInstanceDatabaseHelper builds the instance lazily on
 * its first call and returns it afterwards.
 */
package com.nordetix.frameart.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.nordetix.frameart.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImportDatabaseHelper {
	private static final String TAG = "DatabaseHelper02";
	private static String DB_NAME = "twt_server.sqlite";
	private static int RESOURCE_ID = R.anim.activity_left_in;
	private SQLiteDatabase database;
	private final Context context;
	private final String DB_PATH;
	private static String dbFile;
	private final int BUFFER_SIZE = 400000;
	private static ImportDatabaseHelper instanceDatabaseHelper = null;

	public ImportDatabaseHelper(Context context) {
		this.context = context;
		String packageName = this.context.getPackageName();
		// For package p this is "/data", then the data directory's absolute path, then
		// "/p/databases"; it must be set before openDatabase runs, because openDatabase reads it.
		DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath()
               + File.separator + packageName + File.separator + "databases";
		setDatabase(openDatabase(DB_NAME, RESOURCE_ID));
	}

	/**
	 * Return the database, reopening it if it was closed.
	 * 
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getDatabase() {
		if(!database.isOpen()){
			database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		}
		return database;
	}

	/**
	 * Set the database
	 */
	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}
	/**
	 * Open database, copying it from the raw resource if it does not exist.
	 * 
	 * @param dbName
	 *            database file name.
	 * @param resource
	 *            database raw resource.
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase openDatabase(String dbName, int resource) {
		SQLiteDatabase db = null;
		// Kept in the static dbFile so getDatabase can reopen the file later; each construction
		// overwrites it.
		dbFile = DB_PATH + File.separator + dbName;
		try {
			File dirFile = new File(DB_PATH);
			// If the directory cannot be made, the FileOutputStream below throws
			// FileNotFoundException, which is caught and logged.
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File file = new File(dbFile);
			// The copy happens only when the file is absent, so an existing database, with any
			// changes made to it, is kept across launches.
			if (!file.exists()) {
				InputStream stream = context.getResources().openRawResource(
						resource);
				FileOutputStream writeStream = new FileOutputStream(dbFile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;

				// Copies in chunks of up to BUFFER_SIZE bytes until read returns -1 at the end of
				// the stream.
				while ((count = stream.read(buffer)) > 0) {
					writeStream.write(buffer, 0, count);
				}
				writeStream.close();
				stream.close();
			}

			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		// Null when either exception was caught.
		return db;
	}

	/**
	 * Close database.
	 */
	public void closeDatabase() {
		this.database.close();
	}

	/**
	 * 单例
	 * @param context
	 */
	public synchronized static ImportDatabaseHelper getInstanceDatabaseHelper(
			Context context) {
		// Only the first call's context is kept; later calls return the same instance, whatever
		// context they pass.
		if (instanceDatabaseHelper == null) {
			Log.i(TAG, "database is null,getInstanceDatabaseHelper");
			synchronized (ImportDatabaseHelper.class) {
				if (instanceDatabaseHelper == null) {
					instanceDatabaseHelper = new ImportDatabaseHelper(context);
				}
			}
		} else {
			Log.i(TAG, "database is not null,getInstanceDatabaseHelper");
		}
		return instanceDatabaseHelper;
	}
}
