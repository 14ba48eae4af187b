package cz.dorvaria.game;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GameActivity extends BaseAbstractActivity implements Animation.AnimationListener {

	private static final String TAG = "IdentifyGame.GameActivity";
	private static final int SOUND_CORRECT = 0;
	private static final int SOUND_FAILED = 1;
	private static final int NR_SOUNDS = 2;

	private View.OnClickListener mClickListener = new CardOnClickListener();
	private Lesson mLesson;
	private TableLayout mCardTable;
	private TableLayout.LayoutParams mLpTbl;
	private TableRow.LayoutParams mLpRow;
	private TextView mWordLabel;
	private TextView mTranscriptLabel;
	private ImageView mTenseIndicator;
	private ImageView mProgressMeter;
	private AssetManager mAM;
	private boolean mPortraitTable;
	private int mCurrentLessonIdx;
	private boolean mIdentifyMode;
	private boolean mUsePastTense;
	private SoundPool mSoundPool;
	private boolean mIsFixingMode;
	private MediaPlayer mMediaPlayer;
	private AudioManager mAudioManager;
	private boolean mWillGotoNextStep;
	private boolean mIsFailureDetected;
	private TimerWidget mTimer = null;
	private ArrayList<UserAnswer> mUserAnswers;
	private long mTestId;

	private Cursor mFixingQuestions;
	private int mFixingLessonId;

	// shuffled sequence of "todo" cards in current lesson
	private LinkedList<Integer> mCardQueue;
	private Integer mCurrentCardIdx; // Index of current "todo" card in current lesson
	private Card mCurrentCard; // Pointer to current "todo" card in current lesson
	private int mTotalStepsPassed;
	private int[] mSounds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (GameDefinition.getInstance().getLessonCount() == 0) {
			Log.w(TAG, "Application was killed while inactive, restarting the app from scratch!");
			Intent i = new Intent(this, MainMenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else {
			// ========================= NORMAL START ===========================
			mIdentifyMode = GameDefinition.getInstance().isIdentifyMode();
			mUsePastTense = getIntent().getBooleanExtra(USE_PAST_TENSE, false);
			setContentView(R.layout.activity_game);
			forceKeepScreenOrientation();

			mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

			mIsFixingMode = getIntent().getBooleanExtra(IK_FIXING_MODE, false);
			if (!mIsFixingMode) {
				// For normal game
				mCurrentLessonIdx = getIntent().getIntExtra(MainMenuActivity.LESSON_IDX, 0);
				mLesson = GameDefinition.getInstance().getLesson(mCurrentLessonIdx);

				mTimer = new TimerWidget(this);
				mTimer.setDuration(60 * 60 * 1000 * 10);
			} else {
				// For "fixing mode"
				mTestId = getIntent().getLongExtra(IK_TEST_ID, 0);
				mFixingLessonId = getIntent().getIntExtra(IK_LESSON_ID, 0);
				StatisticsDbAdapter db = new StatisticsDbAdapter(this);
				int maxNrOfQuestions = 15;
				mFixingQuestions = db.getQuestionsForFixingMode(maxNrOfQuestions, mTestId, mFixingLessonId);
				mFixingQuestions.moveToFirst();
				db.close();
			}

			mCardTable = (TableLayout) findViewById(R.id.tbl_cards);
			mLpTbl = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 0);
			mAM = this.getAssets();

			mWordLabel = (TextView) findViewById(R.id.lbl_word);
			mWordLabel.setText("");

			mTranscriptLabel = (TextView) findViewById(R.id.lbl_transcript);
			mTranscriptLabel.setText("");
			Typeface font = getFont(this, FONT_FREESANS);
			if (font != null) {
				mTranscriptLabel.setTypeface(font);
			}

			if (mIdentifyMode) {
				mTranscriptLabel.setVisibility(View.GONE);
			}
			mTenseIndicator = (ImageView) findViewById(R.id.tense_indicator);
			mTenseIndicator.setImageResource(mUsePastTense ? R.drawable.verb_past : R.drawable.verb_simple);
			if ((mLesson != null) && (!mLesson.irregular_verbs)) {
				mTenseIndicator.setVisibility(View.GONE);
			}

			mProgressMeter = (ImageView) findViewById(R.id.progress_meter);

			View.OnClickListener sound_replayer = new ReplaySoundClickListener();
			findViewById(R.id.speak_speaker).setOnClickListener(sound_replayer);
			findViewById(R.id.lbl_board).setOnClickListener(sound_replayer);
			if (mIsFixingMode) {
				findViewById(R.id.speak_questionmark).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.speak_questionmark).setOnClickListener(sound_replayer);
			}

			mSounds = new int[NR_SOUNDS];
			mSoundPool = new SoundPool(NR_SOUNDS, AudioManager.STREAM_MUSIC, 0);
			mSounds[SOUND_CORRECT] = mSoundPool.load(getApplicationContext(), R.raw.snd_correct, 1);
			mSounds[SOUND_FAILED] = mSoundPool.load(getApplicationContext(), R.raw.snd_failed, 1);

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mHeaderImage = (ImageView) findViewById(R.id.header_image);

			// draw the first lesson step:
			startGame();
		}
	}

	@Override
	protected void onPause() {
		// stop timer:
		if (mTimer != null) {
			mTimer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// music player:
		super.onResume();
		if (mMediaPlayer == null) {
			// resurrect music player again:
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		if (mIsGameStarted) {
			// resume timer:
			if (!mIsFixingMode) { // no timers in "fixing mode"
				if (mTimer != null) {
					mTimer.start();
				}
			}
		}
	}

	private void startGame() {
		// for logging:
		mUserAnswers = new ArrayList<UserAnswer>(30);

		// init cards queue:
		if (!mIsFixingMode) { // no question queue is needed in "fixing mode"
			int cardCnt = mLesson.getCardCount();
			mCardQueue = new LinkedList<Integer>();
			for (int i = 0; i < cardCnt; i++) {
				mCardQueue.add(i);
			}
			Collections.shuffle(mCardQueue);
		}

		mTotalStepsPassed = 0;
		mIsGameStarted = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && !mIsGameStarted) {
			initProgressMeter();

			// init layout params of the cards and of the card table
			int tbl_w = mCardTable.getWidth();
			int tbl_h = mCardTable.getHeight();
			int tbl_margin;
			int item_w;
			mPortraitTable = (tbl_h > tbl_w);
			if (mPortraitTable) {
				tbl_margin = (tbl_w * 3 < tbl_h * 2) ? (tbl_w / 66) : (tbl_h / 100);
				item_w = (tbl_w * 3 < tbl_h * 2) ? ((tbl_w - 4 * tbl_margin) / 2) : ((tbl_h - 6 * (tbl_margin)) / 3);
			} else {
				tbl_margin = (tbl_w * 2 < tbl_h * 3) ? (tbl_w / 100) : (tbl_h / 66);
				item_w = (tbl_w * 2 < tbl_h * 3) ? ((tbl_w - 6 * tbl_margin) / 3) : ((tbl_h - 4 * (tbl_margin)) / 2);
			}
			mLpRow = new TableRow.LayoutParams(item_w, item_w, 0);
			mLpRow.setMargins(tbl_margin, tbl_margin, tbl_margin, tbl_margin);

			// adjust lesson icon and corresponding line width to the new width of the header image:
			if (mHeaderImage != null) {
				int header_width = mHeaderImage.getWidth();
				LinearLayout left_bar = (LinearLayout) findViewById(R.id.left_bar);
				RelativeLayout.LayoutParams left_bar_params = (RelativeLayout.LayoutParams) left_bar.getLayoutParams();
				left_bar_params.width = header_width;
				left_bar.setLayoutParams(left_bar_params);
			}

			nextLessonStep();
			mIsGameStarted = true;
		}
	}

	protected void nextLessonStep() {
		// get the next random card from the shuffled queue:
		// unless in "fixing mode"
		mIsFailureDetected = false;
		mWillGotoNextStep = false;
		boolean is_game_end = false;
		if (mIsFixingMode) {
			is_game_end = mFixingQuestions.isAfterLast();
		} else { // normal game
			mCurrentCardIdx = mCardQueue.poll();
			is_game_end = (mCurrentCardIdx == null);
		}
		if (is_game_end) {
			// Game is Over, switch to "ScoreActivity":
			Intent i = new Intent(this, ScoreActivity.class);
			i.putExtra(IK_FIXING_MODE, mIsFixingMode);
			int failuresCount = 0;
			int totalTime = 0;
			for (UserAnswer ua : mUserAnswers) {
				failuresCount += (ua.isCorrect() ? 0 : 1);
				totalTime += ua.time;
			}
			if (!mIsFixingMode) {
				// normal game
				// store test results in database for future reference:
				if (GameDefinition.getInstance().statisticsEnabled) {
					StatisticsDbAdapter db = new StatisticsDbAdapter(this);
					long test_id = db.storeTestResults(mUserAnswers, mLesson.id, failuresCount, totalTime, mUsePastTense);
					db.close();
					i.putExtra(IK_TEST_ID, test_id);
				}
			} else {
				i.putExtra(IK_TEST_ID, mTestId);
				i.putExtra(IK_LESSON_ID, mFixingLessonId);
			}
			// count failure rate
			i.putExtra(IK_TOTAL_STEPS, mUserAnswers.size());
			i.putExtra(IK_FAILURES_COUNT, failuresCount);
			i.putExtra(IK_TOTAL_TIME, totalTime);
			double failure_ratio;
			if (mIsFixingMode) {
				failure_ratio = 1.0 - ((double) failuresCount / mTotalStepsPassed);
			} else {
				failure_ratio = (double) mLesson.getCardCount() / mTotalStepsPassed;
			}
			i.putExtra(ScoreActivity.FAILURE_RATIO, failure_ratio);

			i.putExtra(ScoreActivity.GAME_TYPE, GameActivity.class); // return to the right type of activity, please

			i.putExtra(MainMenuActivity.LESSON_IDX, mCurrentLessonIdx);
			i.putExtra(USE_PAST_TENSE, mUsePastTense);
			startActivity(i);
			return; // do not execute the rest of the code
		}
		if (mIsFixingMode) {
			try {
				int lesson_id = mFixingQuestions.getInt(StatisticsDbAdapter.CIDX_LESSON_ID);
				if ((mLesson == null) || (mLesson.id != lesson_id)) {
					mLesson = GameDefinition.getInstance().getLessonById(lesson_id);
				}
				mCurrentCardIdx = mLesson.getCardIdxByName(mFixingQuestions.getString(StatisticsDbAdapter.CIDX_QUESTION));
				mUsePastTense = (mFixingQuestions.getInt(StatisticsDbAdapter.CIDX_TENSE) == Test.TENSE_PAST);
				mTenseIndicator.setImageResource(mUsePastTense ? R.drawable.verb_past : R.drawable.verb_simple);
				mTenseIndicator.setVisibility(mLesson.irregular_verbs ? View.VISIBLE : View.GONE);

				mFixingQuestions.moveToNext();
			} catch (RuntimeException e) {
				// no such lesson exists
				Log.e(TAG, "No such lesson or question!");
				Toast.makeText(this, R.string.lesson_not_exist, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}

		mCurrentCard = mLesson.getCard(mCurrentCardIdx);

		// select random cards for the table:
		List<Integer> cards = mLesson.getRandomCards(6, mCurrentCardIdx);

		TableRow row;

		// create and fill the card table with the images:
		if (!mIsGameStarted) {
			mCardTable.removeAllViews();
		}
		int idx = 0;
		int row_cnt = (mPortraitTable) ? 3 : 2;
		for (int j = 0; j < row_cnt; j++) {
			if (!mIsGameStarted) {
				row = new TableRow(this);
				row.setGravity(Gravity.CENTER);
				row.setLayoutParams(mLpTbl);
				mCardTable.addView(row);
			} else {
				row = (TableRow) mCardTable.getChildAt(j);
			}
			int col_cnt = (mPortraitTable) ? 2 : 3;
			for (int i = 0; i < col_cnt; i++) {
				ImageView img;
				if (!mIsGameStarted) {
					img = new ImageView(this);
					img.setLayoutParams(mLpRow);
					img.setBackgroundResource(R.drawable.card_border);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img.setOnClickListener(mClickListener);
					row.addView(img);
				} else {
					img = (ImageView) row.getChildAt(i);
					img.setClickable(true);
					img.clearAnimation();
				}
				Card card = mLesson.getCard(cards.get(idx));
				img.setTag(card);
				try (InputStream card_stream = mAM.open(card.picture)) {
					BitmapDrawable card_img = new BitmapDrawable(getResources(), card_stream);
					img.setImageDrawable(card_img);
				} catch (IOException e) {
					img.setImageResource(R.drawable.missing_square);
				}
				idx++;
			}
		}
		mCardTable.invalidate();

		// display question text:
		if (mIdentifyMode) {
			// identify mode - display Czech noun that the user is going to hear
			mWordLabel.setText(mCurrentCard.getLabel(true, mUsePastTense));
			mTranscriptLabel.setText(""); // no phonetic transcription
		} else {
			// speak mode - displays English words
			String[] words = mCurrentCard.getLabel(false, mUsePastTense).split("\\[", 2);
			mWordLabel.setText((words.length > 0) ? words[0].trim() : "");
			mTranscriptLabel.setText((words.length > 1) ? ("[" + words[1].substring(0, words[1].length() - 1) + "]") : "");
		}

		// play the sound of the current lesson, preceded by invitation message at the beginning
		if (mTotalStepsPassed == 0) {
			playInvitationMessageAndSound(mCurrentCard.getSound(mIdentifyMode, mUsePastTense));
		} else {
			playSound(mCurrentCard.getSound(mIdentifyMode, mUsePastTense));
		}

		// start the timer (this doesn't make sense in "fixing mode")
		if (!mIsFixingMode) {
			mTimer.start();
		}
	}

	/**
	 * Plays the invitation message, followed by the given sound.
	 */
	private void playInvitationMessageAndSound(final String filename) {

		// select the invitation message according to the tense:
		try (AssetFileDescriptor snd_fd = getResources().openRawResourceFd(mUsePastTense ? R.raw.invitation_identify2 : R.raw.invitation_identify)) {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(snd_fd.getFileDescriptor(), snd_fd.getStartOffset(), snd_fd.getLength());
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Plays the current sound when the invitation message has been spoken
					playSound(filename);
				}
			});
			mMediaPlayer.start();
		} catch (IOException e) {
			// There was a problem with MediaPlayer, play the sound anyway:
			playSound(filename);
		}
	}

	/* Plays the given file. */
	private boolean playSound(final String filename) {
		mMediaPlayer.setOnCompletionListener(null);
		boolean played = false;
		if (filename == null) {
			played = false;
		} else {
			mMediaPlayer.reset();
			try (AssetFileDescriptor snd_fd = getAssets().openFd(filename)) {
				mMediaPlayer.setDataSource(snd_fd.getFileDescriptor(), snd_fd.getStartOffset(), snd_fd.getLength());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				played = true;
			} catch (IOException ioe) {
				// the sound could not be played, report it via the return value
			}
		}
		return played;
	}

	@Override
	protected void onStop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		if (mFixingQuestions != null) {
			mFixingQuestions.close();
		}
		super.onDestroy();
	}

	private void initProgressMeter() {

		// determine progress increment:
		float meter_width = mProgressMeter.getWidth();
		float icon_width = mProgressMeter.getDrawable().getIntrinsicWidth();
		int step = (int) ((meter_width - icon_width - icon_width) / ((mIsFixingMode) ? mFixingQuestions.getCount() : mLesson.getCardCount()));

		mProgressMeter.setPadding(0, 0, 0, 4);
		mProgressMeter.setTag(Integer.valueOf(step)); // use TAG to store the step value
	}

	private void moveProgressMeter() {
		int curr = mProgressMeter.getPaddingLeft();
		mProgressMeter.setPadding(curr + ((Integer) mProgressMeter.getTag()).intValue(), 0, 0, 4);
		mProgressMeter.invalidate();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (mWillGotoNextStep) {
			mTotalStepsPassed++;
			nextLessonStep();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	private void showCorrectCard() {
		Animation anim_wrong = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clicked_wrong);
		Animation anim_correct = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_correct);
		anim_correct.setAnimationListener(this);
		mWillGotoNextStep = true;

		int nRows = mCardTable.getChildCount();
		for (int i = 0; i < nRows; i++) {
			TableRow row = (TableRow) mCardTable.getChildAt(i);
			int nCols = row.getChildCount();
			for (int j = 0; j < nCols; j++) {
				ImageView iv = (ImageView) row.getChildAt(j);
				iv.setClickable(false);
				final Card card_clicked = (Card) iv.getTag();
				if (card_clicked == mCurrentCard) {
					iv.startAnimation(anim_correct);
				} else {
					iv.startAnimation(anim_wrong);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	private final class ReplaySoundClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mIdentifyMode) {
				// identify mode:
				playSound(mCurrentCard.getSound(true, mUsePastTense));
				if (R.id.speak_questionmark == v.getId() && !mIsFixingMode) {
					// skip this card and move to the end of the queue:
					mCardQueue.add(mCurrentCardIdx);
					showCorrectCard();
				}
			} else {
				// speak mode
				if (R.id.speak_questionmark == v.getId() && !mIsFixingMode) {
					// play the answer as a hint
					if (!playSound(mCurrentCard.getSound(true, mUsePastTense))) {
						// unless there is no such file, then skip the card and show the correct one
						mCardQueue.add(mCurrentCardIdx);
						showCorrectCard();
					}
					mIsFailureDetected = true; // a hint counts as a failure, the answer will not be recorded as correct
				} else {
					// replay the question sound
					playSound(mCurrentCard.getSound(false, mUsePastTense));
				}
			}
		}
	}

	private final class CardOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (mWillGotoNextStep) {
				return; // the step is over, the cards are on their way out
			}
			Card card_clicked = (Card) v.getTag();

			int time = 0;
			if (mTimer != null) {
				time = mTimer.stop(); // stop timer, obtain elapsed time
			}

			String main_text = mCurrentCard.name_en;
			if (mUsePastTense) {
				main_text = mCurrentCard.name_en_past;
			}
			if (main_text == null || main_text.equals("")) {
				main_text = mCurrentCard.name_cs; // fall back to the Czech name
			}

			UserAnswer ua = new UserAnswer(main_text, card_clicked.name_cs, time);

			Animation anim;
			if (card_clicked == mCurrentCard) {
				// user selected correctly (update lesson progress meter and total number of correctly identified images)
				anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clicked_correct);
				anim.setAnimationListener(GameActivity.this);
				mSoundPool.play(mSounds[SOUND_CORRECT], 1, 1, 1, 0, 1);

				if (mIsFailureDetected) {
					// even if answered correctly, previously, there was something wrong, so
					// insert this card back to the queue once again:
					if (!mIsFixingMode) {
						mCardQueue.add(mCurrentCardIdx);
					} else {
						// in fixing mode, the question has been fixed, the progress meter should move a step:
						moveProgressMeter();
					}
				} else {
					// this was a _correct_ card, so update statistics (including time spent) and proceed to the next step:
					ua.result = UserAnswer.RESULT_OK;
					mUserAnswers.add(ua);
					moveProgressMeter();
				}
				mWillGotoNextStep = true;
			} else {
				// incorrect matching (update statistics)
				if (!mIsFailureDetected) {
					// first wrong click for this question, record the failure
					ua.result = UserAnswer.RESULT_FAILED;
					mUserAnswers.add(ua);
				}
				mIsFailureDetected = true;
				anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clicked_wrong);
				mSoundPool.play(mSounds[SOUND_FAILED], 1, 1, 1, 0, 1);
			}
			v.startAnimation(anim);
			v.setClickable(false); // disable repeated (simultaneous?) clicking on this item during this "level" of the game
		}
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, (mIsFixingMode ? MainMenuActivity.class : GameSelectionActivity.class));
		i.putExtra(MainMenuActivity.LESSON_IDX, mCurrentLessonIdx);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
