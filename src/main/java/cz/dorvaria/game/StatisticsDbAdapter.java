/*
 * Wraps a SQLite database with two tables: test holds one row per finished test, and answer holds
 * one row per question, linked to its test by test_id. storeTestResults writes both kinds of row
 * in one transaction. getTests, getTest and getAnswers read them back for the statistics screens,
 * and getQuestionsForFixingMode picks questions to repeat. DatabaseHelper creates the schema on
 * first use and runs the mDbUpdates statements on upgrade. Cursors returned by the query methods
 * are left open for the caller to close.
 */
package cz.dorvaria.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.Arrays;
import java.util.List;

/**
 * Statistics DB Adapter
 */
public class StatisticsDbAdapter
{
	/**
	 * Positions of question, lesson_id and tense in the cursor from getQuestionsForFixingMode,
	 * matching the order of its SELECT.
	 */
	protected static final int    CIDX_QUESTION = 0;
	protected static final int    CIDX_LESSON_ID = 1;
	protected static final int    CIDX_TENSE = 2;

	protected static final String COL_ID = "_id";
	protected static final String COL_TEST_ID = "test_id";
	protected static final String COL_QUESTION = "question";
	protected static final String COL_ANSWER = "answer";
	protected static final String COL_FAILED = "failed";
	protected static final String COL_MILLIS = "millis";

	protected static final String COL_LESSON_ID = "lesson_id";
	protected static final String COL_FINISHED_TS = "finished_ts";
	protected static final String COL_DURATION = "duration";
	protected static final String COL_NR_FAILURES = "nr_failures";
	protected static final String COL_STEPS = "steps";
	protected static final String COL_TENSE = "tense";
	
	/**
	 * _id is included because CursorAdapter needs an _id column, which StatListActivity's adapter
	 * uses as the test id.
	 */
	private static final String cols_list_test[] = {
		COL_ID, COL_LESSON_ID, COL_FINISHED_TS, COL_DURATION, COL_STEPS, COL_NR_FAILURES, COL_TENSE
	};
	
	private static final String cols_list_answer[] = {
		COL_ID, COL_TEST_ID, COL_QUESTION, COL_ANSWER, COL_FAILED, COL_MILLIS
	};

	private static final String TBL_TEST = "test";
	private static final String TBL_ANSWER = "answer";

	private static final String DATABASE_NAME = "statistics.db";
	/**
	 * Raising this makes DatabaseHelper.onUpgrade run each mDbUpdates entry above the stored
	 * version, so a matching entry must be added with it.
	 */
	private static final int DATABASE_VERSION = 2;

	private SQLiteOpenHelper mOpenHelper;

	public StatisticsDbAdapter (Context context)
	{
		mOpenHelper = new DatabaseHelper(context);
	}

	public boolean haveFailedAnswers ()
	{
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// Counts tests with at least one failure, not individual answer rows.
		SQLiteStatement s = db.compileStatement("SELECT COUNT(*) FROM " + TBL_TEST + " WHERE " + COL_NR_FAILURES + " > 0");
		final boolean hasFailed = s.simpleQueryForLong() > 0;
		s.close();
		db.close();
		return hasFailed;
	}

	public boolean haveSomeTestResults ()
	{
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		final boolean hasResults = DatabaseUtils.queryNumEntries(db, TBL_TEST) > 0;
		db.close();
		return hasResults;
	}

