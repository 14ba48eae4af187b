/*
 * Robolectric tests that drive the identify game as a player would, from the main menu through the
 * lesson screen. setUp clears the recorded sounds and waits until the menu has loaded the
 * definition. cards() collects the ImageViews of the card table. card() picks one by comparing its
 * Card label with the shown word. answerAll() keeps choosing the right card until the game queues
 * another activity, then starts ScoreActivity. The tests check the layout, the order of played
 * sounds, the progress meter, the extras handed to the score screen and the statistics database.
 */
package cz.dorvaria.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private MainMenuActivity mMenu;

	@Before
	public void setUp() throws Exception {
		Host.setUpMedia();
		mMenu = Host.startMainMenu().get();
	}

	static List<ImageView> cards(Activity game) {
		List<ImageView> cards = new ArrayList<ImageView>();
		TableLayout table = game.findViewById(R.id.tbl_cards);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				cards.add((ImageView) row.getChildAt(c));
			}
		}
		return cards;
	}

	/** The card asked for: its English label (in the tense asked) starts with the word shown. */
	static ImageView card(Activity game, boolean asked, boolean past) {
		String word = ((TextView) game.findViewById(R.id.lbl_word)).getText().toString();
		for (ImageView v : cards(game)) {
			Card card = (Card) v.getTag();
			if (card.getLabel(false, past).startsWith(word + " [") == asked && v.isClickable())
				return v;
		}
		throw new AssertionError("no such card for " + word);
	}

	/** Answers right until the score screen opens. */
	static ScoreActivity answerAll(GameActivity game, boolean past) {
		// peek leaves the queued intent in place, so startNext can still take it; each pass gives
		// the game 1 s of looper time to move to the next question.
		while (shadowOf(game).peekNextStartedActivity() == null) {
			card(game, true, past).performClick();
			Host.idleFor(1000);
		}
		return Host.startNext(game, ScoreActivity.class);
	}

	@Test
	public void identifyGameCountsAFailureAndEndsOnScoreScreen() throws Exception {
		GameActivity game = Host.startGame(mMenu, 0, R.id.btn_game_identify, GameActivity.class);
		// Lesson 0 is dealt 6 cards per question, the count the table must hold.
		assertEquals(6, cards(game).size());
		assertTrue(((TextView) game.findViewById(R.id.lbl_transcript)).getText().toString().matches("\\[.+\\]"));
		assertEquals(View.GONE, game.findViewById(R.id.tense_indicator).getVisibility());

		// the invitation, then the asked word
		Card asked = (Card) card(game, true, false).getTag();
		// Each sound lasts SOUND_MS (100 ms) in Host's media info, so 110 ms lets the invitation
		// finish and the asked word start.
		Host.idleFor(Host.SOUND_MS + 10);
		assertEquals(Host.raw(R.raw.invitation_identify), Host.sPlayed.get(0));
		assertEquals(Host.asset(asked.sound_en), Host.lastPlayed());

		ImageView meter = game.findViewById(R.id.progress_meter);
		// A wrong click followed by the right one leaves the meter at 0, so the question counts as
		// failed.
		card(game, false, false).performClick();
		assertEquals(0, meter.getPaddingLeft());
		card(game, true, false).performClick();
		assertEquals(0, meter.getPaddingLeft()); // a failed question does not move the meter
		Host.idleFor(1000);

		card(game, true, false).performClick();
		assertTrue(meter.getPaddingLeft() > 0);
		Host.idleFor(1000);

		ScoreActivity score = answerAll(game, false);
		Intent result = score.getIntent();
		// One failure gives total_steps 11: the 10 questions plus the failed card asked again. The
		// ratio expected is 10.0 / 11.
		assertEquals(1, result.getIntExtra("failures_count", -1));
		assertEquals(11, result.getIntExtra("total_steps", -1)); // the failed card came back
		assertEquals(10.0 / 11, result.getDoubleExtra("failure_ratio", 0), 1e-9);
		String stat = ((TextView) score.findViewById(R.id.result_text_stat)).getText().toString();
		// The score text must carry the failure count in the form " 1 CHYBU ".
		assertTrue(stat, stat.contains(" 1 CHYBU "));

		// The failed answer must have reached the statistics database as well.
		StatisticsDbAdapter db = new StatisticsDbAdapter(game);
		assertTrue(db.haveFailedAnswers());
		db.close();
	}

	@Test
	public void questionMarkHintPlaysTheAnswerAndAsksAgain() throws Exception {
		GameActivity game = Host.startGame(mMenu, 0, R.id.btn_game_identify, GameActivity.class);
		Card asked = (Card) card(game, true, false).getTag();

		// The hint plays the asked card's Czech sound. The test expects failures_count 0 and
		// total_steps 10, yet the same 10.0 / 11 ratio as after a real failure.
		game.findViewById(R.id.speak_questionmark).performClick();
		assertEquals(Host.asset(asked.sound_cs), Host.lastPlayed());
		card(game, true, false).performClick();
		Host.idleFor(1000);

		ScoreActivity score = answerAll(game, false);
		assertEquals(0, score.getIntent().getIntExtra("failures_count", -1));
		assertEquals(10, score.getIntent().getIntExtra("total_steps", -1));
		assertEquals(10.0 / 11, score.getIntent().getDoubleExtra("failure_ratio", 0), 1e-9);
	}

	@Test
	public void pastTenseAsksForPastForms() throws Exception {
		// Lesson 1 is the verbs lesson; its identify2 button shows the tense indicator, plays
		// invitation_identify2 and asks with the past-tense sound.
		GameActivity game = Host.startGame(mMenu, 1, R.id.btn_game_identify2, GameActivity.class);
		assertEquals(View.VISIBLE, game.findViewById(R.id.tense_indicator).getVisibility());
		Card asked = (Card) card(game, true, true).getTag();
		Host.idleFor(Host.SOUND_MS + 10);
		assertEquals(Host.raw(R.raw.invitation_identify2), Host.sPlayed.get(0));
		assertEquals(Host.asset(asked.sound_en_past), Host.lastPlayed());

		ScoreActivity score = answerAll(game, true);
		assertTrue(score.getIntent().getBooleanExtra("USE_PAST_TENSE", false));
		StatisticsDbAdapter db = new StatisticsDbAdapter(game);
		// Qualified because org.junit.Test is imported under the simple name Test; the stored test
		// row must carry TENSE_PAST.
		assertEquals(cz.dorvaria.game.Test.TENSE_PAST, db.getTest(score.getIntent().getLongExtra("test_id", 0)).tense);
		db.close();
	}
}
