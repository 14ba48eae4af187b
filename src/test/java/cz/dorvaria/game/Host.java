package cz.dorvaria.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, for the tests and the start command: media info for Robolectric's MediaPlayer
 * (recording what the app plays), idling the main looper, starting the activities the app asks for.
 */
class Host {
	static final int SOUND_MS = 100;

	/** the sounds handed to a MediaPlayer, in order */
	static final List<DataSource> sPlayed = new ArrayList<DataSource>();

	/** the lifecycle of the activity startNext() started last */
	static ActivityController<?> sLast;

	static void setUpMedia() {
		sPlayed.clear();
		// a packed sound is known by its offset in the resource apk
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sPlayed.add(source);
			return new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0);
		});
	}

	static DataSource lastPlayed() {
		return sPlayed.get(sPlayed.size() - 1);
	}

	static DataSource asset(String path) throws Exception {
		return packed(RuntimeEnvironment.getApplication().getAssets().openFd(path));
	}

	static DataSource raw(int id) throws Exception {
		return packed(RuntimeEnvironment.getApplication().getResources().openRawResourceFd(id));
	}

	private static DataSource packed(AssetFileDescriptor fd) throws Exception {
		try (AssetFileDescriptor closing = fd) {
			return DataSource.toDataSource("apk@" + fd.getStartOffset());
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the main menu and waits until the game definition is loaded. */
	static ActivityController<MainMenuActivity> startMainMenu() throws InterruptedException {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		ViewSwitcher switcher = controller.get().findViewById(R.id.splash_switcher);
		for (int i = 0; switcher.getDisplayedChild() == 0; i++) {
			if (i > 1000)
				throw new AssertionError("the game definition did not load");
			Thread.sleep(10);
			idle();
		}
		return controller;
	}

	/** Opens a lesson from the main menu, as the player does. */
	static GameSelectionActivity openLesson(MainMenuActivity menu, int lessonIdx) {
		shadowOf((ListView) menu.findViewById(R.id.list_lessons)).performItemClick(lessonIdx);
		return startNext(menu, GameSelectionActivity.class);
	}

	/** Opens a lesson from the main menu and starts one of its games, as the player does. */
	static <T extends Activity> T startGame(MainMenuActivity menu, int lessonIdx, int buttonId, Class<T> game) {
		GameSelectionActivity selection = openLesson(menu, lessonIdx);
		selection.findViewById(buttonId).performClick();
		return startNext(selection, game);
	}

	/** Lets the main looper and the app's background tasks run until the condition holds. */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > 1000)
				throw new AssertionError("timed out");
			Thread.sleep(5);
			idleFor(10);
		}
	}

	/** Starts the activity that the given one started last, as the system would, window focus included. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		ActivityController<T> controller = (ActivityController<T>) Robolectric.buildActivity(expected, intent).setup();
		sLast = controller;
		idle(); // lays the screen out
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}
}
