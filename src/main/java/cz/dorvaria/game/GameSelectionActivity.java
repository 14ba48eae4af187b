/*
 * Shows one lesson's name and a button for each game, hiding the past-tense buttons unless the
 * lesson is marked irregular_verbs and both pexeso buttons unless it has at least PEXESO_MIN_CARDS
 * cards. One shared click listener maps the pressed button to a game activity. It passes on the
 * lesson index, plus USE_PAST_TENSE for the two "2" buttons and PRONOUNCE for the pronounce
 * button. When the singleton holds no lessons, and on back, the screen hands control to
 * MainMenuActivity with CLEAR_TOP.
 */
package cz.dorvaria.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * The screen of one lesson: a button for each game that can be played with it.
 */
public class GameSelectionActivity extends BaseAbstractActivity {

	private static final String TAG = "GameSelectionActivity";

	private int mCurrentLessonIdx;
	private Lesson mLesson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameDefinition gameDef = GameDefinition.getInstance();
		// An empty definition means nothing was loaded in this process, and getLesson below would
		// throw IndexOutOfBoundsException on the empty list. The return leaves before
		// setContentView, so no view or field is set up.
		if (gameDef.getLessonCount() == 0) {
			Log.w(TAG, "Application was killed while inactive, restarting the app from scratch!");
			Intent i = new Intent(this, MainMenuActivity.class);
			// CLEAR_TOP makes an existing MainMenuActivity in the task come forward and removes
			// the activities above it, this screen included.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return;
		}
		setContentView(R.layout.activity_game_selection);
		forceKeepScreenOrientation();

		// Falls back to lesson 0 without the extra; the same index goes into every game's intent.
		mCurrentLessonIdx = getIntent().getIntExtra(MainMenuActivity.LESSON_IDX, 0);
		mLesson = gameDef.getLesson(mCurrentLessonIdx);

		mLessonName = (TextView) findViewById(R.id.lesson_name);
		mLessonName.setTypeface(getFont(this, FONT_AMATIC));
		mLessonName.setText(mLesson.name);

		View.OnClickListener game_listener = new GameClickListener();
		int[] buttons = { R.id.btn_game_identify, R.id.btn_game_identify2, R.id.btn_game_listing,
				R.id.btn_game_pronounce, R.id.btn_game_pexeso, R.id.btn_game_pexeso2 };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(game_listener);
		}

		// past tense only for irregular verbs, pexeso only for lessons with enough cards
		boolean pexeso = mLesson.getCardCount() >= GameDefinition.PEXESO_MIN_CARDS;
		// With a 6-card lesson, 6 >= 10 is false, so both pexeso buttons are gone whatever
		// irregular_verbs says; pexeso2 needs both conditions.
		findViewById(R.id.btn_game_identify2).setVisibility(mLesson.irregular_verbs ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_game_pexeso).setVisibility(pexeso ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_game_pexeso2).setVisibility(pexeso && mLesson.irregular_verbs ? View.VISIBLE : View.GONE);
	}

	/**
	 * super is not called, so the default finish is skipped; the CLEAR_TOP intent removes this
	 * screen when the menu lies below it.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, MainMenuActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	private final class GameClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Class<?> game;
			int id = v.getId();
			// Both identify buttons open the same activity and differ only by the USE_PAST_TENSE
			// extra added below.
			if (id == R.id.btn_game_identify || id == R.id.btn_game_identify2) {
				game = GameActivity.class;
			} else if (id == R.id.btn_game_pexeso || id == R.id.btn_game_pexeso2) {
				game = PexesoActivity.class;
			} else {
				// Reached by the listing and pronounce buttons alike; verb lessons get their own
				// listing screen.
				game = mLesson.irregular_verbs ? ListingVerbsActivity.class : ListingActivity.class;
			}

			Intent i = new Intent(GameSelectionActivity.this, game);
			i.putExtra(MainMenuActivity.LESSON_IDX, mCurrentLessonIdx);
			if (id == R.id.btn_game_identify2 || id == R.id.btn_game_pexeso2) {
				i.putExtra(USE_PAST_TENSE, true);
			}
			if (id == R.id.btn_game_pronounce) {
				i.putExtra(ListingActivity.PRONOUNCE, true);
			}
			startActivity(i);
		}
	}
}
