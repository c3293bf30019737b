/*
 * Runs MainActivity through its full start-up and checks that the shown phrase is exactly three
 * space-separated words. The words must be a verb, an adjective and a plural noun, each found in
 * its own column of the database.
 */
package com.ixtavio.capsuleceo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsABuzzPhrase() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String phrase = ((TextView) activity.findViewById(R.id.buzz_phrase)).getText().toString();
		System.out.println("buzz_phrase: " + phrase);
		String[] words = phrase.split(" ");
		assertEquals(3, words.length);
		// A new helper on the activity opens the word database, so each word can be checked
		// against its column.
		SQLiteDatabase db = new DataBaseHelper(activity).getReadableDatabase();
		assertTrue(DataBaseHelperTest.column(db, "verb_name", "verb").contains(words[0]));
		assertTrue(DataBaseHelperTest.column(db, "adjective_name", "adjective").contains(words[1]));
		assertTrue(DataBaseHelperTest.column(db, "noun_name_plural", "noun").contains(words[2]));
	}
}
