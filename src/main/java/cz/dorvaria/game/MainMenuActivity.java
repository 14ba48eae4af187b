/*
 * Runs the game's main menu: a loading screen while the game definition is parsed in the
 * background, then a list of lessons with star scores, lock state, picture and a play-sound
 * button. When loading finishes, LoadGameDefinitionTask reads per-game setup by reflection,
 * restores saved scores and the unlocked flag from the activity's private preferences, fills the
 * list, and, if the game is still locked, starts the in-app billing helper. A successful billing
 * query or purchase ends in unlockTheGame, which persists the flag and refreshes the list. Scores
 * are stored through the static preferences field, so onCreate must have run before
 * saveScoreIfBetterThanCurrent is called.
 */
package cz.dorvaria.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cz.tomhol.iabv3.IabHelper;
import cz.tomhol.iabv3.IabResult;
import cz.tomhol.iabv3.Inventory;
import cz.tomhol.iabv3.Purchase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MainMenuActivity extends Activity {
	/**
	 * Intent extra key carrying the clicked lesson's list position to GameSelectionActivity.
	 */
	public static final String LESSON_IDX = "lesson_idx";
	
	private AudioManager mAudioManager;

	/**
	 * Created in onResume and released in onStop, so it exists only while the activity is visible.
	 */
	private MediaPlayer mMediaPlayer;

	private Typeface mFont = null;

	/**
	 * Read from GameDefinition after loading; chooses whether list rows show each lesson's name or
	 * its description.
	 */
	private boolean mIdentifyMode;

	/**
	 * Static so that saveScoreIfBetterThanCurrent can write scores without an activity reference;
	 * set in onCreate.
	 */
	private static SharedPreferences mPreferences;

	/**
	 * True if the setup regime is FULL or the stored flag is set; checked by both billing
	 * listeners so they unlock only once.
	 */
	private boolean mGameUnlocked;

	// Scores
	private static final String SCORE_PREFIX = "score_";
	/**
	 * Preference key under which the boolean unlocked flag is stored.
	 */
	private static final String GAME_UNLOCKED = "soundsEnabled";

	private static final String TAG = "IdentifyGame.MainMenuActivity";

	private ListView mListView;
	private View mButtonStats, mButtonFixing;
	
	// In-App purchase stuff
	IabHelper mHelper = null;
	// Product name - will be overriden by GameSpecificSetup
	private String mProductGameUnlock = "game_unlock";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mainmenu);
		
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		mListView = (ListView) findViewById(R.id.list_lessons);
		mListView.setOnItemClickListener(new LessonClickListener());
		
		mButtonStats = findViewById(R.id.btn_stat_list);
		mButtonFixing = findViewById(R.id.btn_fixing);
		
		View.OnClickListener nav_listener = new NavigationClickListener();
		
		mButtonFixing.setOnClickListener(nav_listener);
		mButtonStats.setOnClickListener(nav_listener);
		
		// The stats view is cast on the same check, so in any layout where the fixing view is a
		// Button the stats view must be one too.
		if (mButtonFixing instanceof Button) {
			Typeface font = BaseAbstractActivity.getFont(this, BaseAbstractActivity.FONT_AMATIC);
			((Button)mButtonFixing).setTypeface(font);
			((Button)mButtonStats).setTypeface(font);
		}
		
		// Reads the boolean "adverts" from the application's manifest metadata; if it is false,
		// the banner is removed.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
			boolean show_ads = (Boolean)ai.metaData.get("adverts");
			if (!show_ads)
				hideBanner();
		}
		catch (Exception e) {
			;
		}
		
		// Preferences for scores
		mPreferences = getPreferences(MODE_PRIVATE);

		// The game might be already unlocked...
		boolean soundsEnabled = mPreferences.getBoolean(GAME_UNLOCKED, false);
		// A game unlocked in an earlier session shows no banner from the start.
		if (soundsEnabled)
			hideBanner();

		// Lesson data is not ready until this task's onPostExecute runs; until then the list has
		// no adapter.
		new LoadGameDefinitionTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		
		ListAdapter adapter = mListView.getAdapter();
		// Redraws rows so scores saved while another activity was on top show up; before loading
		// finishes there is no adapter and nothing happens.
		if (adapter != null && adapter instanceof LessonsListAdapter)
			((LessonsListAdapter)adapter).notifyDataSetChanged();
		
		if (GameDefinition.getInstance().statisticsEnabled) {
			StatisticsDbAdapter dba = new StatisticsDbAdapter(this);
			// Each button shows only if the statistics database has matching data; INVISIBLE keeps
			// its space in the panel.
			mButtonFixing.setVisibility( dba.haveFailedAnswers() ? View.VISIBLE : View.INVISIBLE );
			mButtonStats.setVisibility( dba.haveSomeTestResults() ? View.VISIBLE : View.INVISIBLE );	
			dba.close();
			
			// With neither button visible, the whole bottom panel is removed from the layout.
			if (mButtonFixing.getVisibility() == View.INVISIBLE && mButtonStats.getVisibility() == View.INVISIBLE) {
				View bp = findViewById(R.id.bottompanel);
				if (bp != null)
					bp.setVisibility(View.GONE);
			}
		}
		else {
			mButtonFixing.setVisibility(View.GONE);
			mButtonStats.setVisibility(View.GONE);
			
			View bp = findViewById(R.id.bottompanel);
			if (bp != null)
				bp.setVisibility(View.GONE);
		}
		
		// Undoes the hiding done in onStop.
		mListView.setVisibility(View.VISIBLE);		
	}

	public void showUnlockDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.buy_lessons_title);
		alertDialog.setMessage(getString(R.string.buy_lessons));
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
		   new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  // The positive button starts the billing purchase flow.
		    	  MainMenuActivity.this.gotoGooglePlay();
		      }
		   });
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), (DialogInterface.OnClickListener)null );
		alertDialog.show();
	}
	
	public void gotoGooglePlay() {
		try {
			// Request code 0 and an empty payload; the result comes back through onActivityResult
			// to mPurchaseFinishedListener.
			mHelper.launchPurchaseFlow(this, mProductGameUnlock, 0, mPurchaseFinishedListener, "");
		}
		catch (RuntimeException e) {
			Log.i(TAG, "Can't purchase on this device: " + e.getMessage());
			showCantUnlockDialog();
		}
	}
	
	public void showCantUnlockDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.error);
		alertDialog.setMessage(getString(R.string.cant_buy));
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cant_buy_ok), (DialogInterface.OnClickListener)null );
		alertDialog.show();
	}
	
	/**
	 * Shown for the FORBIDDEN regime; dismissing the dialog in any way finishes the activity.
	 */
	public void showForbiddenDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.error);
		alertDialog.setMessage(getString(R.string.forbidden));
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cant_buy_ok), (DialogInterface.OnClickListener)null );
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				MainMenuActivity.this.finish();
			}
		} );
		alertDialog.show();
	}

	@Override
	protected void onStop() {
		// Releasing the player here frees audio resources while the activity is not visible;
		// onResume creates a new one.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		mListView.setVisibility(View.GONE);
			
		super.onStop();
	}
	
    @Override
    protected void onDestroy() {
        // Disposes the billing helper's connection; the field is nulled so later code sees no
        // helper.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The billing helper gets the first chance to consume the result of its purchase flow;
        // anything it does not handle goes to the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
        	super.onActivityResult(requestCode, resultCode, data);
        else
            Log.d(TAG, "onActivityResult handled by IABUtil.");
    }

	/**
	 * Updates the in-memory lesson and the stored score only if the new score is strictly higher:
	 * with a current score of 2, a score of 2 returns at once, while 3 is saved under "score_"
	 * plus the lesson id.
	 */
	public static void saveScoreIfBetterThanCurrent(int lesson_idx, int score) {
		Lesson lesson = GameDefinition.getInstance().getLesson(lesson_idx);
		if (score <= lesson.score)
			return;

		lesson.score = score;
		
		// Save permanently
		mPreferences
				.edit()
				.putInt(SCORE_PREFIX + String.valueOf(lesson.id), score)
				.commit();
	}
	
	// Allow to control volume
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
	    // Both volume keys adjust the music stream, the one the lesson player uses, and report the
	    // key as handled; any other key goes to the default handling.
	    boolean handled = true;
		switch( keyCode ) {
			case KeyEvent.KEYCODE_VOLUME_UP: 	
				mAudioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI );
	            break;
	        case KeyEvent.KEYCODE_VOLUME_DOWN: 	
	        	mAudioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI );
	            break;
	        default:
	            handled = super.onKeyDown(keyCode, event);
	            break;
	    }
	    return handled;
	}
	
	/**
	 * Lesson click listener - when user clicks at lesson, go to game selection screen 
	 */
	private final class LessonClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Lesson item = GameDefinition.getInstance().getLesson(position);
			// For a locked lesson the unlock offer appears only once the billing helper exists,
			// which happens only after loading and only while the game is locked.
			if (item.locked) {
				if (mHelper != null)
					MainMenuActivity.this.showUnlockDialog();
			} else {
				Intent i = new Intent(MainMenuActivity.this, GameSelectionActivity.class);
				i.putExtra(LESSON_IDX, position);
				MainMenuActivity.this.startActivity(i);
			}
		}
	}
	
	/**
	 * Called when user clicks Fixing or Statistics list button
	 */
	private final class NavigationClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The stats button opens the statistics list, any other view opens the game; both get
			// the fixing-mode extra set to true.
			Intent i = new Intent(MainMenuActivity.this, (v == mButtonStats)?StatListActivity.class:GameActivity.class);
			i.putExtra(BaseAbstractActivity.IK_FIXING_MODE, true);
			MainMenuActivity.this.startActivity(i);
		}
	}
	
	/**
	 * Our lessons adapter - display lessons inside a ListView
	 */
	private final class LessonsListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * Status icons are decoded once per adapter and shared by every row.
		 */
		private Bitmap mScore0Icon, mScore1Icon, mScore2Icon, mScore3Icon, mLockedIcon;
		
		private Resources mResources;
		private AssetManager mAM;

		public LessonsListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

			mScore0Icon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.status_0star );
			mScore1Icon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.status_1star);
			mScore2Icon = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.status_2star);
			mScore3Icon = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.status_3star);
			mLockedIcon = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.status_locked);
			
			mResources = context.getResources();
			mAM = context.getAssets();
			
			// Sets the activity's font field, which getView applies to each newly inflated row's
			// name.
			mFont = BaseAbstractActivity.getFont(context, BaseAbstractActivity.FONT_LONDRINA);
		}

		public int getCount() {
			return GameDefinition.getInstance().getLessonCount();
		}

		public Object getItem(int position) {
			return GameDefinition.getInstance().getLesson(position);
		}

		public long getItemId(int position) {
			return GameDefinition.getInstance().getLesson(position).id;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is offered; the ViewHolder in the tag
			// saves repeated lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.li_game, null);

				holder = new ViewHolder();				
				holder.name = (TextView) convertView.findViewById(R.id.lesson_name);
				if (mFont != null)
					holder.name.setTypeface(mFont);
				holder.image = (ImageView) convertView.findViewById(R.id.lesson_image);
				holder.speaker = (ImageView) convertView.findViewById(R.id.lesson_speak);
				holder.status = (ImageView) convertView.findViewById(R.id.lesson_status);
				
				holder.speaker.setOnClickListener(mOnSpeakerClickListener);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Lesson lesson = GameDefinition.getInstance().getLesson(position);

			// A locked lesson shows the lock icon; otherwise scores 0, 1 and 2 map to their icons
			// and any other value, e.g. 5, shows three stars.
			holder.status
					.setImageBitmap(lesson.locked ? mLockedIcon
							: (lesson.score == 0 ? mScore0Icon
									: (lesson.score == 1 ? mScore1Icon 
											  : (lesson.score == 2 ? mScore2Icon : mScore3Icon))));

			holder.name
					.setText(mIdentifyMode ? lesson.name.toUpperCase(Locale.getDefault()) : lesson.description.toUpperCase(Locale.getDefault()));
			
			// Try to load bitmap, or show a placeholder when no file is found
			try (InputStream picture = mAM.open(lesson.picture)) {
				holder.image
					.setImageDrawable(new BitmapDrawable(mResources, picture));
			} catch (IOException e) {
				holder.image
				.setImageResource(R.drawable.missing_square);
			}

			return convertView;
		}

		private View.OnClickListener mOnSpeakerClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The speaker's parent is the row view, so its list position identifies which
				// lesson's sound to play.
				int position = mListView.getPositionForView((View)v.getParent());
				// Reset returns the player to its idle state, which setDataSource requires even
				// when a previous sound is still loaded or playing.
				mMediaPlayer.reset();
				try (AssetFileDescriptor snd_fd = getAssets().openFd(GameDefinition.getInstance().getLesson(position).sound)) {
					// Offset and length are needed because an asset opened this way may be a slice
					// of a larger file.
					mMediaPlayer.setDataSource(snd_fd.getFileDescriptor(), snd_fd.getStartOffset(), snd_fd.getLength());
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				} catch (IOException e) {
					// An unreadable sound file is silently skipped.
					;
				}
			}
		};

		/**
		 * Per-row cache of child views, stored as the row's tag.
		 */
		class ViewHolder {
			TextView name;
			ImageView image, speaker, status;
		}
	}

	/**
	 * Async task to load the XML and display loading progress
	 */
	class LoadGameDefinitionTask extends AsyncTask<Void, Double, Void> {

		@Override
		protected void onPreExecute() {
			// The list stays hidden while the definition loads.
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.i(TAG, "Loading game XML");
				// Passes the task itself so the loader can report progress through moveProgress.
				GameDefinition.getInstance().loadFromXml(getResources().openRawResource(R.raw.game_definition), this);
				Log.i(TAG, "Game XML loaded OK");
			} catch (Exception e) {
				Log.e(TAG, "Cannot load game XML definition!", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Setup the in-app purchase, if GameSpecificSetup exists and if the game is unlockable
			String base64PublicKey = "dummy-key";
			GameSpecificSetupBase.GameRegime game_regime = GameSpecificSetupBase.GameRegime.DEMO;
			try {
				// The setup class is looked up by name in the application's package and created
				// with its no-argument constructor; any failure along the way keeps all defaults.
				String gss_class_name = getPackageName()+".GameSpecificSetup";
				Class<?> gss_class = Class.forName(gss_class_name);
				GameSpecificSetupBase gss = (GameSpecificSetupBase) (gss_class.newInstance());
			
				base64PublicKey = gss.getBase64EncodedPublicKey();
				Log.i(TAG, "Got public key from " + gss_class.getCanonicalName());
				
				mProductGameUnlock = gss.getGameUnlockProductName();
				Log.i(TAG, "Got game-unlock product name: " + mProductGameUnlock);
				
				game_regime = gss.getGameRegime();
			}
			catch (Exception e) {
				Log.e(TAG, "Cannot find valid \"GameSpecificSetup\" class: " + e.getMessage() + ". Using default values.");
			}
			
			// The forbidden dialog does not stop the rest of this method; the menu is still built
			// and the activity finishes when the dialog is dismissed.
			if (game_regime == GameSpecificSetupBase.GameRegime.FORBIDDEN) {
				Log.w(TAG, "Game Regime is FORBIDDEN! Quitting");
				showForbiddenDialog();
			}
			
			mIdentifyMode = GameDefinition.getInstance().isIdentifyMode();
			mGameUnlocked = (game_regime == GameSpecificSetupBase.GameRegime.FULL) || mPreferences.getBoolean(GAME_UNLOCKED, false);						
			Log.i(TAG, "Game is " + (mGameUnlocked ? "UNLOCKED":"LOCKED"));
			
			// Load scores
			for (Lesson lesson : GameDefinition.getInstance().getLessons()) {
				// Scores saved earlier are restored by lesson id, defaulting to 0 for lessons
				// never scored.
				int score = mPreferences.getInt(SCORE_PREFIX + String.valueOf(lesson.id), 0);
				lesson.score = score;	
				
				// Unlocking clears every lock; otherwise the lock flags stay as GameDefinition set
				// them.
				if (mGameUnlocked)
					lesson.locked = false;
			}
			
			// Hide loading, show main menu
			findViewById(R.id.header).setVisibility(View.VISIBLE);

			ViewSwitcher switcher = (ViewSwitcher)findViewById(R.id.splash_switcher);
			// Switches from the loading view to the menu content.
			switcher.showNext();
			
			// The adapter is created only now, after lesson data exists.
			mListView.setAdapter(new LessonsListAdapter(MainMenuActivity.this));
			mListView.setVisibility(View.VISIBLE);	
			
			if (!mGameUnlocked) {
				mHelper = new IabHelper(MainMenuActivity.this, base64PublicKey);
				mHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						// A failed setup is only logged; the inventory query is still attempted.
						if (!result.isSuccess())
							Log.d(TAG, "Problem setting up IAB: " + result);
			
						// Querying owned items lets a purchase made earlier unlock the game again.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});	
			}
			
			// Hide panel if stats are not enabled
			if (!GameDefinition.getInstance().statisticsEnabled) {
				mButtonFixing.setVisibility(View.GONE);
				mButtonStats.setVisibility(View.GONE);
				
				View bp = findViewById(R.id.bottompanel);
				if (bp != null)
					bp.setVisibility(View.GONE);
			}
		}

		/**
		 * Called by the loader on the background thread; publishProgress forwards the value to
		 * onProgressUpdate on the UI thread.
		 */
		public void moveProgress(double progress) {
			publishProgress(progress);
		}

		@Override
		protected void onProgressUpdate(Double... values) {
			((ImageView) findViewById(R.id.loading_progress))
					.setImageLevel((int) values[0].doubleValue() * 100);
		}
	}
	
	  // Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {	        
	        // Is it a failure?
	        if (result.isFailure()) {
	            Log.d(TAG, "Error querying inventory: " + result);
	            return;
	        }
	        
	        // Do we have the premium upgrade?
	        if (!mGameUnlocked && inventory.hasPurchase(mProductGameUnlock)) {
	        	unlockTheGame();
	        }
	    }
	};
		
	// Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
            } else {
	        	Log.i(TAG, "Purchase completed");	
	        	Log.i(TAG, "Item purchased is: " + purchase.getSku());
	            // Only the configured unlock product unlocks the game.
	            if (!mGameUnlocked && purchase.getSku().equals(mProductGameUnlock)) {
	            	unlockTheGame();
	            }
            }
        }
    };
		
	/**
	 * Persists the unlocked flag, clears every lesson's lock, hides the banner and refreshes the
	 * list if it has an adapter.
	 */
	private void unlockTheGame() {
		Log.i(TAG, "Unlocking the game...");
		
    	Toast.makeText(MainMenuActivity.this, getString(R.string.lessons_unlocked), Toast.LENGTH_LONG).show();
    	
    	// Save to preferences
    	mPreferences.edit().putBoolean(GAME_UNLOCKED, true).commit();
    	mGameUnlocked = true;
    	
    	for (Lesson lesson : GameDefinition.getInstance().getLessons()) {
			lesson.locked = false;
    	}
    	
    	hideBanner();
    	
    	// If the list is shown, notify the adapter 
    	ListAdapter adapter = mListView.getAdapter();
		if (adapter != null && adapter instanceof LessonsListAdapter)
			((LessonsListAdapter)adapter).notifyDataSetChanged();
	}
	
	/**
	 * The banner view with id "ad" is removed from whichever of the two root layouts the current
	 * layout uses.
	 */
	private void hideBanner() {
		ViewGroup parent1 = (ViewGroup) findViewById(R.id.LinearLayout1);
		if (parent1 != null)
			parent1.removeView(findViewById(R.id.ad));
		ViewGroup parent2 = (ViewGroup) findViewById(R.id.RelativeLayout1);
		if (parent2 != null)
			parent2.removeView(findViewById(R.id.ad));
	}
}
