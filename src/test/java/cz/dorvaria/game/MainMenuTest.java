package cz.dorvaria.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		Host.setUpMedia();
	}

	@Test
	public void listsLessonsWithStarsAndLock() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MainMenuActivity", Context.MODE_PRIVATE).edit().putInt("score_1", 2).commit();

		MainMenuActivity menu = Host.startMainMenu().get();
		ListView list = menu.findViewById(R.id.list_lessons);
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).populateItems();

		assertEquals("ANIMALS", ((TextView) list.getChildAt(0).findViewById(R.id.lesson_name)).getText().toString());
		assertStatus(R.drawable.status_2star, list.getChildAt(0));
		assertStatus(R.drawable.status_0star, list.getChildAt(1));
		assertStatus(R.drawable.status_locked, list.getChildAt(2));
	}

	private static void assertStatus(int expected, View row) {
		ImageView status = row.findViewById(R.id.lesson_status);
		assertTrue(BitmapFactory.decodeResource(status.getResources(), expected)
				.sameAs(((BitmapDrawable) status.getDrawable()).getBitmap()));
	}

	@Test
	public void lessonClickOpensGameSelection() throws Exception {
		MainMenuActivity menu = Host.startMainMenu().get();
		ListView list = menu.findViewById(R.id.list_lessons);
		shadowOf(list).performItemClick(1);

		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameSelectionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("lesson_idx", -1));
	}

	@Test
	public void recreatedMenuDoesNotDuplicateLessons() throws Exception {
		Host.startMainMenu();
		Host.startMainMenu();
		assertEquals(3, GameDefinition.getInstance().getLessonCount());
	}
}
