/*
 * Tests the listing and pronunciation screens reached from the menu, for plain and verb lessons.
 * clickAndAnimate and fling advance the clock 500 ms so card animations finish before the texts
 * are read. recordButtonShows tells the recording state by the picture on the record button.
 * Recording runs outside the main looper, so the pronunciation tests poll with Host.waitFor. They
 * drive the lifecycle through Host.sLast pause and resume to check that leaving cancels a
 * recording and that the screen works again afterwards.
 */
package cz.dorvaria.game;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

	private MainMenuActivity mMenu;

	@Before
	public void setUp() throws Exception {
		Host.setUpMedia();
		mMenu = Host.startMainMenu().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickAndAnimate(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idleFor(500);
	}

	/**
	 * Three touch events within 20 ms at a fixed y of 100; moving 300 to 20 is a leftward swipe,
	 * which shows the next card, and 20 to 300 goes back.
	 */
	private static void fling(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
		Host.idleFor(500);
	}

	/** the record button shows the picture of that id */
	private static boolean recordButtonShows(Activity a, int drawableId) {
		// Index 3 of getCompoundDrawables is the bottom drawable (left, top, right, bottom).
		Drawable shown = ((Button) a.findViewById(R.id.button_record)).getCompoundDrawables()[3];
		// sameAs compares the pixels, so the check passes only if the button holds a bitmap equal
		// to that resource.
		return shown instanceof BitmapDrawable
				&& BitmapFactory.decodeResource(a.getResources(), drawableId).sameAs(((BitmapDrawable) shown).getBitmap());
	}

	@Test
	public void listingMovesThroughCardsAndSpeaks() throws Exception {
		ListingActivity listing = Host.startGame(mMenu, 0, R.id.btn_game_listing, ListingActivity.class);
		assertEquals("pes", text(listing, R.id.text1));
		assertEquals("dog [dɒɡ]", text(listing, R.id.text2));
		// The plain listing keeps the record button's space but hides it.
		assertEquals(View.INVISIBLE, listing.findViewById(R.id.button_record).getVisibility());

		// Moving back from the first card wraps to the last one, "ryba", and forward wraps back
		// again.
		clickAndAnimate(listing, R.id.bigarrow_prev); // wraps to the last card
		assertEquals("ryba", text(listing, R.id.text1));
		clickAndAnimate(listing, R.id.bigarrow_next); // and back to the first
		assertEquals("pes", text(listing, R.id.text1));
		fling(listing.findViewById(R.id.card), 300, 20);
		assertEquals("kočka", text(listing, R.id.text1));
		fling(listing.findViewById(R.id.card), 20, 300);
		assertEquals("pes", text(listing, R.id.text1));

		// Gives what runs on opening a second to finish, so lastPlayed reflects only the clicks
		// below.
		Host.idleFor(1000);
		listing.findViewById(R.id.text2).performClick();
		// The English label plays its sound at once; the Czech one is checked after a further
		// SOUND_MS + 10.
		assertEquals(Host.asset("snd/en/dog.wav"), Host.lastPlayed());
		listing.findViewById(R.id.text1).performClick();
		Host.idleFor(Host.SOUND_MS + 10);
		assertEquals(Host.asset("snd/cs/dog.wav"), Host.lastPlayed());

		listing.onBackPressed();
		// Back reopens the lesson screen with the same lesson index, 0.
		assertEquals(0, Host.startNext(listing, GameSelectionActivity.class).getIntent().getIntExtra("lesson_idx", -1));
	}

	@Test
	public void verbsListingShowsFormsAndExamples() throws Exception {
		ListingVerbsActivity verbs = Host.startGame(mMenu, 1, R.id.btn_game_listing, ListingVerbsActivity.class);
		assertEquals("go [ɡəʊ]", text(verbs, R.id.text_en_simple));
		assertEquals("went [went]", text(verbs, R.id.text_en_past));
		assertEquals("gone [ɡɒn]", text(verbs, R.id.text_en_participle));
		assertEquals("jít", text(verbs, R.id.text_cs_simple));
		assertEquals("šel", text(verbs, R.id.text_cs_past));
		assertEquals("šel", text(verbs, R.id.text_cs_participle));
		// Unlike the plain listing, the verbs screen removes the record button from the layout.
		assertEquals(View.GONE, verbs.findViewById(R.id.button_record).getVisibility());

		Host.idleFor(1000);
		verbs.findViewById(R.id.text_en_participle).performClick();
		assertEquals(Host.asset("snd/en/go_participle.wav"), Host.lastPlayed());
		Host.idleFor(Host.SOUND_MS + 10);
		verbs.findViewById(R.id.text_cs_past).performClick();
		assertEquals(Host.asset("snd/cs/go_past.wav"), Host.lastPlayed());
		Host.idleFor(Host.SOUND_MS + 10);

		// The swapper toggles between page 1/2 and the examples page 2/2. The examples page plays
		// three example sounds in turn, so after 3 × 110 ms the first is go.wav and the last
		// go_participle.wav.
		clickAndAnimate(verbs, R.id.button_swapper);
		assertEquals("2/2", text(verbs, R.id.button_swapper));
		assertEquals("I went home.", text(verbs, R.id.example_past));
		Host.idleFor(3 * (Host.SOUND_MS + 10));
		assertEquals(Host.asset("snd/ex/go_participle.wav"), Host.lastPlayed());
		assertEquals(Host.asset("snd/ex/go.wav"), Host.sPlayed.get(Host.sPlayed.size() - 3));
		clickAndAnimate(verbs, R.id.button_swapper);
		assertEquals("1/2", text(verbs, R.id.button_swapper));

		// Back from the first verb wraps to the last, "sleep".
		clickAndAnimate(verbs, R.id.bigarrow_prev);
		assertEquals("sleep [sliːp]", text(verbs, R.id.text_en_simple));

		verbs.onBackPressed();
		assertEquals(1, Host.startNext(verbs, GameSelectionActivity.class).getIntent().getIntExtra("lesson_idx", -1));
	}

	@Test
	public void pronunciationRecordsThenPlaysOriginalAndRecording() throws Exception {
		// In pronunciation mode the English text is hidden until recording starts and the Czech
		// text is removed.
		ListingActivity listing = Host.startGame(mMenu, 0, R.id.btn_game_pronounce, ListingActivity.class);
		assertEquals("dog [dɒɡ]", text(listing, R.id.text1));
		assertEquals(View.INVISIBLE, listing.findViewById(R.id.text1).getVisibility());
		assertEquals(View.GONE, listing.findViewById(R.id.text2).getVisibility());

		// pronunciation mode 2: once the invitation is over, it records and then plays the original
		Host.waitFor(() -> recordButtonShows(listing, R.drawable.microphone_play_orig));
		assertEquals(View.VISIBLE, listing.findViewById(R.id.text1).getVisibility());
		assertEquals(Host.asset("snd/en/dog.wav"), Host.lastPlayed());
		// The arrows are ignored while recording: the card stays "dog".
		clickAndAnimate(listing, R.id.bigarrow_next); // ignored while recording
		assertEquals("dog [dɒɡ]", text(listing, R.id.text1));
		// The button then shows each phase in turn: the original played, the recording played
		// back, then ready to record again.
		Host.waitFor(() -> recordButtonShows(listing, R.drawable.microphone_play_recorded));
		Host.waitFor(() -> recordButtonShows(listing, R.drawable.microphone_record_red));

		clickAndAnimate(listing, R.id.bigarrow_next); // the next card records at once
		assertEquals("cat [kæt]", text(listing, R.id.text1));
		Host.waitFor(() -> recordButtonShows(listing, R.drawable.microphone_play_orig));
		// Pausing returns the button to the ready picture; after resume the arrows move the card
		// again.
		Host.sLast.pause(); // cancels the recording
		Host.waitFor(() -> recordButtonShows(listing, R.drawable.microphone_record_red));
		Host.sLast.resume(); // and the arrows answer again
		clickAndAnimate(listing, R.id.bigarrow_next);
		assertEquals("cow [kaʊ]", text(listing, R.id.text1));
		Host.waitFor(() -> recordButtonShows(listing, R.drawable.microphone_play_orig));
		Host.sLast.pause();
	}

	@Test
	public void verbsPronunciationAndLeavingCancelsTheRecording() throws Exception {
		ListingVerbsActivity verbs = Host.startGame(mMenu, 1, R.id.btn_game_pronounce, ListingVerbsActivity.class);
		assertEquals(View.INVISIBLE, verbs.findViewById(R.id.text_en_past).getVisibility());
		// The swapper's row is removed, so the verb examples page cannot be reached while
		// pronouncing.
		assertEquals(View.GONE, ((View) verbs.findViewById(R.id.button_swapper).getParent()).getVisibility());

		// Recording here is started by the record button.
		verbs.findViewById(R.id.button_record).performClick();
		Host.waitFor(() -> recordButtonShows(verbs, R.drawable.microphone_play_orig));
		assertEquals(View.VISIBLE, verbs.findViewById(R.id.text_en_past).getVisibility());
		Host.idleFor(3 * (Host.SOUND_MS + 10));
		// The three English forms are played in order: simple, past, participle.
		List<DataSource> played = Host.sPlayed.subList(Host.sPlayed.size() - 3, Host.sPlayed.size());
		assertEquals(Arrays.asList(Host.asset("snd/en/go.wav"), Host.asset("snd/en/go_past.wav"), Host.asset("snd/en/go_participle.wav")), played);

		// leave while the recording is played back
		Host.waitFor(() -> recordButtonShows(verbs, R.drawable.microphone_play_recorded));
		Host.sLast.pause();
		Host.startMainMenu(); // its loading task waits for the cancelled recording task
		// After leaving, the button must be back in the ready state.
		assertTrue(recordButtonShows(verbs, R.drawable.microphone_record_red));
		Host.sLast.resume(); // back, the player can record again
		verbs.findViewById(R.id.button_record).performClick();
		Host.waitFor(() -> recordButtonShows(verbs, R.drawable.microphone_play_orig));
		Host.sLast.pause();
	}
}
