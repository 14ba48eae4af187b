/*
 * Robolectric tests of the statistics database and the screens built on it: menu buttons that
 * appear once results exist, the list and detail of stored tests, the fixing mode that asks failed
 * questions again, its database query, and the upgrade of a version 1 database. The store helper
 * writes results through StatisticsDbAdapter. The tests then drive the main menu,
 * StatListActivity, StatDetailActivity and GameActivity through Host.
 */
package cz.dorvaria.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private Context mApp;

	@Before
	public void setUp() {
		Host.setUpMedia();
		mApp = RuntimeEnvironment.getApplication();
	}

	/** answers: question, failed (1/0), millis, ... */
	private long store(int lessonId, boolean past, Object... answers) {
		// Reads the answers in triples of question, failure flag and millis, so the count must be
		// a multiple of 3. For example, dog with 1 and 1500 plus cat with 0 and 2500 give failures
		// 1 and time 4000, and the helper returns the new row id.
		List<UserAnswer> list = new ArrayList<UserAnswer>();
		int failures = 0, time = 0;
		for (int i = 0; i < answers.length; i += 3) {
			UserAnswer ua = new UserAnswer((String) answers[i], "", (Integer) answers[i + 2]);
			// The flag is added to failures, so it must be 0 or 1 for the total to count failed
			// answers.
			ua.result = (Integer) answers[i + 1];
			failures += ua.result;
			time += ua.time;
			list.add(ua);
		}
		StatisticsDbAdapter db = new StatisticsDbAdapter(mApp);
		long id = db.storeTestResults(list, lessonId, failures, time, past);
		db.close();
		return id;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void menuButtonsAppearWithResults() throws Exception {
		store(1, false, "dog [dɒɡ]", 0, 900);
		MainMenuActivity menu = Host.startMainMenu().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_stat_list).getVisibility());
		// One stored test without a failure shows the list button but keeps the fixing button
		// hidden.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.btn_fixing).getVisibility());

		// A cold start as on a device: the first onResume runs before the definition has loaded
		store(1, false, "dog [dɒɡ]", 1, 900);
		// Clearing the private mInstance field forces the definition to load again on the next
		// menu start.
		Field instance = GameDefinition.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		List<Runnable> held = new ArrayList<Runnable>();
		// Holding the AsyncTask work instead of running it lets the menu pass onResume before the
		// definition exists. Running held.get(0), the first queued task, then finishes the load.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		held.get(0).run();
		Host.idle();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.bottompanel).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_stat_list).getVisibility());
		// After the load the panel, list and fixing buttons must all show; the fixing button shows
		// because the second store recorded a failure.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_fixing).getVisibility());
	}

	@Test
	public void listShowsTestsNewestFirstAndOpensDetail() throws Exception {
		long animals = store(1, false, "dog [dɒɡ]", 1, 1500, "cat [kæt]", 0, 2500);
		long verbs = store(2, true, "went [went]", 0, 31000);
		// Three tests are stored but only two rows are expected, because lesson 99 has no lesson
		// in the definition.
		store(99, false, "unicorn", 1, 100); // not a lesson of this definition

		MainMenuActivity menu = Host.startMainMenu().get();
		menu.findViewById(R.id.btn_stat_list).performClick();
		StatListActivity statList = Host.startNext(menu, StatListActivity.class);
		ListView list = statList.findViewById(R.id.list);
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());

		// Rows run newest first, so the verbs test, stored second, is row 0.
		View newest = list.getChildAt(0), older = list.getChildAt(1);
		assertEquals("Nepravidelná slovesa", text(newest, R.id.lbl_lesson_name));
		// The verbs test had no failure, so its row hides the fixing button.
		assertEquals(View.INVISIBLE, newest.findViewById(R.id.btn_fixing).getVisibility());
		assertEquals("Zvířata", text(older, R.id.lbl_lesson_name));
		assertEquals("1", text(older, R.id.lbl_nr_failures));
		assertEquals("/2", text(older, R.id.lbl_steps));
		// 1500 and 2500 ms add up to 4000 ms, shown as 00:04; /2 is the number of answers.
		assertEquals("00:04", text(older, R.id.lbl_duration));
		assertEquals(View.VISIBLE, older.findViewById(R.id.btn_fixing).getVisibility());

		shadowOf(list).performItemClick(0);
		StatDetailActivity detail = Host.startNext(statList, StatDetailActivity.class);
		assertEquals(verbs, detail.getIntent().getLongExtra("test_id", 0));
		// For a past-tense test the detail title adds the tense to the lesson name.
		assertEquals("Nepravidelná slovesa (minulý čas)", text(detail.getWindow().getDecorView(), R.id.lbl_lesson_name));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_fixing).getVisibility());

		shadowOf(list).performItemClick(1);
		detail = Host.startNext(statList, StatDetailActivity.class);
		assertEquals(animals, detail.getIntent().getLongExtra("test_id", 0));
		View screen = detail.getWindow().getDecorView();
		assertEquals("Zvířata", text(screen, R.id.lbl_lesson_name));
		assertEquals("1", text(screen, R.id.lbl_nr_failures));
		assertEquals("/ 2 otázek", text(screen, R.id.lbl_test_length));
		assertEquals("00:04", text(screen, R.id.lbl_duration));
		LinearLayout answers = detail.findViewById(R.id.list);
		assertEquals(2, answers.getChildCount());
		TextView failed = answers.getChildAt(0).findViewById(R.id.lbl_question);
		// The failed question is shown without its bracketed part, which leaves a trailing space,
		// and in the error colour.
		assertEquals("dog ", failed.getText().toString());
		assertEquals(mApp.getResources().getColor(R.color.error_color), failed.getCurrentTextColor());
		assertEquals("2.5 s", text(answers.getChildAt(1), R.id.lbl_millis));
		// The second answer's 2500 ms appears both as 2.5 s and as the level of the bar drawable.
		assertEquals(2500, ((android.widget.ImageView) answers.getChildAt(1).findViewById(R.id.img_bar)).getDrawable().getLevel());

		detail.findViewById(R.id.btn_stat_list).performClick();
		assertEquals(StatListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fixingModeAsksTheFailedQuestionsAgain() throws Exception {
		long test = store(1, false, "cat [kæt]", 0, 900, "dog [dɒɡ]", 1, 900);

		// from the main menu: every lesson, failed questions first
		MainMenuActivity menu = Host.startMainMenu().get();
		menu.findViewById(R.id.btn_fixing).performClick();
		GameActivity game = Host.startNext(menu, GameActivity.class);
		// From the menu, the failed dog comes before cat, and the speaking hint is hidden.
		assertEquals("dog", text(game.getWindow().getDecorView(), R.id.lbl_word));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.speak_questionmark).getVisibility());
		ScoreActivity score = GameActivityTest.answerAll(game, false);
		assertTrue(score.getIntent().getBooleanExtra("fixing_mode", false));
		// total_steps is 2, so both stored questions are asked, not only the failed one.
		assertEquals(2, score.getIntent().getIntExtra("total_steps", 0));
		assertEquals(View.GONE, score.findViewById(R.id.btn_replay).getVisibility());
		assertEquals(0, GameDefinition.getInstance().getLesson(0).score); // fixing scores no lesson

		// from a row of the statistics list and from the detail: that test's lesson
		menu.findViewById(R.id.btn_stat_list).performClick();
		StatListActivity statList = Host.startNext(menu, StatListActivity.class);
		ListView list = statList.findViewById(R.id.list);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.btn_fixing).performClick();
		// peek leaves the intent queued, so it can still be started after it is checked.
		Intent fromList = shadowOf(statList).peekNextStartedActivity();
		assertEquals(test, fromList.getLongExtra("test_id", 0));
		// A row passes its own test id together with the 1-based lesson id of that test.
		assertEquals(1, fromList.getIntExtra("lesson_id", 0));
		assertEquals("dog", text(Host.startNext(statList, GameActivity.class).getWindow().getDecorView(), R.id.lbl_word));

		shadowOf(list).performItemClick(0);
		StatDetailActivity detail = Host.startNext(statList, StatDetailActivity.class);
		detail.findViewById(R.id.btn_fixing).performClick();
		Intent fromDetail = shadowOf(detail).peekNextStartedActivity();
		assertEquals(test, fromDetail.getLongExtra("test_id", 0));
		assertTrue(Host.startNext(detail, GameActivity.class).getIntent().getBooleanExtra("fixing_mode", false));
	}

	@Test
	public void fixingAnUnknownQuestionOrLessonCloses() throws Exception {
		Host.startMainMenu();
		// Lesson 1 exists but has no question called unicorn, and lesson 99 does not exist. Both
		// cases are expected to end in the lesson_not_exist toast and a finishing activity.
		for (int lessonId : new int[] { 1, 99 }) {
			long test = store(lessonId, false, "unicorn", 1, 900);
			Intent i = new Intent().putExtra("fixing_mode", true).putExtra("test_id", test).putExtra("lesson_id", lessonId);
			// The activity is also given window focus before the checks.
			GameActivity game = org.robolectric.Robolectric.buildActivity(GameActivity.class, i).setup().windowFocusChanged(true).get();
			assertEquals(mApp.getString(R.string.lesson_not_exist), ShadowToast.getTextOfLatestToast());
			assertTrue(game.isFinishing());
		}
	}

	@Test
	public void fixingQueryPutsFailedThenThatTestFirst() {
		long older = store(1, false, "dog [dɒɡ]", 1, 100, "cat [kæt]", 0, 100);
		store(1, false, "cow [kaʊ]", 1, 100, "pig [pɪɡ]", 0, 100);

		StatisticsDbAdapter db = new StatisticsDbAdapter(mApp);
		// Failed questions come first, and within each group the given test's question leads: dog,
		// cow, then cat, pig.
		assertEquals(Arrays.asList("dog [dɒɡ]", "cow [kaʊ]", "cat [kæt]", "pig [pɪɡ]"), questions(db.getQuestionsForFixingMode(15, older, 1)));
		// With no test given, the newer test's question leads in each group.
		assertEquals(Arrays.asList("cow [kaʊ]", "dog [dɒɡ]", "pig [pɪɡ]", "cat [kæt]"), questions(db.getQuestionsForFixingMode(15, 0, 0)));
		// A first argument of 1 keeps only the first row, cow.
		assertEquals(Arrays.asList("cow [kaʊ]"), questions(db.getQuestionsForFixingMode(1, 0, 0)));
		db.close();
	}

	private static List<String> questions(Cursor c) {
		List<String> q = new ArrayList<String>();
		while (c.moveToNext())
			q.add(c.getString(StatisticsDbAdapter.CIDX_QUESTION));
		c.close();
		return q;
	}

	@Test
	public void upgradeFromVersion1AddsTense() {
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(mApp.getDatabasePath("statistics.db"), null);
		// Builds the version 1 schema by hand, whose test table has no tense column, and marks it
		// as version 1 so the adapter has to upgrade it when it opens the database.
		v1.execSQL("CREATE TABLE test (_id INTEGER NOT NULL PRIMARY KEY, lesson_id INTEGER NOT NULL, finished_ts INTEGER NOT NULL,"
				+ " duration INTEGER NOT NULL, steps INTEGER NOT NULL, nr_failures INTEGER NOT NULL)");
		v1.execSQL("CREATE TABLE answer (_id INTEGER NOT NULL PRIMARY KEY, test_id INTEGER NOT NULL, question TEXT NOT NULL,"
				+ " answer TEXT NOT NULL, failed INTEGER NOT NULL, millis INTEGER NOT NULL)");
		v1.execSQL("INSERT INTO test VALUES (7, 1, 1000, 5000, 10, 2)");
		v1.setVersion(1);
		v1.close();

		StatisticsDbAdapter db = new StatisticsDbAdapter(mApp);
		// The fully qualified name avoids the clash with JUnit's Test annotation. The old row 7 is
		// expected to read as simple tense, and a new past-tense store as past.
		assertEquals(cz.dorvaria.game.Test.TENSE_SIMPLE, db.getTest(7).tense);
		assertEquals(cz.dorvaria.game.Test.TENSE_PAST, db.getTest(store(1, true, "went [went]", 1, 100)).tense);
		db.close();
	}
}
