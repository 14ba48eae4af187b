package cz.dorvaria.game;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): Robolectric launches the manifest's launcher, MainMenuActivity,
 * lets the game definition load and prints what the screen shows. Only the host's part is done
 * here; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.setUpMedia();
		MainMenuActivity menu = Host.startMainMenu().get();

		System.out.println("== " + menu.getString(R.string.app_name) + " ==");
		ListView list = menu.findViewById(R.id.list_lessons);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			Lesson lesson = GameDefinition.getInstance().getLesson(i);
			TextView name = list.getChildAt(i).findViewById(R.id.lesson_name);
			System.out.println((i + 1) + ". " + name.getText() + (lesson.locked ? "  [zamčeno / locked]" : "  [" + lesson.score + " / 3 *]"));
		}
	}
}
