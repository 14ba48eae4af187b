/*
 * Robolectric tests of the main menu activity: the lesson list with its star and lock icons,
 * clicks that open game selection or play a lesson sound, the buy dialog for a locked lesson, an
 * unlock already owned, volume keys in three activities and a repeated start. Each test begins
 * with Host.setUpMedia and starts the menu through Host.startMainMenu. Several tests then read the
 * shared GameDefinition singleton to check lesson state.
 */
package cz.dorvaria.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cz.tomhol.iabv3.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		Host.setUpMedia();
	}

	@Test
	public void listsLessonsWithStarsAndLock() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The preference key is 1-based while list rows are 0-based: score_1 set to 2 is expected
		// to show as two stars on row 0, and rows 1 and 2 fall back to zero stars and the locked
		// icon.
		app.getSharedPreferences("MainMenuActivity", Context.MODE_PRIVATE).edit().putInt("score_1", 2).commit();

		MainMenuActivity menu = Host.startMainMenu().get();
		ListView list = menu.findViewById(R.id.list_lessons);
		// Three lessons are expected, and populateItems builds the row views so that getChildAt
		// can return them.
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).populateItems();

		assertEquals("ANIMALS", ((TextView) list.getChildAt(0).findViewById(R.id.lesson_name)).getText().toString());
		assertStatus(R.drawable.status_2star, list.getChildAt(0));
		assertStatus(R.drawable.status_0star, list.getChildAt(1));
		assertStatus(R.drawable.status_locked, list.getChildAt(2));
	}

	/**
	 * Compares pixels rather than resource ids, because the ImageView keeps only a drawable: the
	 * expected resource is decoded again and checked with sameAs against the bitmap shown.
	 * ScoreActivityTest reuses this helper.
	 */
	static void assertStatus(int expected, View row) {
		ImageView status = row.findViewById(R.id.lesson_status);
		assertTrue(BitmapFactory.decodeResource(status.getResources(), expected)
				.sameAs(((BitmapDrawable) status.getDrawable()).getBitmap()));
	}

	@Test
	public void lessonClickOpensGameSelection() throws Exception {
		MainMenuActivity menu = Host.startMainMenu().get();
		ListView list = menu.findViewById(R.id.list_lessons);
		// Row 1 is the second lesson, which is unlocked, and its position is expected to arrive
		// unchanged as lesson_idx.
		shadowOf(list).performItemClick(1);

		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameSelectionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("lesson_idx", -1));
	}

	@Test
	public void speakerPlaysTheLessonSound() throws Exception {
		ListView list = Host.startMainMenu().get().findViewById(R.id.list_lessons);
		shadowOf(list).populateItems();
		// The speaker button on row 1 is expected to play that lesson's own sound asset, the verbs
		// lesson here.
		list.getChildAt(1).findViewById(R.id.lesson_speak).performClick();
		assertEquals(Host.asset("snd/lesson_verbs.wav"), Host.lastPlayed());
	}

	@Test
	public void lockedLessonAsksToBuyAndStaysLocked() throws Exception {
		MainMenuActivity menu = Host.startMainMenu().get();
		ListView list = menu.findViewById(R.id.list_lessons);
		// Row 2 is locked, so a click must start no activity and must show the buy dialog instead.
		shadowOf(list).performItemClick(2);
		assertNull(shadowOf(menu).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.buy_lessons_title), shadowOf(dialog).getTitle().toString());
		assertEquals(menu.getString(R.string.buy_lessons), shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the store answers unpaid
		Host.idle();
		// After the declined purchase, lesson 2 stays locked and the activity's soundsEnabled
		// preference reads false.
		assertTrue(GameDefinition.getInstance().getLesson(2).locked);
		assertFalse(menu.getPreferences(Context.MODE_PRIVATE).getBoolean("soundsEnabled", false));

		menu.mHelper.dispose(); // a purchase flow can't start now
		// With the helper disposed, the same buy path is expected to end in the cant_buy message.
		shadowOf(list).performItemClick(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(menu.getString(R.string.cant_buy), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void ownedUnlockIsStoredAndNeedsNoStore() throws Exception {
		// The owned set inside IabHelper is static and outlives a single test, so the finally
		// block clears it even if the start fails.
		IabHelper.setOwnedSkus("game_unlock");
		try {
			Host.startMainMenu();
		} finally {
			IabHelper.setOwnedSkus();
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lessons_unlocked), ShadowToast.getTextOfLatestToast());
		assertFalse(GameDefinition.getInstance().getLesson(2).locked);

		// A second start with nothing owned still finds lesson 2 open and creates no helper, so
		// the first start must have stored the unlock.
		MainMenuActivity menu = Host.startMainMenu().get();
		assertFalse(GameDefinition.getInstance().getLesson(2).locked);
		assertNull(menu.mHelper);
	}

	@Test
	public void volumeKeysSetTheMusicVolume() throws Exception {
		MainMenuActivity menu = Host.startMainMenu().get();
		GameActivity game = Host.startGame(menu, 0, R.id.btn_game_identify, GameActivity.class);
		ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		AudioManager audio = (AudioManager) menu.getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at 5. Each activity's volume-up is expected to be handled and to give
		// 6, and volume-down brings it back to 5, so the next activity starts from the same level.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		for (Activity a : new Activity[] { menu, game, score }) {
			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Test
	public void recreatedMenuDoesNotDuplicateLessons() throws Exception {
		Host.startMainMenu();
		Host.startMainMenu();
		// GameDefinition is a singleton, so a second menu start must not add the lessons again:
		// the count stays 3.
		assertEquals(3, GameDefinition.getInstance().getLessonCount());
	}
}
