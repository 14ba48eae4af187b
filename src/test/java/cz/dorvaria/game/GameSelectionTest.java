/*
 * Tests the lesson screen's buttons: which are visible and which activity and extras each one
 * starts. click() asserts the button is visible, clicks it and takes the queued intent. Taking the
 * intent consumes it, so one screen can be clicked repeatedly. The verbs lesson shows every
 * button, the plain lesson hides the past-tense ones and the 6-card lesson hides pexeso.
 */
package cz.dorvaria.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSelectionTest {

	private MainMenuActivity mMenu;

	@Before
	public void setUp() throws Exception {
		Host.setUpMedia();
		mMenu = Host.startMainMenu().get();
	}

	private static Intent click(GameSelectionActivity selection, int buttonId, Class<?> expected) {
		assertEquals(View.VISIBLE, selection.findViewById(buttonId).getVisibility());
		selection.findViewById(buttonId).performClick();
		// getNextStartedActivity removes the intent from the queue, so the next click() sees only
		// its own start.
		Intent i = shadowOf(selection).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void verbsLessonStartsEveryGame() {
		// Lesson 1 is the verbs lesson, so all six buttons must be visible.
		GameSelectionActivity selection = Host.openLesson(mMenu, 1);

		Intent identify = click(selection, R.id.btn_game_identify, GameActivity.class);
		assertEquals(1, identify.getIntExtra("lesson_idx", -1));
		assertFalse(identify.getBooleanExtra("USE_PAST_TENSE", false));
		assertTrue(click(selection, R.id.btn_game_identify2, GameActivity.class).getBooleanExtra("USE_PAST_TENSE", false));
		// For verbs both listing and pronounce open ListingVerbsActivity; only PRONOUNCE tells
		// them apart.
		assertFalse(click(selection, R.id.btn_game_listing, ListingVerbsActivity.class).getBooleanExtra("PRONOUNCE", false));
		Intent pronounce = click(selection, R.id.btn_game_pronounce, ListingVerbsActivity.class);
		assertTrue(pronounce.getBooleanExtra("PRONOUNCE", false));
		assertEquals(1, pronounce.getIntExtra("lesson_idx", -1));
		assertFalse(click(selection, R.id.btn_game_pexeso, PexesoActivity.class).getBooleanExtra("USE_PAST_TENSE", false));
		assertTrue(click(selection, R.id.btn_game_pexeso2, PexesoActivity.class).getBooleanExtra("USE_PAST_TENSE", false));

		// Back must queue the main menu rather than just close the screen.
		selection.onBackPressed();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ordinaryLessonHasNoPastTense() {
		GameSelectionActivity selection = Host.openLesson(mMenu, 0);

		assertEquals(View.GONE, selection.findViewById(R.id.btn_game_identify2).getVisibility());
		assertEquals(View.GONE, selection.findViewById(R.id.btn_game_pexeso2).getVisibility());
		// A lesson without irregular_verbs gets the plain ListingActivity.
		assertEquals(0, click(selection, R.id.btn_game_listing, ListingActivity.class).getIntExtra("lesson_idx", -1));
		click(selection, R.id.btn_game_pexeso, PexesoActivity.class);
	}

	@Test
	public void smallLessonHasNoPexeso() {
		// Built directly instead of through the menu. The literal "lesson_idx" is the key the
		// menu's intents carry, as the checks above read it. Lesson 2 has 6 cards, below the
		// pexeso minimum.
		Intent i = new Intent().putExtra("lesson_idx", 2);
		GameSelectionActivity selection = Robolectric.buildActivity(GameSelectionActivity.class, i).setup().get();

		assertEquals(View.GONE, selection.findViewById(R.id.btn_game_pexeso).getVisibility());
		click(selection, R.id.btn_game_identify, GameActivity.class);
	}
}
