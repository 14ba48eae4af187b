/*
 * Shows one finished test's results. onCreate reads the test id from the launching intent and
 * loads the test row and its answer rows through StatisticsDbAdapter. It then fills the header
 * labels and builds one inflated row per answer with addAnswerView. The error colours are read
 * into fields before the answer loop because addAnswerView uses them for every row.
 * NavigationClickListener serves both the statistics-list button and the fixing button, telling
 * them apart by view id.
 */
package cz.dorvaria.game;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatDetailActivity extends GameAbstractActivity
{
	private static final String TAG = "StatDetailActivity";

	private Test mTest;
	private Lesson mLesson;

	private int mErrColor;

	private int mErrBorderColor;

	/**
	 * Day.month.year with 24-hour time; static so the row adapter in StatListActivity formats its
	 * dates the same way.
	 */
	static SimpleDateFormat mDateFormat = new SimpleDateFormat("d.M.yyyy HH:mm:ss");

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// An empty lesson list is treated as a process restart, so the main menu is brought up
		// instead of building this screen.
		if (mGameDef.getLessonCount() == 0) {
			Log.w(TAG, "Application was killed while inactive, restarting the app from scratch!");
			Intent i = new Intent(this, MainMenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		else {
			setContentView(R.layout.activity_stat_detail);
			forceKeepScreenOrientation();
	
			StatisticsDbAdapter db = new StatisticsDbAdapter(this);
			// Falls back to id 1 when the extra is absent; an id with no row ends in the else
			// branch below, which logs and finishes.
			long test_id = getIntent().getLongExtra(IK_TEST_ID, 1);
			mTest = db.getTest(test_id);
	
			if (mTest != null) {
				// mLesson is null for a lesson id missing from the definition, and the name label
				// then shows the unknown-lesson string. Past-tense tests get the past-tense word
				// appended. finished_ts is stored in seconds, hence the multiplication by 1000 for
				// Date: e.g. 90 becomes 90000 ms.
				mLesson = mGameDef.getLessonById(mTest.lesson_id);
	
				((TextView)findViewById(R.id.lbl_lesson_name)).setText(mLesson != null ? mLesson.name + (mTest.tense == Test.TENSE_PAST ? " (" + getString(R.string.past_tense) + ")" : "") : getString(R.string.unknown_lesson_name));
				((TextView)findViewById(R.id.lbl_date)).setText(mDateFormat.format(new Date(mTest.finished_ts * 1000)));
				((TextView)findViewById(R.id.lbl_nr_failures)).setText(String.valueOf(mTest.nr_failures));
				((TextView)findViewById(R.id.lbl_test_length)).setText(getString(R.string.stat_detail_test_length, mTest.steps));
				((TextView)findViewById(R.id.lbl_duration)).setText(fmtTime(mTest.duration, false));
	
				LinearLayout list = (LinearLayout) findViewById(R.id.list);
				// Empties the container before the answer rows are appended.
				list.removeAllViews();
	
				// Must run before the answer loop, because addAnswerView colours failed and slow
				// rows from these fields.
				mErrColor = getResources().getColor(R.color.error_color);
				mErrBorderColor = getResources().getColor(R.color.error_border);
	
				// Rows arrive in ascending _id order, which is the order storeTestResults inserted
				// them.
				Cursor c = db.getAnswers(test_id);
				while (c.moveToNext()) {
					addAnswerView(list, c);
				}
				c.close();
				db.close();
	
				View.OnClickListener nav_listener = new NavigationClickListener();
				findViewById(R.id.btn_stat_list).setOnClickListener(nav_listener);
				((TextView)findViewById(R.id.textView1)).setTypeface(mFontAmatic);
				((TextView)findViewById(R.id.textView2)).setTypeface(mFontAmatic);
				((TextView)findViewById(R.id.textView3)).setTypeface(mFontAmatic);
				((TextView)findViewById(R.id.textView4)).setTypeface(mFontAmatic);
				((TextView)findViewById(R.id.lbl_date)).setTypeface(mFontAmatic);
				((TextView)findViewById(R.id.lbl_lesson_name)).setTypeface(mFontAmatic);
				((TextView)findViewById(R.id.lbl_nr_failures)).setTypeface(mFontAmatic);
				((TextView)findViewById(R.id.lbl_test_length)).setTypeface(mFontAmatic);
				((TextView)findViewById(R.id.lbl_duration)).setTypeface(mFontAmatic);
				
				View buttonFixing = findViewById(R.id.btn_fixing);
				// A fixing run only has material when the test had failures; INVISIBLE rather than
				// GONE keeps the button's space in the layout.
				if (mTest.nr_failures > 0) {
					buttonFixing.setOnClickListener(nav_listener);
				}
				else {
					buttonFixing.setVisibility(View.INVISIBLE);
				}
				TextView title = (TextView) findViewById(R.id.lesson_name);
				title.setTypeface(mFontAmatic);
				// The typeface is applied only if the layout uses Button widgets for these views.
				if (buttonFixing instanceof Button) {
					((Button)buttonFixing).setTypeface(mFontAmatic);
					((Button)findViewById(R.id.btn_stat_list)).setTypeface(mFontAmatic);
				}
			}
			else {
				Log.e(TAG, "No such test_id = " + test_id);
				db.close();
				finish();
			}
		}
	}

	/**
	 * Inflates one li_answer row from the cursor's current position and appends it to parent, so
	 * the caller must have moved the cursor onto a row. Failed answers get the error colour plus a
	 * shadow in the border colour.
	 */
	private void addAnswerView (LinearLayout parent, Cursor c)
	{
		final int failed = c.getInt(c.getColumnIndex(StatisticsDbAdapter.COL_FAILED));
		final int ms = c.getInt(c.getColumnIndex(StatisticsDbAdapter.COL_MILLIS));
		String q = c.getString(c.getColumnIndex(StatisticsDbAdapter.COL_QUESTION));
		LinearLayout answer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.li_answer, null);
		TextView question = (TextView)answer.findViewById(R.id.lbl_question);
		TextView millis = (TextView)answer.findViewById(R.id.lbl_millis);
		ImageView bar = (ImageView) answer.findViewById(R.id.img_bar);

		if (q != null) {
			// Cuts the question at the first '[', so "word [note]" shows as "word "; a '[' at
			// index 0 is kept because x must be greater than 0.
			int x = q.indexOf("[");
			if (x > 0) {
				q = q.substring(0, x);
			}
		}
		question.setText(q);
		question.setTextColor(failed > 0 ? mErrColor : Color.WHITE);
		question.setTypeface(mFontAmatic);
		if (failed > 0) {
			question.setShadowLayer(2, 0, 0, mErrBorderColor);
		}

		// Answers over 30000 ms are shown as "> 30 s" and flagged in the error colour: 31500 ms
		// prints "> 30 s", while 2500 ms goes through fmtTime.
		millis.setText(ms > 30000 ? "> 30 s" : fmtTime(ms, true));
		millis.setTextColor(ms > 30000 ? mErrColor : Color.WHITE);
		millis.setTypeface(mFontAmatic);
		if (ms > 30000) {
			millis.setShadowLayer(2, 0, 0, mErrBorderColor);
		}

		bar.setImageResource(failed > 0 ? R.drawable.fg_answer_wrong : R.drawable.fg_answer_correct);
		// Picks the wrong or correct bar image, then passes the answer time in milliseconds as the
		// drawable's level.
		bar.getDrawable().setLevel(ms);

		parent.addView(answer);
	}

	private final class NavigationClickListener implements View.OnClickListener
	{
		@Override
		public void onClick (View v)
		{
			Intent i;
			// Fixing mode starts GameActivity with this test's id, its lesson and whether it was
			// past tense; any other view id, here the stat-list button, opens StatListActivity.
			if (v.getId() == R.id.btn_fixing) {
				i = new Intent(StatDetailActivity.this, GameActivity.class);
				i.putExtra(IK_FIXING_MODE, true);
				i.putExtra(IK_TEST_ID, mTest.test_id);
				i.putExtra(IK_LESSON_ID, mTest.lesson_id);
				i.putExtra(USE_PAST_TENSE, mTest.tense == Test.TENSE_PAST);
			} else {
				i = new Intent(StatDetailActivity.this, StatListActivity.class);
			}
			// CLEAR_TOP finishes the activities above an existing instance of the target in the
			// task instead of stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}

	}
}
