/*
 * Builds a three-word phrase when the activity starts. It prepares and opens the word database,
 * then draws a verb, an adjective and a plural noun. It joins them with spaces into buzz_phrase.
 */
package com.ixtavio.capsuleceo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;

/**
 * Shows a phrase drawn from the word database.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		try {
			myDbHelper.createDatabase();
		} catch (IOException ioe) {
			// A failure here stops start-up outright, since the draws below need the database.
			throw new Error("Unable to create database", ioe);
		}
		myDbHelper.open();
		TextView buzzPhrase = findViewById(R.id.buzz_phrase);
		buzzPhrase.setText(myDbHelper.selectRow("verb") + " " + myDbHelper.selectRow("adjective") + " " + myDbHelper.selectRow("plural"));
		myDbHelper.close();
	}
}
