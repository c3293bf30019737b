/*
 * Checks against the word database that selectRow returns a word from the right column for each
 * kind, and that draws still succeed after a row is deleted. Each test starts from a freshly
 * created and opened helper. The column helper reads a whole column for comparison.
 */
package com.ixtavio.capsuleceo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
	private DataBaseHelper helper;

	@Before
	public void install() throws Exception {
		helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		helper.createDatabase();
		helper.open();
	}

	/**
	 * Collects every value of one column into a set. The names are put straight into the SQL, so
	 * callers must pass known table and column names.
	 */
	static Set<String> column(SQLiteDatabase db, String column, String table) {
		Set<String> words = new HashSet<String>();
		Cursor cursor = db.rawQuery("SELECT " + column + " FROM " + table, null);
		while (cursor.moveToNext()) {
			words.add(cursor.getString(0));
		}
		cursor.close();
		return words;
	}

	@Test
	public void eachTableGivesAWordOfItsOwnColumn() {
		SQLiteDatabase db = helper.getReadableDatabase();
		assertTrue(column(db, "noun_name", "noun").contains(helper.selectRow("singular")));
		assertTrue(column(db, "noun_name_plural", "noun").contains(helper.selectRow("plural")));
		assertTrue(column(db, "verb_name", "verb").contains(helper.selectRow("verb")));
	}

	@Test
	public void drawsAgainWhenTheIdHasNoRow() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Set<String> before = column(db, "verb_name", "verb");
		assertEquals(1, db.delete("verb", "verb_id = ?", new String[] {"1"}));
		Set<String> left = column(db, "verb_name", "verb");
		Set<String> drawn = new HashSet<String>();
		// Repeated draws show that every pick lands on a remaining row, never on the deleted id 1,
		// and that the picks still vary.
		for (int i = 0; i < 60; i++) {
			drawn.add(helper.selectRow("verb"));
		}
		assertEquals(before.size() - 1, left.size());
		assertTrue(left.containsAll(drawn));
		assertTrue(drawn.size() > 1);
	}
}
