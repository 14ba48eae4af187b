/*
 * Shows the end-of-lesson result: onCreate reads the game outcome from the launching intent, turns
 * it into a score from 1 to 3, shows it as an image level with time and mistake texts, and plays a
 * matching end sound. GameActivity results are scored by a ratio and saved unless in fixing mode,
 * while other game types are scored by turn count. A nested click listener sends the replay,
 * next-level and statistics buttons to new activities, passing on the lesson index, test id and
 * tense flag that onCreate stored.
 */
package cz.dorvaria.game;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

/**
 * Jakou máš známku? 3/2/1?
 */
public class ScoreActivity extends BaseAbstractActivity {
	
	public static final String FAILURE_RATIO = "failure_ratio";
	public static final String NR_TURNS = "nr_turns";
	public static final String GAME_TYPE = "game_type";
	private boolean mIsFixingMode;
	
	/**
	 * Activity class that produced the result, and the target of replay and next level; it
	 * defaults to GameActivity when the extra is missing.
	 */
	private Class<?> mGameType;

	private static final String TAG = "IdentifyGame.ScoreActivity";
	
	private AudioManager mAudioManager;
	
	private int mCurrentLessonIdx;
	/**
	 * Index of the next unlocked lesson; when it is negative, the next-level button is hidden and
	 * never gets a listener.
	 */
	private int mNextLessonIdx = -1;

