/*
 * Pages through the cards of one lesson, showing each card's picture and texts and playing its
 * sound, with arrow buttons, text taps and horizontal flings driving navigation. In pronunciation
 * mode it also runs a background task that records the learner from the microphone, plays the
 * card's original sound, and then plays the recording back. The card index, the current card and
 * the recording task are shared between UI callbacks and that task, and while a task exists,
 * clicks and flings are ignored. The first card appears only after the window first gains focus,
 * which also squares the image view.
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
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Listens to the card fling animation so the new card is shown when it ends, and to sound
 * completion so recording can start after a card's sound in pronunciation modes 2 and 3.
 */
public class ListingActivity extends GameAbstractActivity implements Animation.AnimationListener, MediaPlayer.OnCompletionListener 
{
	public static final String TAG = "ListingActivity";

    GestureDetector mGestureDetector;
	private ImageView       mImage;
	/**
	 * Intent extra key; a true boolean under it switches this screen into pronunciation learning.
	 */
	public static final String PRONOUNCE = "PRONOUNCE";
	private Lesson mLesson;
	private int mCurrentLessonIdx;
	Card		mCurrentCard = null;
	/**
	 * Kept within 0 to cardCount-1 by loadNextScreen; it is set to -1 just before the first
	 * forward step so that step lands on 0.
	 */
	private int mCurrentCardIdx = 0;
	/**
	 * True until the first card is shown, so that card appears without animation and does not
	 * auto-start recording in mode 2.
	 */
	private boolean mGameJustStarted;
	private TextView 		mText1;
	private TextView 		mText2;
	private Button      mRecordButton;  
	private boolean			mIdentifyMode;
	private boolean			mLearnPronunciation;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Check if the activity was recreated by the system with no data
        if( mGameDef.getLessonCount() == 0 )
        {
        	// In this case no layout is set and the remaining setup is skipped; the main menu is
        	// started with CLEAR_TOP instead.
        	Log.w(TAG, "Application was killed while inactive, restarting the app from scratch!");
        	
            Intent intent = new Intent(this, MainMenuActivity.class);
        	intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity(intent);
        }
        else
        {
        	setContentView(R.layout.activity_listing);
        	forceKeepScreenOrientation();
        	
            mGestureDetector = new GestureDetector
            		(getApplicationContext(), new GestureListener());

            mIdentifyMode = mGameDef.isIdentifyMode();
    		mLearnPronunciation = getIntent().getBooleanExtra(PRONOUNCE, false);
    		
        	mImage 			= (ImageView)findViewById(R.id.card);
        	mText1 			= (TextView)findViewById(R.id.text1);
        	mText2 			= (TextView)findViewById(R.id.text2);
        	
        	// When the layout has a swapper button, its whole parent container is removed from
        	// layout, not just the button.
        	if( findViewById(R.id.button_swapper) != null )
        	{
        		((View)findViewById(R.id.button_swapper).getParent()).setVisibility(View.GONE);
        	}
        	
        	mRecordButton = (Button) findViewById(R.id.button_record);
        	mRecordButton.setSoundEffectsEnabled(false);
        	
        	Typeface font = getFont(this, FONT_FREESANS );
        	
        	if( font != null )
        	{
        		mText1.setTypeface(font);
        		mText2.setTypeface(font);
        	}

            // Identify and pronunciation modes show a single centered text: text1 loses its
            // compound drawables and text2 is removed from layout.
            if( mIdentifyMode || mLearnPronunciation )
            {
            	mText1.setCompoundDrawables(null, null, null, null);
            	mText1.setGravity(Gravity.CENTER_HORIZONTAL);
            	mText2.setVisibility(View.GONE);
            }
            
            if( mLearnPronunciation == false )
            {
            	// INVISIBLE rather than GONE, so the button still takes its space in the layout.
            	mRecordButton.setVisibility(View.INVISIBLE);
            }
            
            hideTexts();
            
        	((GestureOverlayView) findViewById(R.id.full_screen)).setGestureVisible(false);
        	
        	View.OnClickListener btn_listener = new View.OnClickListener()
        	{
				@Override public void onClick(View v) 
				{
					// Every click is dropped while a recording task exists. The image is
					// registered too, but it matches no branch, so its clicks do nothing.
					if( mRecordingTask == null )
					{
						if( R.id.bigarrow_next == v.getId() )
							loadNextScreen(true);
						else if( R.id.bigarrow_prev == v.getId() )
							loadNextScreen(false);
						else if( R.id.text1 == v.getId() )
							speakImage(true);
						else if( R.id.text2 == v.getId() )
							speakImage();
						else if( R.id.button_record == v.getId() )
							startRecordingTask();
					}
				}
        	};
        	
        	View.OnTouchListener flingListener = new View.OnTouchListener() 
        	{
                public boolean onTouch(View v, MotionEvent event) 
                {
                    return mGestureDetector.onTouchEvent(event);
                }
            };
        	
        	findViewById(R.id.bigarrow_next).setOnClickListener(btn_listener);
        	findViewById(R.id.bigarrow_prev).setOnClickListener(btn_listener);
        	mImage.setOnClickListener(btn_listener);
        	mText1.setOnClickListener(btn_listener);
        	mText2.setOnClickListener(btn_listener);
        	mRecordButton.setOnClickListener(btn_listener);
        	
        	mImage.setOnTouchListener(flingListener);
        	findViewById(R.id.full_screen).setOnTouchListener(flingListener);
        	findViewById(R.id.bigarrow_next).setOnTouchListener(flingListener);
        	findViewById(R.id.bigarrow_prev).setOnTouchListener(flingListener);
        	
            // Get the Lesson index.
            mCurrentLessonIdx = getIntent().getIntExtra(MainMenuActivity.LESSON_IDX, 0);
            mLesson = mGameDef.getLesson(mCurrentLessonIdx);
            
            mLessonName = (TextView)findViewById(R.id.lesson_name);
            if( mLessonName != null )
            {
 	           	mLessonName.setTypeface(mFontAmatic);
 	           	mLessonName.setText(mLesson.name);
            }
            
            // Input invitation
            mSoundPlayer.playRawFile( getResources().openRawResourceFd( 
    				mLearnPronunciation ? R.raw.invitation_pronounce : R.raw.invitation_listing) );
            
            mGameJustStarted = true;
            // Leaves starting the game to the first onWindowFocusChanged with focus, when the view
            // sizes are known.
            mIsGameStarted = false;
        }
    }
    
    /**
     * Delayed game start
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
    	super.onWindowFocusChanged (hasFocus);
    	
    	// Runs only once per start; later focus changes keep the current card.
    	if( hasFocus && mIsGameStarted == false )
    	{
    		// In order to fix ImageView
    		int w = mImage.getWidth();
    		int h = mImage.getHeight();
    		// Uses the smaller side, so a 600x400 view becomes a 400x400 square, and weight 0
    		// keeps it from stretching.
    		int size = h > w ? w : h;

    		LinearLayout.LayoutParams llp = 
    				new LinearLayout.LayoutParams(size, size, 0.f);
    		llp.gravity = Gravity.CENTER;
    		mImage.setLayoutParams(llp);
    		fixLessonNamePosition(true);
    		
    		mCurrentCardIdx = -1;
    		loadNextScreen(true);
    		mIsGameStarted = true;
    	}
    }

    @Override
    protected void onPause() 
    {
    	// cancel(true) interrupts the task's thread, which cuts short any sleep it is in; the task
    	// checks isCancelled after each phase, but the microphone read loop runs to the end first.
    	if( mRecordingTask != null )
    	{
    		mRecordingTask.cancel(true);
    	}
    	
    	super.onPause();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener 
	{
	    @Override
        public boolean onFling(MotionEvent e1, 
        		MotionEvent e2, float velocityX, float velocityY) 
	    {
	        if( mRecordingTask == null )
	        	loadNextScreen(velocityX < 0.f);
	        return true;
	    }
	}
    
    protected void speakImage() 
    {
    	speakImage(false);
	}

    protected void speakImage(boolean primaryLang) 
    {
		mSoundPlayer.enqueueSoundWhichCanBeSkipped(getActualSoundToBePlayed(primaryLang));
	}
    
    private String getActualSoundToBePlayed(boolean primaryLang)
    {
		// Identify mode always gives sound_cs; otherwise sound_cs only for primaryLang outside
		// pronunciation mode. For example, tapping text2 in listing mode gives sound_en, and any
		// tap in pronunciation mode gives sound_en.
		return mIdentifyMode || (primaryLang && mLearnPronunciation == false) ? 
				mCurrentCard.sound_cs : mCurrentCard.sound_en;
    }
    
    private void loadNextScreen(boolean forward)
    {
    	mCurrentCardIdx += (forward ? 1 : -1);
    	// Wraps at both ends: with 5 cards, forward from 4 gives 0 and back from 0 gives -1, which
    	// becomes 4.
    	if( mCurrentCardIdx >= mLesson.getCardCount() )
    	{
    		mCurrentCardIdx = 0;
    	}

		if( mCurrentCardIdx < 0 )
    	{
    		mCurrentCardIdx = mLesson.getCardCount()-1;
    	}
		
		// The card is switched before the animation starts, so showCurrentImages in onAnimationEnd
		// reads the new card.
		mCurrentCard = mLesson.getCard(mCurrentCardIdx);
		
		if( mGameJustStarted )
			// Show images immediately
		{
			showCurrentImages();
			mGameJustStarted = false;
		}
		else
		{
			// Stops the current sound first; the new card's picture, texts and sound appear only
			// when the fling animation ends.
			mSoundPlayer.stopPlayingIfCan();
			Animation animation = AnimationUtils.loadAnimation(
	    			getApplicationContext(),
	    			forward ? R.anim.card_fling_left : R.anim.card_fling_right);
			animation.setAnimationListener(this);
	    	mImage.startAnimation(animation);
		}
    }

	@Override public void onAnimationStart(Animation animation) { }
	@Override public void onAnimationRepeat(Animation animation) { }

	@Override public void onAnimationEnd(Animation animation) 
	{
		showCurrentImages();
	}

	private void showCurrentImages() 
	{
		// Get the images!
		String imagefile = mCurrentCard.picture;
		String name_cs = mCurrentCard.name_cs;
		String text2 = mCurrentCard.name_en;

		if( mLearnPronunciation )
		{
			// In pronunciation mode, the end of the card sound reaches onCompletion below, which
			// may start recording.
			mSoundPlayer.setOnCompletionListener(this);
		}

		// The card sound is auto-played in listing or identify mode and in pronunciation mode 3.
		// Pronunciation mode 2 plays nothing here and starts recording directly further down.
		if( mLearnPronunciation == false || mGameDef.pronunciationMode == 3 )
		{
    		mSoundPlayer.enqueueSoundWhichCanBeSkipped(
    			mIdentifyMode ? mCurrentCard.sound_cs : mCurrentCard.sound_en);
		}
		
		// text1 shows name_cs, except in pronunciation mode without identify mode, where it shows
		// name_en.
		mText1.setText(mIdentifyMode || (mLearnPronunciation == false) ? name_cs : text2);
		mText2.setText(text2);
		
		hideTexts();
		
		setImageToView(mImage, imagefile);
		
    	// mGameJustStarted is cleared only after the first card has been shown, so mode 2 starts
    	// recording from the second card shown onward.
    	if( mLearnPronunciation && mGameDef.pronunciationMode == 2 && mGameJustStarted == false )
		{
			startRecordingTask();
		}
	}

    @Override
    public void onCompletion(MediaPlayer mp) 
    {
		if( mLearnPronunciation )
		{
	    	// Mode 3 records after the auto-played sound, and mode 2 after any sound that
	    	// completes; startRecordingTask ignores the call if a task is already running.
	    	if( mGameDef.pronunciationMode == 2 ||
	    		mGameDef.pronunciationMode == 3 )
	    	{
	    		startRecordingTask();
	    	}
		}
	}

	private void startRecordingTask() 
	{
		// Allows only one task at a time; the field is cleared again in onPostExecute or
		// onCancelled.
		if( mRecordingTask == null )
		{
			mRecordingTask = new RecordingTask();
			mRecordingTask.execute();
		}
	}

	@Override public void onBackPressed() 
	{
		// Back returns to game selection for the same lesson with CLEAR_TOP, instead of the
		// default back behaviour; super is not called.
		Intent intent = new Intent(this, GameSelectionActivity.class);
		intent.putExtra(MainMenuActivity.LESSON_IDX, mCurrentLessonIdx);
    	intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);
	}
	
	private static final int RECORDER_SAMPLERATE = 44100;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static final int PLAYER_CHANNELS = AudioFormat.CHANNEL_OUT_MONO;
	private static final int RECORDER_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int RECORDER_DURATION = 2700; // msecs

	private static final int RECORDER_PAUSE = 200; // msecs
	/**
	 * 44100 samples per second over 2.7 s gives 119070 samples, and at 16 bits each the buffer
	 * size is 238140 bytes.
	 */
	private int mSamples = (int)(RECORDER_SAMPLERATE * ((float)RECORDER_DURATION / 1000));
	private int mBufferSizeBytes = mSamples * 2;
	private short[] mAudioData = new short[mSamples];

	private RecordingTask mRecordingTask;

    private final class RecordingTask extends AsyncTask<Void, Integer, Void>
	{
		@Override protected void onPreExecute() 
		{ 
			// Stops any card sound so the microphone does not pick it up.
			mSoundPlayer.forceStopPlaying();
		}
		
        @Override protected Void doInBackground(Void... arg0) 
        {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
  
            try {
				Thread.sleep(RECORDER_PAUSE);
			} catch (InterruptedException e) { }
            
            AudioRecord aRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 
        			RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_ENCODING, mBufferSizeBytes);
            
            int samplesRead = 0;
            // Step 0 makes the record button blink on the UI thread while the microphone is open.
            publishProgress(0);
    		
    		aRecorder.startRecording();
    		debLog("recording started");
    		while (samplesRead < mSamples)
    		{
    			// read can return fewer samples than asked, so the offset advances until the
    			// buffer is full.
    			samplesRead += aRecorder.read(mAudioData, samplesRead, mSamples - samplesRead);
    		}
    		debLog("samples read: " + samplesRead);
    		aRecorder.stop();
    		aRecorder.release();
            publishProgress(1);

    		if( isCancelled() )
    		{
        		debLog("interrupted during recording");
    		}
    		else
    		{
        		// Captured so the player's completion callback, which runs on another thread, can
        		// wake this worker from its sleep.
        		final Thread taskThread = Thread.currentThread();
        		
    			mSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
    			{
    	            @Override public void onCompletion(MediaPlayer mp) 
    	            {
    	            	// Interrupt the sleep below when the playback completes
    	            	taskThread.interrupt();
    	            }
    	        });
    			
        		// Playback original file
                publishProgress(2);
        		debLog("playback original");
        		try {
					// Waits at most twice the recording length (5400 ms) for the original sound;
					// the completion listener above ends the wait early.
					Thread.sleep(RECORDER_DURATION * 2);
				} catch (InterruptedException e) {
		    		debLog("interrupted in sleep()/playback original mp3 " + 
		    				(isCancelled() ? "(by user)" : "(by mp3 completion)"));
				}
        		mSoundPlayer.setOnCompletionListener(null); // the sleep is over, later sounds wake no thread

        		if( isCancelled() == false )
        		{
        			// Pause between the two recordings
	                publishProgress(3);
	        		try {
						Thread.sleep(RECORDER_PAUSE);
					} catch (InterruptedException e) {
			    		debLog("interrupted in sleep()/pause2");
					}
	                
        			if( isCancelled() == false )
	        		{
	    				// Playback recorded file
	                    publishProgress(4);
	    				// In static mode the whole recording is written before play starts; write
	    				// returns the number of samples it accepted.
	    				AudioTrack aPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 
	    	    				RECORDER_SAMPLERATE, PLAYER_CHANNELS, RECORDER_ENCODING, 
	    	    				mBufferSizeBytes, AudioTrack.MODE_STATIC);
	    	    		samplesRead = aPlayer.write(mAudioData, 0, samplesRead);
	    	    		aPlayer.play();
	    	    		
	    	    		debLog("playback of " + samplesRead + " samples started");
	    	    		
	    	    		try {
							// Sleeps for the full recording length so playback can finish before
							// the track is stopped and released.
							Thread.sleep(RECORDER_DURATION);
						} catch (InterruptedException e) {
				    		debLog("interrupted in sleep()/playback recorded");
						}
	    	    		
	    	    		debLog("wait for playback completed");
	    	    		aPlayer.stop();
	    				aPlayer.release();
	        		}
        		}
    		}
    		
            return null;
        }
        
        @Override protected void onProgressUpdate(Integer... values) 
        { 
        	int step = values[0];
        	switch( step )
        	{
        	case 0:
        		setDrawableToRecordingButton(R.drawable.blinking_record_button);
        		break;
        	case 1:
        		setDrawableToRecordingButton(R.drawable.microphone_record_white);
        		break;
        	case 2:
        		setDrawableToRecordingButton(R.drawable.microphone_play_orig);
    			// Plays the card sound together with the recording step's original playback and
    			// reveals text1, so the learner sees the word while hearing it.
    			mSoundPlayer.playImmediatelyOrNever(getActualSoundToBePlayed(true));
        		showTexts();
        		break;
        	case 4:
        		setDrawableToRecordingButton(R.drawable.microphone_play_recorded);
        		break;
        	}
        }

        @Override protected void onPostExecute(Void result) 
        { 
    		// Restores the idle red icon; clearing the task re-enables clicks, flings and new
    		// recordings.
    		setDrawableToRecordingButton(R.drawable.microphone_record_red);
            mRecordingTask = null;
        }

        @Override protected void onCancelled() 
        { 
            // A cancelled task gets the same reset as a finished one.
            onPostExecute(null);
        }
        
        private void debLog(String s) 
        { 
        }
	}
    
	void setDrawableToRecordingButton(int drawableId)
	{
		// Index 3 is the bottom compound drawable, so the button must already have one; the new
		// icon reuses its bounds so the button keeps its size.
		Rect bounds = mRecordButton.getCompoundDrawables()[3].getBounds();
		Drawable icon = getResources().getDrawable(drawableId);
		icon.setBounds(bounds);
		mRecordButton.setCompoundDrawables(null, null, null, icon);
		// Only the blinking drawable is an AnimationDrawable, and it must be started to animate.
		if( drawableId == R.drawable.blinking_record_button )
		{
			((AnimationDrawable) icon).start();
		}
	}
	
	private void hideTexts()
	{
		// text1 is hidden only in pronunciation mode with pronunciationShowText off; showTexts
		// undoes this during playback of the original sound.
		if( mLearnPronunciation && mGameDef.pronunciationShowText == false )
		{
			mText1.setVisibility(View.INVISIBLE);
		}
	}

	private void showTexts()
	{
		if( mLearnPronunciation && mGameDef.pronunciationShowText == false )
		{
			mText1.setVisibility(View.VISIBLE);
		}
	}
}
