/*
 * Serves random words from a prebuilt SQLite database named capsuleceo. createDatabase copies the
 * bundled asset file over the database path, open then gets a writable connection through a second
 * helper instance, and selectRow draws random rows from it, using getSize for the row count.
 * selectRow and getSize both read myDB, so open must run before either one, and close releases
 * both helpers.
 */
package com.ixtavio.capsuleceo;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "capsuleceo";
	/**
	 * Used to build the second helper and to reach the assets and the database path.
	 */
	private final Context myContext;
	/**
	 * Writable connection set by open; null until open has run.
	 */
	private SQLiteDatabase myDB;
	private DataBaseHelper myDBHelper;

	public DataBaseHelper(Context context) {
		super(context, DBNAME, null, 2);
		this.myContext = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A helper left by an earlier call is closed before a new one is made, so repeated calls keep
	 * one open connection. Returns this so the call can be chained.
	 */
	public DataBaseHelper open() throws SQLException {
		if (myDBHelper != null) {
			myDBHelper.close();
		}
		myDBHelper = new DataBaseHelper(myContext);
		myDB = myDBHelper.getWritableDatabase();
		return this;
	}

	// Closes the second helper's database as well
	@Override
	public synchronized void close() {
		if (myDBHelper != null) {
			myDBHelper.close();
		}
		super.close();
	}

	// Copies the bundled database from the assets into the app's database directory
	public void createDatabase() throws IOException
	{
		// Try-with-resources closes both streams even if a read or write throws. Any file already
		// at the database path is overwritten.
		try (InputStream myinput = myContext.getAssets().open("capsuleceo.sqlite");
				OutputStream myoutput =  new FileOutputStream(myContext.getDatabasePath(DBNAME))) {
			byte[] buffer = new byte[1024]; 
			int length; 
			// read returns -1 at the end of the stream, which ends the loop. A 5000-byte asset is
			// written as four full 1024-byte chunks and then one of 904 bytes.
			while ((length = myinput.read(buffer)) > 0) 
			{
				myoutput.write(buffer, 0, length); 
			} 
			myoutput.flush(); 
		}
	} 

	// Picks a random row name from the given table, retrying until a row is found
	public String selectRow(String table_name)
	{
		String item = "";
		boolean done = false;

		// Repeats until a query returns a row. Each failed pass logs the id, size and table, then
		// draws a new id.
		while (!done){
			if (table_name == "singular")
			{

				Random random = new Random();
				int size = getSize("noun");
				// nextInt returns 0 to size-1. With 40 nouns, rand is 0 to 39 and is matched
				// against noun_id.
				int rand = random.nextInt(size);
				table_name = "noun";
				Cursor cursor = myDB.rawQuery("SELECT " + table_name + "_name FROM " + table_name + " WHERE " + table_name + "_id = " + rand + " LIMIT 1", null);
				if (cursor.moveToFirst())
				{
					item = cursor.getString(0);
					done = true;
				}else{
					item = "Error";
					Log.e("Error", rand + " " + size + " " + item + " " + table_name);
					done = false;
				}
				cursor.deactivate();
				cursor.close();

			}else if (table_name == "plural"){

				Random random = new Random();
				int size = getSize("noun");
				int rand = random.nextInt(size);
				table_name = "noun";
				// Works like the singular branch but reads the noun_name_plural column.
				Cursor cursor = myDB.rawQuery("SELECT " + table_name + "_name_plural FROM " + table_name + " WHERE " + table_name + "_id = " + rand + " LIMIT 1", null);
				if (cursor.moveToFirst())
				{
					item = cursor.getString(0);
					done = true;
				}else{
					item = "Error";
					Log.e("Error", rand + " " + size + " " + item + " " + table_name);
					done = false;
				}
				cursor.deactivate();
				cursor.close();

			}else{

				// Any other value is taken as a table with <table>_id and <table>_name columns,
				// and <table>_name is read for a random id.
				Random random = new Random();
				int size = getSize(table_name);
				int rand = random.nextInt(size);
				Cursor cursor = myDB.rawQuery("SELECT " + table_name + "_name FROM " + table_name + " WHERE " + table_name + "_id = " + rand + " LIMIT 1", null);
				if (cursor.moveToFirst())
				{
					item = cursor.getString(0);
					done = true;
				}else{
					item = "Error";
					Log.e("Error", rand + " " + size + " " + item + " "+ table_name);
					done = false;
				}
				cursor.deactivate();
				cursor.close();
			}
		}
		return item;
	}

	/**
	 * Counts the rows in table_name. If the COUNT query yields no row, the default of 100 is
	 * returned.
	 */
	private int getSize(String table_name)
	{
		int size = 100;
		Cursor cursor = myDB.rawQuery("SELECT COUNT(*) as count FROM " + table_name , null);
		if (cursor.moveToFirst())
		{
			size = cursor.getInt(0);
		}
		cursor.deactivate();
		cursor.close();
		return size;
	}
}