	private long mTestId;
	private boolean mUsePastTense;
	private TextView mTextStat;
	private TextView mTextTime;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With an empty lesson list there is no lesson to look up, so only the main menu is
		// restarted and none of the fields or views below are set up.
		if(GameDefinition.getInstance().getLessonCount() == 0){
			//reinit
			Log.w(TAG, "Application was killed while inactive, restarting the app from scratch!");
			Intent i = new Intent(this, MainMenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(i);
		}else{
		
			mFontAmatic = getFont(this, FONT_AMATIC);
			mCurrentLessonIdx = getIntent().getIntExtra(MainMenuActivity.LESSON_IDX, 0);
			Lesson lesson =  GameDefinition.getInstance().getLesson(mCurrentLessonIdx);

			mTestId = getIntent().getLongExtra(IK_TEST_ID, 0);
			mIsFixingMode = getIntent().getBooleanExtra(IK_FIXING_MODE, false);
			mUsePastTense = getIntent().getBooleanExtra(USE_PAST_TENSE, false);
			
			int totalTime = getIntent().getIntExtra(IK_TOTAL_TIME, 0);		//ze scoru vracime trvani celkem
			int failuresCount = getIntent().getIntExtra(IK_FAILURES_COUNT, 0);	//ze scoru vracime pocet chyb
			int totalSteps = getIntent().getIntExtra(IK_TOTAL_STEPS, 0);			//ze scoru vracime pocet ukolu
			mGameType = (Class<?>)getIntent().getSerializableExtra(GAME_TYPE);
			mGameType = mGameType == null ? GameActivity.class : mGameType; 
			
			setContentView(R.layout.activity_score);
			ImageView mainPic = (ImageView) findViewById(R.id.mouse_score);
			
			int score;		//kolik ma diamantu
		
			if(mGameType == GameActivity.class){
				double failure_ratio = getIntent().getDoubleExtra(FAILURE_RATIO , 0);	//ze scoru vracime pomer
				
				// The comparisons are strict: a ratio of 0.95 gives 3, 0.7 gives 2, and exactly
				// 0.5 gives 1.
				if(failure_ratio > 0.9){
					score = 3;
				}else if(failure_ratio > 0.5){
					score = 2;
				}else{
					score = 1;
				}		
			
				// Fixing-mode runs are scored and shown but never saved.
				if(!mIsFixingMode) MainMenuActivity.saveScoreIfBetterThanCurrent(mCurrentLessonIdx, score);
				
				//pro kliky mame obrazek
				mainPic.setImageResource(R.drawable.mouse);
				
			}else{
				// Here fewer turns score higher: the default of 21 gives 2, 28 gives 2, 29 or more
				// gives 1, and below 21 gives 3.
				int nr_turns = getIntent().getIntExtra(NR_TURNS, 21);
				
				//CIM VIC, TIM HORSI
				if(nr_turns >= 29){
					score = 1;
				}else if(nr_turns >= 21){
					score = 2;
				}else{
					score = 3;
				}	
				mainPic.setImageResource(R.drawable.cat);
			}
			// The score from 1 to 3 becomes the image level, so the picture shown depends on how
			// each drawable maps those levels.
			mainPic.setImageLevel(score);
			
			forceKeepScreenOrientation();	
			mLessonName = (TextView) findViewById(R.id.lesson_name);
			if(mLessonName != null){
				mLessonName.setTypeface(mFontAmatic);
				mLessonName.setText(lesson.name);
			}
			
			Typeface font = getFont(this, FONT_LONDRINA);
			mTextStat = (TextView)findViewById(R.id.result_text_stat);
			mTextTime = (TextView)findViewById(R.id.result_text_time);
			
			// Both texts are still filled below for every game type, but only GameActivity keeps
			// them visible.
			if(mGameType == GameActivity.class){
				mTextStat.setTypeface(font);
				mTextTime.setTypeface(font);
			}
			else{
				mTextStat.setVisibility(View.GONE);
				mTextTime.setVisibility(View.GONE);
			}
			
			mTextTime.setText(getString(R.string.result_total_time).toUpperCase() + " " + fmtTime(totalTime, false));
			
			String text = getString(R.string.result_sentence, failuresCount, totalSteps).toUpperCase();
			// Changes the word by count: 1 failure swaps CHYB for CHYBU, and 3 failures gives
			// CHYBY; 0 or 5 and more keep the text as formatted.
			if(failuresCount == 1){
				text = text.replace("CHYB", "CHYBU");
			}else if(failuresCount >= 2 && failuresCount <= 4){
				text = text.replace("CHYB", "CHYBY");
			}
			mTextStat.setText(Html.fromHtml(text));			
			// Fixing mode hides replay, statistics and time, which leaves next level and back as
			// the ways out.
			if(mIsFixingMode){
				findViewById(R.id.btn_replay).setVisibility(View.GONE);
				findViewById(R.id.btn_stat_detail).setVisibility(View.GONE);
				mTextTime.setVisibility(View.GONE);
			}
			
			//po pexesu nemame statistiky
			if(mGameType == PexesoActivity.class || ! GameDefinition.getInstance().statisticsEnabled){
				findViewById(R.id.btn_stat_detail).setVisibility(View.GONE);
			}
			
	        mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
			
			View.OnClickListener nav_listener = new NavigationClickListener();
			findViewById(R.id.btn_replay).setOnClickListener(nav_listener);
			findViewById(R.id.btn_stat_detail).setOnClickListener(nav_listener);
			
			mNextLessonIdx = GameDefinition.getInstance().getNextUnlockedLessonIdx(mCurrentLessonIdx, mGameType == PexesoActivity.class);
			if(mNextLessonIdx >= 0){
				findViewById(R.id.btn_next_level).setOnClickListener(nav_listener);
			}else{
				findViewById(R.id.btn_next_level).setVisibility(View.GONE);
			}
			
	
			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The sound is picked by the same score, and any score other than 3 or 2 maps to
			// end_1. The descriptor is closed when the block ends, after the data source has been
			// set.
			try (AssetFileDescriptor snd_fd = getResources().openRawResourceFd(
						score == 3 ? R.raw.end_3 :
						score == 2 ? R.raw.end_2 : R.raw.end_1)) {
				
				mediaPlayer.setDataSource(snd_fd.getFileDescriptor(), snd_fd.getStartOffset(), snd_fd.getLength() );
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mediaPlayer.start();
				
			} catch (IOException e) {
				// On a load error the player is released here, because its completion callback
				// will never run.
				mediaPlayer.release();
			}	
			
			
			
			// Cleared so that the first time the window gains focus the lesson name is positioned,
			// and only once.
			mIsGameStarted = false;
			
			mHeaderImage = (ImageView) findViewById(R.id.header_image);
		}		
	}
	
	
	@Override
	 public void onWindowFocusChanged(boolean hasFocus) {
	   super.onWindowFocusChanged(hasFocus);
	   if(hasFocus && !mIsGameStarted){
		   fixLessonNamePosition();
		   mIsGameStarted = true;
	   }
	 }

	 
	 /**
	  * Back always starts the main menu with FLAG_ACTIVITY_CLEAR_TOP instead of the default back
	  * behaviour.
	  */
	 @Override
	 public void onBackPressed(){
	    Intent i = new Intent(this, MainMenuActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	 }
	 
	 private final class NavigationClickListener implements View.OnClickListener { 
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_stat_detail){
	    		Intent i = new Intent(ScoreActivity.this, StatDetailActivity.class);
	    		i.putExtra(IK_TEST_ID, mTestId);
	        	i.putExtra(USE_PAST_TENSE, mUsePastTense);
	        	
	        	startActivity(i);
	    	}else{
				// Replay and next level both start the game type, or the main menu in fixing mode.
				// Only replay forwards the fixing flag, test id and lesson id, while next level
				// passes just the new index.
				Intent i = new Intent(ScoreActivity.this, mIsFixingMode ? MainMenuActivity.class : mGameType);
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	i.putExtra(USE_PAST_TENSE, mUsePastTense);
		    	
		    	
		    	if(R.id.btn_replay == v.getId()){
					i.putExtra(MainMenuActivity.LESSON_IDX, mCurrentLessonIdx);
					i.putExtra(IK_FIXING_MODE, mIsFixingMode);
					i.putExtra(IK_TEST_ID, mTestId);
					i.putExtra(IK_LESSON_ID, getIntent().getIntExtra(IK_LESSON_ID, 0));
				}else if(R.id.btn_next_level == v.getId()){
					i.putExtra(MainMenuActivity.LESSON_IDX, mNextLessonIdx);
				}
				
				startActivity(i);
	    	}
		}
     } 
	 
	 /**
	  * Volume keys are consumed and adjust the music stream, the stream the end sound plays on.
	  * The power key and all other keys go to the default handling.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean handled = true;
	        
         switch (keyCode) {
	         case KeyEvent.KEYCODE_VOLUME_UP: 
	        	 mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	        	 break;
	         case KeyEvent.KEYCODE_VOLUME_DOWN:
	        	 mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	        	 break;
	         case KeyEvent.KEYCODE_POWER:
	         default:
	             handled = super.onKeyDown(keyCode, event);
         }
         return handled;
	 }
}
