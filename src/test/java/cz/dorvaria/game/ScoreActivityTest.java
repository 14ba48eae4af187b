/*
 * Robolectric tests of the score screen: how stars follow from the failure ratio or from pexeso
 * tries, that a lesson keeps its best score, and where the replay, next-level and stat-detail
 * buttons lead. The score helper always builds the activity for lesson_idx 0, and stars reads the
 * level of the mouse_score drawable.
 */
package cz.dorvaria.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.setUpMedia();
	}

	private static ScoreActivity score(Intent intent) {
		return Robolectric.buildActivity(ScoreActivity.class, intent.putExtra("lesson_idx", 0)).setup().get();
	}

	private static int stars(ScoreActivity score) {
		return ((ImageView) score.findViewById(R.id.mouse_score)).getDrawable().getLevel();
	}

	@Test
	public void scoreFromRatioOrPexesoTries() throws Exception {
		Host.startMainMenu();
		// Expected thresholds: a ratio of 0.95 gives three stars, 0.9 gives two and 0.5 gives one,
		// so in these expectations a higher failure_ratio earns more stars.
		assertEquals(3, stars(score(new Intent().putExtra("failure_ratio", 0.95))));
		assertEquals(2, stars(score(new Intent().putExtra("failure_ratio", 0.9))));
		assertEquals(1, stars(score(new Intent().putExtra("failure_ratio", 0.5))));

		Intent pexeso = new Intent().putExtra("game_type", PexesoActivity.class);
		// For pexeso the tries count instead: 20 gives three stars, 21 gives two and 29 gives one,
		// and the statistics views are hidden.
		assertEquals(3, stars(score(new Intent(pexeso).putExtra("nr_turns", 20))));
		assertEquals(2, stars(score(new Intent(pexeso).putExtra("nr_turns", 21))));
		ScoreActivity worst = score(new Intent(pexeso).putExtra("nr_turns", 29));
		assertEquals(1, stars(worst));
		assertEquals(View.GONE, worst.findViewById(R.id.btn_stat_detail).getVisibility());
		assertEquals(View.GONE, worst.findViewById(R.id.result_text_stat).getVisibility());
	}

	@Test
	public void bestScoreIsKeptAndButtonsLeadOn() throws Exception {
		MainMenuActivity menu = Host.startMainMenu().get();
		ScoreActivity score = GameActivityTest.answerAll(Host.startGame(menu, 0, R.id.btn_game_identify, GameActivity.class), false);
		assertEquals(3, stars(score));
		// A later, worse result for lesson 0 must not lower the stored score; the menu check below
		// confirms this.
		score(new Intent().putExtra("failure_ratio", 0.5)); // a worse one later

		score.findViewById(R.id.btn_replay).performClick();
		Intent replay = shadowOf(score).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(0, replay.getIntExtra("lesson_idx", -1));
		score.findViewById(R.id.btn_next_level).performClick();
		assertEquals(1, shadowOf(score).getNextStartedActivity().getIntExtra("lesson_idx", -1));
		score.findViewById(R.id.btn_stat_detail).performClick();
		Intent detail = shadowOf(score).getNextStartedActivity();
		assertEquals(StatDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the same test_id that the score screen was started with.
		assertEquals(score.getIntent().getLongExtra("test_id", -1), detail.getLongExtra("test_id", 0));

		ListView list = Host.startMainMenu().get().findViewById(R.id.list_lessons);
		shadowOf(list).populateItems();
		// The best score, 3, survives the worse later run and shows as three stars on row 0.
		assertEquals(3, GameDefinition.getInstance().getLesson(0).score);
		MainMenuTest.assertStatus(R.drawable.status_3star, list.getChildAt(0));
	}
}