	public long storeTestResults (List<UserAnswer> userAnswers,
			int lesson_id, int failuresCount, int totalTime, boolean usePastTense)
	{
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// The test row and its answers commit together; without setTransactionSuccessful before
		// endTransaction, the inserts are rolled back.
		db.beginTransaction();

		ContentValues values = new ContentValues();
		values.put(COL_LESSON_ID,   lesson_id);
		values.put(COL_FINISHED_TS, System.currentTimeMillis() / 1000); // in seconds
		values.put(COL_DURATION,    totalTime);
		values.put(COL_NR_FAILURES, failuresCount);
		// steps records how many answers the loop below inserts for this test.
		values.put(COL_STEPS,       userAnswers.size());
		values.put(COL_TENSE,       usePastTense ? Test.TENSE_PAST : Test.TENSE_SIMPLE);
		// insert returns the new row id, which links each answer row to this test.
		final long test_id = db.insert(TBL_TEST, null, values);

		// One ContentValues is reused, and every key is overwritten on each pass, so no value
		// carries over between answers.
		ContentValues answerValues = new ContentValues();
		for (UserAnswer ua : userAnswers) {
			answerValues.put(COL_TEST_ID,  test_id);
			answerValues.put(COL_QUESTION, ua.question);
			answerValues.put(COL_ANSWER,   ua.answer);
			answerValues.put(COL_FAILED,   ua.result);
			answerValues.put(COL_MILLIS,   ua.time);
			db.insert(TBL_ANSWER, null, answerValues);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		return test_id;
	}

	public Cursor getTests (int[] available_lesson_ids)
	{
		// Arrays.toString gives e.g. "[1, 2, 3]", and stripping the brackets leaves "1, 2, 3" for
		// the IN list. Results are sorted by _id descending, so the highest id comes first.
		String id_list = Arrays.toString(available_lesson_ids).replaceAll("[\\[\\]]", "");
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.query(TBL_TEST, cols_list_test,
				COL_LESSON_ID + " IN (" + id_list + ")", null, null, null,
				COL_ID + " DESC");
	}

	/**
	 * Returns null when no row has that id; otherwise the Test is filled from the row and given
	 * the requested id.
	 */
	public Test getTest (long test_id)
	{
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		final Cursor c = db.query(TBL_TEST, cols_list_test,
				COL_ID + " = " + test_id, null, null, null, null);
		Test test = null;
		if (c.moveToFirst()) {
			test = new Test();
			test.test_id     = test_id;
			test.lesson_id   = c.getInt(c.getColumnIndex(COL_LESSON_ID));
			test.finished_ts = c.getLong(c.getColumnIndex(COL_FINISHED_TS));
			test.nr_failures = c.getInt(c.getColumnIndex(COL_NR_FAILURES));
			test.steps       = c.getInt(c.getColumnIndex(COL_STEPS));
			test.duration    = c.getInt(c.getColumnIndex(COL_DURATION));
			test.tense       = c.getInt(c.getColumnIndex(COL_TENSE));
	        db.close();
		}
		c.close();
		return test;
	}

	public Cursor getAnswers (long test_id)
	{
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// Answers come in ascending _id, which is the order storeTestResults inserted them.
		return db.query(TBL_ANSWER, cols_list_answer,
				COL_TEST_ID + " = " + test_id, null, null, null, COL_ID + " ASC");
	}

	/**
	 * Gets questions that the user may want to repeat.
	 * @param limit        How many questions to fetch.
	 * @param test_id      Test whose questions come first. If 0, questions of all lessons are fetched.
	 * @param lesson_id    Lesson to get questions from. If 0, questions of all lessons are fetched.
	 * @return Cursor with columns: question, lesson_id, tense, ... (constants CIDX_QUESTION, CIDX_LESSON_ID, CIDX_TENSE are their indices)
	 */
	public Cursor getQuestionsForFixingMode (int limit, long test_id, int lesson_id)
	{
		// Either id being 0 drops both the lesson filter and the test priority, so questions of
		// all lessons are fetched.
		boolean global_fetch = test_id == 0 || lesson_id == 0;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// Sorts failed answers first, then, when not global, answers from test_id, then the
		// highest answer id. DISTINCT covers every selected column, so a question failed once and
		// passed once can appear twice. E.g. limit 10, test 5, lesson 3 gives up to 10 rows of
		// lesson 3, failed ones first, with answers from test 5 ahead of the others in each group.
		return db.rawQuery(
				"SELECT DISTINCT a." + COL_QUESTION + ", " + COL_LESSON_ID + ", t." + COL_TENSE + ", (" + COL_FAILED + " > 0) AS isfailed" +
				(global_fetch ? "" : ", (test_id == " + test_id + ") AS testmatch") +
				" FROM " + TBL_ANSWER + " a LEFT JOIN " + TBL_TEST + " t ON (t." + COL_ID + " = a." + COL_TEST_ID + ") " +
				(global_fetch ? "" : "WHERE lesson_id = " + lesson_id) +
				" ORDER BY isfailed DESC, " + (global_fetch ? "" : "testmatch DESC,") + " a." + COL_ID + " DESC" +
				" LIMIT " + limit, null);
	}

	public void close ()
	{
		mOpenHelper.close();
	}

	/**
	 * Index i holds the statement that brings the schema to version i; version 2 adds the tense
	 * column with default 0.
	 */
	private static String mDbUpdates[] = {
		"",
		"",
		"ALTER TABLE " + TBL_TEST + " ADD COLUMN " + COL_TENSE + " INTEGER NOT NULL DEFAULT 0",
	};

	/**
	 * Opens statistics.db at DATABASE_VERSION; onCreate runs on a fresh database, and onUpgrade
	 * runs when the stored version is lower.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper (Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate (SQLiteDatabase db)
		{
			// A fresh database gets the tense column here directly, so mDbUpdates is not applied
			// to it.
			db.execSQL("CREATE TABLE " + TBL_TEST + " ("
					+ COL_ID          + " INTEGER NOT NULL PRIMARY KEY,"
					+ COL_LESSON_ID   + " INTEGER NOT NULL,"
					+ COL_FINISHED_TS + " INTEGER NOT NULL," // seconds from 1970-01-01 00:00:00
					+ COL_DURATION    + " INTEGER NOT NULL," // test duration
					+ COL_STEPS       + " INTEGER NOT NULL," // number of questions answered
					+ COL_NR_FAILURES + " INTEGER NOT NULL," // number of failures
					+ COL_TENSE       + " INTEGER NOT NULL"  // simple/past/participle (see Test.TENSE_* constants)
					+ ");");
			// Indexes lesson_id for the IN filter in getTests and the lesson filter in
			// getQuestionsForFixingMode.
			db.execSQL("CREATE INDEX " + COL_LESSON_ID + " ON " + TBL_TEST + "(" + COL_LESSON_ID + ");");
			db.execSQL("CREATE TABLE " + TBL_ANSWER + " ("
					+ COL_ID       + " INTEGER NOT NULL PRIMARY KEY,"
					+ COL_TEST_ID  + " INTEGER NOT NULL,"
					+ COL_QUESTION + " TEXT NOT NULL,"
					+ COL_ANSWER   + " TEXT NOT NULL,"
					+ COL_FAILED   + " INTEGER NOT NULL,"
					+ COL_MILLIS   + " INTEGER NOT NULL"
					+ ");");
			// Indexes test_id for getAnswers and for the join in getQuestionsForFixingMode.
			db.execSQL("CREATE INDEX " + COL_TEST_ID + " ON " + TBL_ANSWER + "(" + COL_TEST_ID + ");");
		}

		@Override
		public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
		{
			if (newVersion > oldVersion) {
				// Applies each step in order; e.g. going from version 1 to 2 runs only
				// mDbUpdates[2].
				for (int i = oldVersion + 1; i <= newVersion; i++) {
					db.execSQL(mDbUpdates[i]);
				}
			}
		}
	}
}
