/*
 * Robolectric tests of the pexeso memory game: the deal of 20 face-down cards in 10 pairs, the
 * rules for turning and matching, the tries counter and its sounds, the score screen at the end,
 * the past-tense variant on the verbs lesson and the next-level button. Each test starts from a
 * fresh main menu held in mMenu. Cards are told apart by the Card kept in each view's tag.
 */
package cz.dorvaria.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PexesoTest {

	private MainMenuActivity mMenu;

	@Before
	public void setUp() throws Exception {
		Host.setUpMedia();
		mMenu = Host.startMainMenu().get();
	}

	/**
	 * A card counts as face down when its bitmap matches the decoded pexeso_back resource pixel
	 * for pixel.
	 */
	private static boolean faceDown(ImageView card) {
		return BitmapFactory.decodeResource(card.getResources(), R.drawable.pexeso_back)
				.sameAs(((BitmapDrawable) card.getDrawable()).getBitmap());
	}

	private static void flip(ImageView card) {
		card.performClick();
		// Advances the clock one second after each click, so delayed work from the turn runs
		// before the next check.
		Host.idleFor(1000);
	}

	/** the dealt cards, by the card they show */
	private static Map<Card, List<ImageView>> pairs(List<ImageView> cards) {
		// Groups the views by their Card tag, which relies on Card equality; a full deal gives 10
		// keys with 2 views each.
		Map<Card, List<ImageView>> pairs = new HashMap<Card, List<ImageView>>();
		for (ImageView v : cards) {
			pairs.computeIfAbsent((Card) v.getTag(), c -> new ArrayList<ImageView>()).add(v);
		}
		return pairs;
	}

	@Test
	public void pexesoFindsPairsCountsTriesAndScores() throws Exception {
		PexesoActivity pexeso = Host.startGame(mMenu, 0, R.id.btn_game_pexeso, PexesoActivity.class);
		List<ImageView> cards = GameActivityTest.cards(pexeso);
		assertEquals(20, cards.size());
		Map<Card, List<ImageView>> pairs = pairs(cards);
		assertEquals(10, pairs.size());
		for (ImageView v : cards)
			assertTrue(faceDown(v));
		TextView tries = pexeso.findViewById(R.id.nr_tries);

		// a non-pair stays face up until a third card is turned
		List<List<ImageView>> dealt = new ArrayList<List<ImageView>>(pairs.values());
		ImageView a = dealt.get(0).get(0), b = dealt.get(1).get(0), c = dealt.get(2).get(0);
		flip(a);
		assertFalse(faceDown(a));
		assertEquals(Host.asset(((Card) a.getTag()).sound_en), Host.lastPlayed());
		flip(b);
		// One try is counted for each pair of turned cards, so the counter reads 1 after a and b.
		assertEquals("1", tries.getText().toString());
		assertFalse(faceDown(b));
		flip(c);
		assertTrue(faceDown(a));
		assertTrue(faceDown(b));
		assertFalse(faceDown(c));

		// a pair fades out and can't be clicked any more
		flip(dealt.get(2).get(1));
		// Turning c's partner is the second try, and it plays the matched card's sound_cs asset.
		assertEquals("2", tries.getText().toString());
		assertEquals(Host.asset(((Card) c.getTag()).sound_cs), Host.lastPlayed());
		assertFalse(c.isClickable());
		assertFalse(dealt.get(2).get(1).isClickable());

		// Pairs 0 and 1 were turned back and stay clickable, and pair 2 is matched, so the loop
		// turns the remaining 9 pairs at one try each: 2 + 9 = 11.
		for (List<ImageView> pair : dealt) {
			if (pair.get(0).isClickable()) {
				flip(pair.get(0));
				flip(pair.get(1));
			}
		}
		assertEquals("11", tries.getText().toString());

		ScoreActivity score = Host.startNext(pexeso, ScoreActivity.class);
		assertEquals(11, score.getIntent().getIntExtra("nr_turns", 0));
		// 11 tries are expected to earn three stars, read as the level of the score drawable; the
		// stat-detail button is hidden after pexeso.
		assertEquals(3, ((ImageView) score.findViewById(R.id.mouse_score)).getDrawable().getLevel());
		assertEquals(View.GONE, score.findViewById(R.id.btn_stat_detail).getVisibility());
		score.findViewById(R.id.btn_next_level).performClick();
		Intent next = shadowOf(score).getNextStartedActivity();
		assertEquals(PexesoActivity.class.getName(), next.getComponent().getClassName());
		// Next level moves from lesson 0 to lesson 1 and keeps the pexeso game type.
		assertEquals(1, next.getIntExtra("lesson_idx", -1));
	}

	@Test
	public void pastTensePexesoOnVerbs() throws Exception {
		PexesoActivity pexeso = Host.startGame(mMenu, 1, R.id.btn_game_pexeso2, PexesoActivity.class);
		assertEquals(View.VISIBLE, pexeso.findViewById(R.id.tense_indicator).getVisibility());
		// The first recorded sound must be the pexeso2 invitation from the raw resources.
		assertEquals(Host.raw(R.raw.invitation_pexeso2), Host.sPlayed.get(0));

		ImageView card = GameActivityTest.cards(pexeso).get(0);
		flip(card);
		// In this variant a turned card plays its sound_en_past asset.
		assertEquals(Host.asset(((Card) card.getTag()).sound_en_past), Host.lastPlayed());

		pexeso.onBackPressed();
		// Back leads to game selection for the same lesson, index 1.
		assertEquals(1, Host.startNext(pexeso, GameSelectionActivity.class).getIntent().getIntExtra("lesson_idx", -1));
	}

	@Test
	public void nextLevelAfterPexesoSkipsTooSmallLessons() throws Exception {
		GameDefinition.getInstance().getLesson(2).locked = false; // 6 cards: too few for pexeso
		Intent i = new Intent().putExtra("lesson_idx", 1).putExtra("game_type", PexesoActivity.class).putExtra("nr_turns", 15);
		ScoreActivity score = org.robolectric.Robolectric.buildActivity(ScoreActivity.class, i).setup().get();
		// Lesson 2 is unlocked but too small, so there is no pexeso level after lesson 1 and the
		// button stays hidden.
		assertEquals(View.GONE, score.findViewById(R.id.btn_next_level).getVisibility());
	}
}
