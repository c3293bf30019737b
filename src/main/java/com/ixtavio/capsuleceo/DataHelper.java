/*
 * Opens the capsuleceo database for reading through a nested version-1 helper when constructed.
 * selectRow returns an empty string for any table name. onCreate only logs, so a newly created
 * database stays empty.
 */
package com.ixtavio.capsuleceo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataHelper {
	private static final String DATABASE_NAME = "capsuleceo";
	private static final int DATABASE_VERSION = 1;
	
	private Context context;
	private SQLiteDatabase db;

	public DataHelper(Context context){
		this.context = context;
		OpenHelper openHelper = new OpenHelper(this.context);
		// getReadableDatabase creates the database and runs onCreate if it does not exist yet.
		this.db = openHelper.getReadableDatabase();
	}
	
	public String selectRow(String table_name){
		return "";
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.e("Database", "Database opened");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		}
	}
}
