/*
 * Shows a lesson's verb cards one at a time: a square picture plus simple, past and participle
 * forms in two languages, with an optional switcher page of examples. Flings, arrow buttons, label
 * taps and the record button all go through one click listener and one gesture detector. Moving to
 * a card starts a fling animation; when it ends, onAnimationEnd fills the views and queues sounds.
 * In pronunciation mode a RecordingTask records five seconds from the microphone, plays the card's
 * original sounds, pauses, then plays the recording back. While mRecordingTask is non-null, clicks
 * and flings are ignored; the task clears the field when it finishes or is cancelled.
 */
package cz.dorvaria.game;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class ListingVerbsActivity extends GameAbstractActivity implements AnimationListener, OnCompletionListener {

	public static final String TAG = "ListingVerbsActivity";

	/**
	 * Five seconds, the same length as the mSamples buffer, so the playback wait covers the whole
	 * recording.
	 */
	private static final int RECORDER_DURATION = 5 * 1000;
	private static final int PLAYER_CHANNELS = AudioFormat.CHANNEL_OUT_MONO;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Pause in milliseconds, used before recording starts and again between the original sounds
	 * and the playback.
	 */
	private static final int RECORDER_PAUSE = 200;
	private static final int RECORDER_SAMPLERATE = 44100;

	Card mCurrentCard = null;
	/**
	 * Starts at -1 so that the first loadNextScreen(true) moves to card 0.
	 */
	private int mCurrentCardIdx = -1; // the first screen moves on to card 0
	GestureDetector mGestureDetector;
	private ImageView mImage;
	private TextView mTxtEnSimple, mTxtEnPast, mTxtEnParticiple, mTxtCsSimple, mTxtCsPast,
			mTxtCsParticiple, mExSimple, mExPast, mExParticiple;
	private TextView[] mTexts;
	private View mExamples;
	private Lesson mLesson;
	private int mCurrentLessonIdx;
	private boolean mGameJustStarted;
	private ViewSwitcher mSwitcher;
	private Button mSwapperButton;
	private Button mRecordButton;

	/**
	 * 5 * 44100 = 220500 mono samples, which is five seconds of audio.
	 */
	private int mSamples = 5 * RECORDER_SAMPLERATE; // *5 seconds
	/**
	 * 220500 samples * 2 bytes = 441000 bytes, used as the buffer size for both AudioRecord and
	 * AudioTrack.
	 */
	private int mBufferSizeBytes = mSamples * 2; // 16 bit => 2x 8 bit
	/**
	 * Written by the recording phase of RecordingTask and read back by its playback phase.
	 */
	private short[] mAudioData = new short[mSamples]; // storage
	private boolean mLearnPronunciation;
	private RecordingTask mRecordingTask;

	private class GestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// A negative velocityX is a leftward fling, which loads the next card; a rightward
			// fling loads the previous one, wrapping at both ends.
			if (mRecordingTask == null) { // disable flings during recording/playing
				loadNextScreen(velocityX < 0);
			}
			return true;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// if the application was killed while inactive, restart it from the very beginning,
		// from the MainMenuActivity.
		if (mGameDef.getLessonCount() == 0) {
			Log.w(TAG,
					"Application was killed while inactive, restarting the app from scratch!");
			Intent i = new Intent(this, MainMenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			// Returning here skips all view setup, so none of the fields below are assigned.
			return;
		}

		setContentView(R.layout.activity_listing);

		// replace the content of the text_labels by the verbs layout
		((ViewGroup) findViewById(R.id.text_labels)).removeAllViews();
		LayoutInflater.from(this).inflate(R.layout.inner_verbs,
				(ViewGroup) findViewById(R.id.text_labels));

		forceKeepScreenOrientation();
		mGestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());

		// True when this screen runs in pronunciation mode; this decides which of the record
		// button and the swapper wrapper is hidden.
		mLearnPronunciation = getIntent().getBooleanExtra(ListingActivity.PRONOUNCE, false);

		mImage = (ImageView) findViewById(R.id.card);
		mTxtEnSimple = (TextView) findViewById(R.id.text_en_simple);
		mTxtEnPast = (TextView) findViewById(R.id.text_en_past);
		mTxtEnParticiple = (TextView) findViewById(R.id.text_en_participle);
		mTxtCsSimple = (TextView) findViewById(R.id.text_cs_simple);
		mTxtCsPast = (TextView) findViewById(R.id.text_cs_past);
		mTxtCsParticiple = (TextView) findViewById(R.id.text_cs_participle);

		mExamples = findViewById(R.id.examples);
		mExSimple = (TextView) findViewById(R.id.example_simple);
		mExPast = (TextView) findViewById(R.id.example_past);
		mExParticiple = (TextView) findViewById(R.id.example_participle);
		mSwapperButton = (Button) findViewById(R.id.button_swapper);
		mRecordButton = (Button) findViewById(R.id.button_record);

		mTexts = new TextView[] { mTxtEnSimple, mTxtEnPast, mTxtEnParticiple, mTxtCsSimple,
				mTxtCsPast, mTxtCsParticiple };

		// set font to the top-level view
		Typeface font = getFont(this, FONT_FREESANS);
		if (font != null) {
			for (TextView tv : mTexts) {
				tv.setTypeface(font);
			}
		}

		// Pronunciation mode keeps the record button but hides the wrapper holding the
		// words/examples swapper; listing mode hides the record button instead.
		if (mLearnPronunciation) {
			mRecordButton.setSoundEffectsEnabled(false); // disable button click sound
			if (mSwapperButton != null) {
				((View) mSwapperButton.getParent()).setVisibility(View.GONE); // swapper button
			}
		} else {
			mRecordButton.setVisibility(View.GONE);
			// hide only parent layout wrapper which is needed only for layout purposes
			if (mRecordButton.getParent() instanceof RelativeLayout) {
				((View) mRecordButton.getParent()).setVisibility(View.GONE);
			}
		}

		// In pronunciation mode with pronunciationShowText off, the English forms start hidden;
		// showTexts reveals them only when the task plays the originals.
		hideTexts();

		// disable default gesture - we use custom one
		((GestureOverlayView) findViewById(R.id.full_screen)).setGestureVisible(false);

		OnClickListener btn_listener = new OnClickListener() {

			public void onClick(View v) {

				// disable clicks during recording/playing
				if (mRecordingTask != null) {
					return;
				}

				// The arrows are matched by id, while the labels and the swapper are matched by
				// the view objects held in fields.
				if (R.id.bigarrow_next == v.getId()) {
					loadNextScreen(true);
				} else if (R.id.bigarrow_prev == v.getId()) {
					loadNextScreen(false);
				} else {
					if (v == mTxtEnSimple) { // compare the views themselves instead of their ids
						// The second argument selects the form: 1 is simple, 2 is past and 3 is
						// participle, matching the row that was tapped.
						speakImage(false, 1);
					} else if (v == mTxtEnPast) {
						speakImage(false, 2);
					} else if (v == mTxtEnParticiple) {
						speakImage(false, 3);
					} else if (v == mTxtCsSimple) {
						speakImage(true, 1);
					} else if (v == mTxtCsPast) {
						speakImage(true, 2);
					} else if (v == mTxtCsParticiple) {
						speakImage(true, 3);
					} else if (R.id.button_record == v.getId()) {
						startRecordingTask();
					} else if (v == mSwapperButton) {
						if (mSwitcher == null) {
							return;
						}
						
						mSoundPlayer.stopPlayingIfCan(); // do not interrupt, we just prioritize
															// the new request
						
						mSwitcher.showNext();
						// The label reads 2/2 while the examples page is showing and 1/2 while the
						// word forms are showing.
						mSwapperButton.setText(mSwitcher.getCurrentView() == mExamples ? "2/2" : "1/2");
					}
				}
			}
		};

		OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		};

		findViewById(R.id.bigarrow_next).setOnClickListener(btn_listener);
		findViewById(R.id.bigarrow_prev).setOnClickListener(btn_listener);
		mImage.setOnClickListener(btn_listener);
		mRecordButton.setOnClickListener(btn_listener);
		if (mSwapperButton != null) {
			mSwapperButton.setOnClickListener(btn_listener);
		}

		// Hookup a listener to our viewswitcher to speak each time a new view is flipped.
		mSwitcher = (ViewSwitcher) findViewById(R.id.switcher_words_examples);
		if (mSwitcher != null) {
			// Once the switcher's incoming animation ends, the sounds for the page now visible are
			// queued, either the word forms or the examples.
			mSwitcher.getInAnimation().setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					sayThreeSounds();
				}
			});
		}

		for (TextView tv : mTexts) {
			tv.setOnClickListener(btn_listener);
		}

		mImage.setOnTouchListener(gestureListener);
		findViewById(R.id.full_screen).setOnTouchListener(gestureListener);
		findViewById(R.id.bigarrow_next).setOnTouchListener(gestureListener);
		findViewById(R.id.bigarrow_prev).setOnTouchListener(gestureListener);

		// Defaults to lesson 0 when the intent has no index.
		mCurrentLessonIdx = getIntent().getIntExtra(MainMenuActivity.LESSON_IDX, 0);
		mLesson = mGameDef.getLesson(mCurrentLessonIdx);

		mLessonName = (TextView) findViewById(R.id.lesson_name);
		if (mLessonName != null) {
			mLessonName.setTypeface(mFontAmatic);
			mLessonName.setText(mLesson.name);
		}

		// The intro sound depends on the mode; sounds queued later for the first card are added
		// after it.
		mSoundPlayer.playRawFile(getResources().openRawResourceFd(
				mLearnPronunciation ? R.raw.invitation_pronounce : R.raw.invitation_listing));

		// mGameJustStarted makes the first card appear without a fling animation; mIsGameStarted
		// stops later focus gains from loading another card.
		mGameJustStarted = true;
		mIsGameStarted = false;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only once, on the first focus gain, because the image has its real width and height
		// only after layout.
		if (hasFocus && !mIsGameStarted) {

			int w = mImage.getWidth();
			int h = mImage.getHeight();
			// adjust the image size to be square
			int size = h > w ? w : h; // we set size to the smaller edge

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size, 0);
			lp.gravity = Gravity.CENTER; // center em on page
			mImage.setLayoutParams(lp);

			fixLessonNamePosition(true);

			// Loads card 0, since the index starts at -1.
			loadNextScreen(true);

			mIsGameStarted = true;
		}

	}

	@Override
	protected void onPause() {
		if (mRecordingTask != null) {
			// cancel(true) interrupts the task's sleeps, and the task's isCancelled checks then
			// end it early.
			mRecordingTask.cancel(true);
		}

		super.onPause();
	}

	protected void speakImage(boolean primaryLang, int past) {
		// The sound can be skipped, so it may be dropped in favour of later requests in the
		// player's queue.
		mSoundPlayer.enqueueSoundWhichCanBeSkipped(getActualSoundToBePlayed(primaryLang, past));
	}

	private String getActualSoundToBePlayed(boolean primaryLang, int past) {
		// The first argument is true only when the primary language was asked for and
		// pronunciation mode is off.
		return mCurrentCard.getSound(primaryLang && !mLearnPronunciation, past);
	}

	/**
	 * Load either next or previous screen. Previous one is loaded if fling to the right was
	 * recognized.
	 * 
	 * @param next
	 *            True to load the next screen, otherwise previous one is loaded.
	 */
	private void loadNextScreen(boolean next) {

		// Wraps in both directions. Example: with 4 cards, moving next from index 3 gives 4, which
		// becomes 0; moving previous from 0 gives -1, which becomes 3.
		mCurrentCardIdx += (next ? 1 : -1);

		if (mCurrentCardIdx >= mLesson.getCardCount()) {
			mCurrentCardIdx = 0;
		}
		if (mCurrentCardIdx < 0) {
			mCurrentCardIdx = mLesson.getCardCount() - 1;
		}
		mCurrentCard = mLesson.getCard(mCurrentCardIdx);

		// The first card is shown directly; every later card waits for the fling animation, whose
		// onAnimationEnd calls showCurrentImages.
		if (mGameJustStarted) {
			showCurrentImages();
			mGameJustStarted = false;
		} else {
			mSoundPlayer.stopPlayingIfCan(); // do not interrupt, we just prioritize the new request
			Animation a = AnimationUtils.loadAnimation(getApplicationContext(),
					next ? R.anim.card_fling_left : R.anim.card_fling_right);
			a.setAnimationListener(this);
			mImage.startAnimation(a);
			if (mExamples != null && mSwitcher.getCurrentView() == mExamples) {
				mExamples.startAnimation(a);
			} else {
				mImage.startAnimation(a);
			}
		}
	}

	/**
	 * Receives the end of the card fling animation registered in loadNextScreen, and only then
	 * swaps in the new card's content.
	 */
	public void onAnimationEnd(Animation animation) {
		showCurrentImages();
	}

	private void showCurrentImages() {
		String imagefile = mCurrentCard.picture;

		if (mLearnPronunciation) {
			// In pronunciation mode, the end of a sound reaches onCompletion, which starts
			// recording in modes 2 and 3.
			mSoundPlayer.setOnCompletionListener(this);
		}
		// Listing mode and pronunciation mode 3 read the three forms aloud as soon as the card
		// appears.
		if (!mLearnPronunciation || (mGameDef.pronunciationMode == 3)) {
			sayThreeSounds();
		}

		mTxtEnSimple.setText(mCurrentCard.name_en);
		mTxtEnPast.setText(mCurrentCard.name_en_past);
		mTxtEnParticiple.setText(mCurrentCard.name_en_participle);
		mTxtCsSimple.setText(mCurrentCard.name_cs);
		mTxtCsPast.setText(mCurrentCard.name_cs_past);
		mTxtCsParticiple.setText(mCurrentCard.name_cs_participle);

		if (mExSimple != null) {
			mExSimple.setText(mCurrentCard.example_en);
			mExPast.setText(mCurrentCard.example_en_past);
			mExParticiple.setText(mCurrentCard.example_en_participle);
		}

		// Re-hides the English forms for each new card, so the learner hears the original before
		// seeing the text.
		hideTexts();

		setImageToView(mImage, imagefile);

		// Mode 2 starts recording when the card appears, except on the first card, because
		// mGameJustStarted is still true during that first call.
		if (mLearnPronunciation && (mGameDef.pronunciationMode == 2) && !mGameJustStarted) {
			startRecordingTask();
		}
	}

	public void onCompletion(MediaPlayer mp) {
		// When recording is already running, startRecordingTask does nothing.
		if (mLearnPronunciation && ((mGameDef.pronunciationMode == 2) || (mGameDef.pronunciationMode == 3))) {
			startRecordingTask();
		}
	}

	/**
	 * Runs the record, original, pause and playback cycle in the background and reports each phase
	 * to the UI thread with codes 0 to 4 through publishProgress.
	 */
	private final class RecordingTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, stopping any queued sound before the
			// microphone opens.
			mSoundPlayer.forceStopPlaying();
		}

		@Override
		protected Void doInBackground(Void... args) {

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			try {
				Thread.sleep(RECORDER_PAUSE);
			} catch (InterruptedException e) {
			}

			// The buffer holds the whole five seconds, 441000 bytes.
			AudioRecord soundRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_ENCODING, mBufferSizeBytes);

			int samplesReadSum = 0;

			publishProgress(0); // 0 => record started
			
			soundRecorder.startRecording();
			debLog("recording started");
			
			// read returns the number of samples it wrote, so the offset advances until all 220500
			// samples are filled.
			while (samplesReadSum < mSamples) {
				samplesReadSum += soundRecorder
						.read(mAudioData, samplesReadSum, mSamples - samplesReadSum);
			}

			debLog("samples read: " + samplesReadSum);
			soundRecorder.stop();
			soundRecorder.release();

			publishProgress(1); // 1 => record finished

			// check if there is no need to continue
			if (isCancelled()) {
				debLog("interrupted during recording");
				return null;
			}

			// wake this thread as soon as the original sound finishes playing
			final Thread taskThread = Thread.currentThread();
			// The sounds queued by progress code 2 end by calling this listener, which interrupts
			// the 30-second sleep below so the task continues at once.
			mSoundPlayer.setOnCompletionListener(new OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					taskThread.interrupt();
				}
			});

			// 2) listen to original
			publishProgress(2); // 2 => start of the playback of the original sound

			debLog("playback original");

			// sleep until the mp3 completes, or until 30s expire
			try {
				// This 30-second sleep is an upper bound, ended early either by the completion
				// listener or by cancel(true); the catch tells the two apart with isCancelled.
				Thread.sleep(30 * 1000);
			} catch (InterruptedException e) {
				debLog("interrupted in sleep()/playback original mp3 "
						+ (isCancelled() ? "(by user)" : "(by mp3 completion)"));
			}
			mSoundPlayer.setOnCompletionListener(null); // the sleep is over, later sounds wake no thread

			// check if there is no need to continue
			if (isCancelled()) {
				return null;
			}

			// 3) pause
			publishProgress(3); // 3 => pause

			try {
				Thread.sleep(RECORDER_PAUSE);
			} catch (InterruptedException e) {
				debLog("interrupted in sleep()/pause2");
			}

			// check if there is no need to continue
			if (isCancelled()) {
				return null;
			}

			// 4) listen your recording
			publishProgress(4); // 4 => playing the record

			// MODE_STATIC takes all the data through write before play starts, and the buffer is
			// the same 441000 bytes as the recorder's.
			AudioTrack soundPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, RECORDER_SAMPLERATE,
					PLAYER_CHANNELS, RECORDER_ENCODING, mBufferSizeBytes, AudioTrack.MODE_STATIC);
			// Writes only the samples actually recorded, samplesReadSum, from the start of
			// mAudioData.
			int samples = soundPlayer.write(mAudioData, 0, samplesReadSum);
			soundPlayer.play();

			debLog("playback of " + samples + " samples started");

			// wait while the recording is played back
			try {
				// Waits the same five seconds that were recorded, because play does not block.
				Thread.sleep(RECORDER_DURATION);
			} catch (InterruptedException e) {
				debLog("interrupted in sleep()/playback recorded");
			}

			debLog("wait for playback completed");

			soundPlayer.stop();
			soundPlayer.release();

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			// Code 3, the pause, has no case here, so the button keeps the drawable set for code
			// 2.
			switch (progress[0]) {
				// 0 => record started
				case 0:
					setDrawableToRecordingButton(R.drawable.blinking_record_button);
					break;

				// 1 => record finished
				case 1:
					setDrawableToRecordingButton(R.drawable.microphone_record_white);
					break;

				// 2 => start of the playback of the original sound
				case 2:
					setDrawableToRecordingButton(R.drawable.microphone_play_orig);

					// do not cancel current sound at the first card label
					mSoundPlayer.enqueueSoundWhichCanBeInterruptedButNotSkipped(
							getActualSoundToBePlayed(true, 1), true);

					// cancel current sound on subsequent card labels
					mSoundPlayer.enqueueSoundWhichCanBeInterruptedButNotSkipped(
							getActualSoundToBePlayed(true, 2), false);

					mSoundPlayer.enqueueSoundWhichCanBeInterruptedButNotSkipped(
							getActualSoundToBePlayed(true, 3), false);

					// Reveals the English forms just as their original sounds are queued.
					showTexts();

					break;

				// 4 => playing the record
				case 4:
					setDrawableToRecordingButton(R.drawable.microphone_play_recorded);
					break;
			}
		}

		@Override
		protected void onPostExecute(Void arg) {

			// Restores the idle red microphone and clears mRecordingTask, which allows clicks,
			// flings and new recordings again.
			setDrawableToRecordingButton(R.drawable.microphone_record_red);
			mRecordingTask = null;
		}

		@Override
		protected void onCancelled() {
			// A cancelled task resets the button and the field in the same way as a finished one.
			onPostExecute(null);
		}

		private void debLog(String s) {
		}

	}

	private void startRecordingTask() {
		// Only one task at a time; while one is running, calls from clicks or onCompletion are
		// ignored.
		if (mRecordingTask == null) {
			mRecordingTask = new RecordingTask();
			mRecordingTask.execute();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onBackPressed() {

		// Returns to game selection with the same lesson index, clearing the activities above it
		// from the stack.
		Intent intent = new Intent(this, GameSelectionActivity.class);
		intent.putExtra(MainMenuActivity.LESSON_IDX, mCurrentLessonIdx); // pass index of the lesson
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	void setDrawableToRecordingButton(int id) {

		// Index 3 of getCompoundDrawables is the bottom drawable; its bounds are copied because
		// setCompoundDrawables uses each drawable's bounds as they are.
		Rect bounds = mRecordButton.getCompoundDrawables()[3].getBounds();
		Drawable d = getResources().getDrawable(id);
		d.setBounds(bounds);
		mRecordButton.setCompoundDrawables(null, null, null, d); // null to replace only bottom

		// The blinking drawable is an AnimationDrawable, and it animates only after start is
		// called.
		if (id == R.drawable.blinking_record_button) {
			((AnimationDrawable) d).start();
		}
	}

	private void hideTexts() {

		// hide the english texts only in pronunciation mode when the game doesn't show them
		if (!mLearnPronunciation || mGameDef.pronunciationShowText) {
			return;
		}
		mTxtEnSimple.setVisibility(View.INVISIBLE);
		mTxtEnPast.setVisibility(View.INVISIBLE);
		mTxtEnParticiple.setVisibility(View.INVISIBLE);
	}

	private void showTexts() {

		// Uses the same condition as hideTexts, so texts are shown only where they were hidden.
		if (!mLearnPronunciation || mGameDef.pronunciationShowText) {
			return;
		}

		mTxtEnSimple.setVisibility(View.VISIBLE);
		mTxtEnPast.setVisibility(View.VISIBLE);
		mTxtEnParticiple.setVisibility(View.VISIBLE);
	}

	private void sayThreeSounds() {
		// The examples page queues the example sounds; the word-forms page, or a layout without a
		// switcher, queues the three verb form sounds, each after the current one.
		if (mSwitcher != null && mSwitcher.getCurrentView() == mExamples) {
			mSoundPlayer.enqueueSoundWhichCanBeInterruptedButNotSkipped(mCurrentCard.ex_sound_en,
					false);
			mSoundPlayer.enqueueSoundWhichCanBeInterruptedButNotSkipped(
					mCurrentCard.ex_sound_en_past, false);
			mSoundPlayer.enqueueSoundWhichCanBeInterruptedButNotSkipped(
					mCurrentCard.ex_sound_en_participle, false);
		} else {
			mSoundPlayer.enqueueSoundWhichCanBeInterruptedButNotSkipped(mCurrentCard.sound_en,
					false);
			mSoundPlayer.enqueueSoundWhichCanBeInterruptedButNotSkipped(mCurrentCard.sound_en_past,
					false);
			mSoundPlayer.enqueueSoundWhichCanBeInterruptedButNotSkipped(
					mCurrentCard.sound_en_participle, false);
		}
	}
}
