/*
 * Lists the stored tests of the lessons currently available, highest id first, in a ListView
 * backed by a CursorAdapter subclass. Tapping a row opens StatDetailActivity with the row's _id as
 * the test id. Each row's fixing button starts GameActivity in fixing mode, using the ids and
 * tense stashed in the button's tags. The cursor stays open while the list shows it and is closed
 * in onDestroy. Back goes to the main menu rather than the previous screen.
 */
package cz.dorvaria.game;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

public class StatListActivity extends GameAbstractActivity
{
	private static final String TAG = "StatListActivity";

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Same restart guard as StatDetailActivity; that branch sets no content view, which the
		// null check in onDestroy relies on.
		if (mGameDef.getLessonCount() == 0) {
			Log.w(TAG, "Application was killed while inactive, restarting the app from scratch!");
			Intent i = new Intent(this, MainMenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		else {
			setContentView(R.layout.activity_stat_list);
			forceKeepScreenOrientation();
	
			StatisticsDbAdapter db = new StatisticsDbAdapter(this);
			// Only tests whose lesson_id is among the available lessons are listed.
			Cursor c = db.getTests(mGameDef.getAvailableLessonIds());
			ListAdapter adapter = new StatListAdapter(this, c);
			ListView list = (ListView) findViewById(R.id.list);
			list.setAdapter(adapter);
			db.close();
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick (AdapterView<?> parent, View view, int position, long test_id)
				{
					Intent i = new Intent(StatListActivity.this, StatDetailActivity.class);
					i.putExtra(IK_TEST_ID, test_id);
					startActivity(i);
				}
			});
			TextView title = (TextView) findViewById(R.id.lesson_name);
			title.setTypeface(mFontAmatic);
		}
	}

	@Override
	protected void onDestroy ()
	{
		// The list is null when onCreate took the restart branch and never set a layout. Otherwise
		// the adapter's cursor, which had to outlive onCreate, is closed here.
		ListView list = (ListView) findViewById(R.id.list);
		if (list != null) {
			((CursorAdapter) list.getAdapter()).getCursor().close();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed ()
	{
		// going back from the statistics list sends the user to the main menu
		Intent i = new Intent(this, MainMenuActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Overrides getView directly with a ViewHolder, so newView and bindView are left empty. Cursor
	 * column indices are resolved once in the constructor and reused for every row.
	 */
	static class StatListAdapter extends CursorAdapter
	{
		Context mContext;
		private int mIdxLessonId;
		private int mIdxFinishedTs;
		private int mIdxDuration;
		private int mIdxSteps;
		private int mIdxNrFailures;
		private int mIdxTense;
		/**
		 * One Date is reused for every row by resetting its time, so no Date is allocated per row.
		 */
		private Date mDate;
		private String mUnknownLessonName;
		private int mErrColor;
		private Typeface mFont;
		private LayoutInflater mInflater;

		public StatListAdapter (GameAbstractActivity context, Cursor c)
		{
			super(context, c);
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mIdxLessonId   = c.getColumnIndex(StatisticsDbAdapter.COL_LESSON_ID);
			mIdxFinishedTs = c.getColumnIndex(StatisticsDbAdapter.COL_FINISHED_TS);
			mIdxDuration   = c.getColumnIndex(StatisticsDbAdapter.COL_DURATION);
			mIdxSteps      = c.getColumnIndex(StatisticsDbAdapter.COL_STEPS);
			mIdxNrFailures = c.getColumnIndex(StatisticsDbAdapter.COL_NR_FAILURES);
			mIdxTense      = c.getColumnIndex(StatisticsDbAdapter.COL_TENSE);
			mDate = new Date();

			mUnknownLessonName = context.getString(R.string.unknown_lesson_name);
			mFont = context.mFontAmatic;

			mErrColor = context.getResources().getColor(R.color.error_color_simple);
		}

		@Override
		public View newView (Context context, Cursor cursor, ViewGroup parent) {
			return null; // we'll handle all view creation and refreshing in getView()
		}

		@Override
		public void bindView (View view, Context context, Cursor cursor) {
			// we'll handle all view creation and refreshing in getView()
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// A recycled row already carries its ViewHolder in its tag, so the view lookups,
			// typefaces and click listener are set only when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.li_test, null);

				holder = new ViewHolder();
				holder.dateTime = (TextView) convertView.findViewById(R.id.lbl_datetime);
				holder.dateTime.setTypeface(mFont);

				holder.lessonName = (TextView) convertView.findViewById(R.id.lbl_lesson_name);
				holder.lessonName.setTypeface(mFont);

				holder.nrFailures = (TextView) convertView.findViewById(R.id.lbl_nr_failures);
				holder.nrFailures.setTypeface(mFont);

				holder.steps = (TextView) convertView.findViewById(R.id.lbl_steps);
				holder.steps.setTypeface(mFont);

				holder.duration = (TextView) convertView.findViewById(R.id.lbl_duration);
				holder.duration.setTypeface(mFont);

				holder.button = (Button) convertView.findViewById(R.id.btn_fixing);
				holder.button.setOnClickListener(mOnButtonClickListener);
				holder.button.setTypeface(mFont);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			Cursor c = getCursor();
			// Moves the shared cursor to this row; a failed move means the adapter and the cursor
			// disagree on the row count.
			if (!c.moveToPosition(position)) {
				throw new IllegalStateException("couldn't move cursor to position " + position);
			}

			final int nr_failures = c.getInt(mIdxNrFailures);
			final int lesson_id = c.getInt(mIdxLessonId);
			Lesson l = GameDefinition.getInstance().getLessonById(lesson_id);

			// finished_ts is in seconds; e.g. 120 becomes 120000 ms.
			mDate.setTime(c.getLong(mIdxFinishedTs) * 1000);
			holder.dateTime.setText(StatDetailActivity.mDateFormat.format(mDate));

			holder.lessonName.setText(l != null ? l.name : mUnknownLessonName);
			holder.nrFailures.setText(String.valueOf(nr_failures));
			// A non-zero failure count is drawn in the error colour, and zero stays white.
			holder.nrFailures.setTextColor(nr_failures > 0 ? mErrColor : Color.WHITE);
			
			// "/nr_steps" keeps its default color
			holder.steps.setText("/" + c.getInt(mIdxSteps));
			holder.duration.setText(fmtTime(c.getInt(mIdxDuration), false));

			// The row's data rides on the button because one listener is shared by all rows.
			// getItemId returns a long, which is boxed to Long; lesson id and tense are boxed to
			// Integer, matching the casts in onClick.
			holder.button.setTag(R.id.tag_test_id, getItemId(position));
			holder.button.setTag(R.id.tag_lesson_id, lesson_id);
			holder.button.setTag(R.id.tag_past_tense, c.getInt(mIdxTense));
			// Rows without failures hide the button but keep its layout space.
			holder.button.setVisibility(nr_failures > 0 ? View.VISIBLE : View.INVISIBLE);

			return convertView;
		}

		/**
		 * Reads the clicked button's tags and starts GameActivity in fixing mode, in past tense
		 * when the stored tense equals Test.TENSE_PAST.
		 */
		private View.OnClickListener mOnButtonClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				Intent i = new Intent(mContext, GameActivity.class);
				i.putExtra(IK_FIXING_MODE, true);
				i.putExtra(IK_TEST_ID, (Long)v.getTag(R.id.tag_test_id));
				i.putExtra(IK_LESSON_ID, (Integer)v.getTag(R.id.tag_lesson_id));
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra(USE_PAST_TENSE, (Integer)v.getTag(R.id.tag_past_tense) == Test.TENSE_PAST);
				mContext.startActivity(i);
			}
		};

		/**
		 * Caches the child views of one li_test row, so recycled rows need no findViewById calls.
		 */
		class ViewHolder
		{
			TextView dateTime;
			TextView lessonName;
			TextView nrFailures;
			TextView steps;
			TextView duration;
			Button button;
		}
	}
}
