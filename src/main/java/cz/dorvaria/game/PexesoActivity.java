/*
 * Runs a memory-matching card game for one lesson. It picks random distinct cards from the lesson,
 * puts each into a shuffled deck twice, and lays the deck face down in a 4-by-5 grid sized to the
 * table once its size is known. CardOnClickListener tracks at most two face-up cards per turn,
 * counts tries and marks matching pairs. Every uncover runs a two-stage flip whose end callback
 * either fades out a matched pair or re-enables clicks. The fade-out's end callback re-enables
 * clicks and opens the score screen once 20 cards are gone.
 */
package cz.dorvaria.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PexesoActivity extends GameAbstractActivity  implements AnimationListener {

    public static final String TAG = "PexesoActivity";

    /**
     * One listener instance is shared by every card view in the grid.
     */
    private View.OnClickListener mClickListener = new CardOnClickListener();
    private TableLayout mCardTable;

    /**
     * These are the first and second face-up cards of the current turn, null when not uncovered;
     * the second is only set while the first is set.
     */
    private ImageView mUncoveredCard1;
    private ImageView mUncoveredCard2;
    /**
     * Set when the second card carries the same Card object as the first; the flip-in end reads
     * and clears it to start the fade-out.
     */
    public boolean mRemoveCards;

    private TextView mNrTriesLabel;
    /**
     * Counts second-card reveals, i.e. pairs tried, not single clicks.
     */
    private int mNrTries;
    private int mNrRemovedCards;

    private TableLayout.LayoutParams mLpTbl;
    private TableRow.LayoutParams mLpRow;
    /**
     * True when the table is taller than wide, giving 5 rows of 4 cards; otherwise the grid is 4
     * rows of 5.
     */
    private boolean mPortraitTable;

    private int mCurrentLessonIdx;
    private Lesson mLesson;
    private boolean mIdentifyMode;
    private boolean mUsePastTense;
    private ImageView mTenseIndicator;
	/**
	 * Cleared by flipCard and restored only when the last animation of a turn ends, so clicks
	 * during a flip or fade-out are ignored.
	 */
	private boolean mListenersEnabled = true;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mGameDef.getLessonCount() == 0) {
            // application has probably been killed while inactive
            Log.w(TAG, "Application was killed while inactive, restarting the app from scratch!");
            Intent startIntent = new Intent(this, MainMenuActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(startIntent);
            // Returning early skips setContentView; CLEAR_TOP closes activities above the main
            // menu if it is already in the task.
            return;
        }
        setContentView(R.layout.activity_pexeso);
        forceKeepScreenOrientation();
        mIdentifyMode = mGameDef.isIdentifyMode();
        mUsePastTense = getIntent().getBooleanExtra(USE_PAST_TENSE, false);
        mNrTriesLabel = (TextView)findViewById(R.id.nr_tries);
        mNrTriesLabel.setTypeface(mFontLondrina);
        mNrTriesLabel.setText("0");

        mCardTable = (TableLayout)findViewById(R.id.tbl_cards);

        mLpTbl = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 0);

        // The index defaults to 0 and is forwarded to the score screen and to the game selection
        // screen on back.
        mCurrentLessonIdx = getIntent().getIntExtra(MainMenuActivity.LESSON_IDX, 0);
        mLesson = mGameDef.getLesson(mCurrentLessonIdx);
        mLessonName = (TextView) findViewById(R.id.lesson_name);
        if (mLessonName != null) {
            mLessonName.setTypeface(mFontAmatic);
            mLessonName.setText(mLesson.name);
        }
        mTenseIndicator = (ImageView) findViewById(R.id.tense_indicator);
        // The icon shows the chosen tense and stays visible only for lessons with irregular verbs.
        mTenseIndicator.setImageResource(mUsePastTense ? R.drawable.verb_past : R.drawable.verb_simple);
        if (mLesson != null && !mLesson.irregular_verbs) {
            mTenseIndicator.setVisibility(View.GONE);
        }
        mSoundPlayer.playRawFile(
                getResources().openRawResourceFd(
                        mUsePastTense ? R.raw.invitation_pexeso2 : R.raw.invitation_pexeso));

        // Cleared so the grid is built on the first window focus, after layout has given the table
        // a real size.
        mIsGameStarted = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Before layout the table reports zero width and height, so sizing waits for focus and
        // runs only once per game start.
        if (hasFocus && !mIsGameStarted) {
        	fixLessonNamePosition();
            int tableWidth = mCardTable.getWidth();
            int tableHeight = mCardTable.getHeight();
            mPortraitTable = (tableHeight > tableWidth);
	        int rowMargin;
	        int cardSize;
	        if (mPortraitTable) {
	        	// Cards fill the tighter dimension. Portrait 800x1200: 4000 < 4800, so width
	        	// limits: margin 800/133 = 6, card (800-48)/4 = 188, and 5 rows need 5*(188+12) =
	        	// 1000 <= 1200.
	        	if (tableWidth * 5 < tableHeight * 4) {
	        		rowMargin = tableWidth / 133;
	        	} else {
	        		rowMargin = tableHeight / 200;
	        	}
	        	if (tableWidth * 5 < tableHeight * 4) {
	        		cardSize = (tableWidth - (8 * rowMargin)) / 4;
				} else {
		        	cardSize = (tableHeight - 10 * rowMargin) / 5;
				}
	        } else {
	        	// Landscape 1280x720: 5120 is not below 3600, so height limits: margin 720/133 =
	        	// 5, card (720-40)/4 = 170, and 5 columns need 5*(170+10) = 900 <= 1280.
	        	if (tableWidth * 4 < tableHeight * 5) {
	        		rowMargin = tableWidth / 200;
	        	} else {
	        		rowMargin = tableHeight / 133;
	        	}
	        	if (tableWidth * 4 < tableHeight * 5) {
	        		cardSize = (tableWidth - (10 * rowMargin)) / 5;
				} else {
		        	cardSize = (tableHeight - 8 * rowMargin) / 4;
				}
	        }
        	// The margin applies on all four sides, so each cell takes cardSize plus twice
        	// rowMargin in both directions.
        	mLpRow = new TableRow.LayoutParams(cardSize, cardSize, 0);
            mLpRow.setMargins(rowMargin, rowMargin, rowMargin, rowMargin);

	        startNewGame();
            mIsGameStarted = true;
        }
    }

    /**
     * Deals a new shuffled deck into the grid, creating the rows and card views on the first call
     * and reusing and resetting them once a game has started.
     */
    protected void startNewGame() {
    	List<Integer> pexeso = null;
    	{
            // vyberu 10 nahodnych ruznych karticek a kazdou dam do PEXESA dvakrat
	    	List<Integer> cards = new LinkedList<Integer>();
	    	for (int i=0; i<mLesson.getCardCount(); i++) cards.add(i);
	        Collections.shuffle(cards);
	    	// pexeso is a view on the first shuffled indices. Appending a snapshot copy puts each
	    	// index in twice. The grid reads 20 entries, so the lesson needs enough cards for
	    	// that.
	    	pexeso = cards.subList(0, GameDefinition.PEXESO_MIN_CARDS);
	    	pexeso.addAll(new LinkedList<Integer>(pexeso));
	        Collections.shuffle(pexeso);
    	}
        
    	// On the first call the table is cleared and rebuilt; on later calls its existing rows and
    	// cards are looked up by position.
    	if (!mIsGameStarted)
    		mCardTable.removeAllViews();
        for (int i=0; i<(mPortraitTable?5:4); i++) {
        	TableRow row;
        	
        	if (!mIsGameStarted) {
	            row = new TableRow(this);
	            row.setGravity(Gravity.CENTER);
	            row.setLayoutParams(mLpTbl);
	            mCardTable.addView(row);
        	} else {
	            row = (TableRow)mCardTable.getChildAt(i);
        	}

        	for (int j=0; j<(mPortraitTable?4:5); j++) {
        		ImageView btn;
        		
        		if (!mIsGameStarted) {
	                btn = new ImageView(this);
	                btn.setLayoutParams(mLpRow);
	                btn.setBackgroundResource(R.drawable.card_border);
	                btn.setScaleType(ImageView.ScaleType.CENTER_CROP);
	                btn.setOnClickListener(mClickListener);
	                row.addView(btn);
        		} else {
        			btn = (ImageView)row.getChildAt(j);
        			// Restores clickability and drops any leftover fade-out animation, so cards
        			// removed in a previous game show again.
        			btn.setClickable(true);
        			btn.clearAnimation();
        		}
        		
                // Fills row by row. In landscape, row 2, column 3 reads deck entry 2*5+3 = 13.
                Card card = mLesson.getCard(pexeso.get(i*(mPortraitTable?4:5) + j));

                // The tag holds the Card so that a match can be checked by object identity; every
                // card starts face down.
                btn.setTag(card);
                btn.setImageResource(R.drawable.pexeso_back);
            }
        }
        mCardTable.invalidate();
        // Clears the turn state so the next click becomes the first card of a turn.
        mUncoveredCard2 = null;
        mUncoveredCard1 = null;
    }

    private final class CardOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            final ImageView img = (ImageView) v;
            if (mListenersEnabled) {
                Card card = (Card)img.getTag();

                mSoundPlayer.stopPlayingIfCan();

                // Four cases. No card is up, so this becomes the first. The lone up card is
                // clicked again, so its sound replays. A different card becomes the second. Two
                // are already up, so both are turned back and this card starts a new turn.
                if (mUncoveredCard1 == null) {
                    mUncoveredCard1 = img;
                    flipCard(img);
                    mSoundPlayer.enqueueSoundWhichCanBeInterrupted(card.getSound(mIdentifyMode, mUsePastTense));
                } else if (mUncoveredCard1 == img && mUncoveredCard2 == null) {
                    mSoundPlayer.enqueueSoundWhichCanBeInterrupted(card.getSound(mIdentifyMode, mUsePastTense));
                } else if (mUncoveredCard1 != img && mUncoveredCard2 == null) {
                    mUncoveredCard2 = img;
                    flipCard(img);

                    // Both grid copies of a pair share one Card object, so reference equality
                    // detects a match.
                    if (card == mUncoveredCard1.getTag()) {
                        // A match plays the card's sound_cs instead of the mode- and
                        // tense-dependent sound.
                        mSoundPlayer.enqueueSoundWhichCanBeInterrupted(card.sound_cs);
                        mRemoveCards = true;
                    } else {
                        mSoundPlayer.enqueueSoundWhichCanBeInterrupted(card.getSound(mIdentifyMode, mUsePastTense));
                    }

                    mNrTriesLabel.setText(String.valueOf(++mNrTries));
                } else {
                    // Turning back both cards happens even if the click lands on one of them; that
                    // card is then flipped up again as the new first card.
                    mUncoveredCard1.setImageResource(R.drawable.pexeso_back);
                    mUncoveredCard2.setImageResource(R.drawable.pexeso_back);
                    mUncoveredCard1 = img;
                    mUncoveredCard2 = null;
                    flipCard(img);
                    mSoundPlayer.enqueueSoundWhichCanBeInterrupted(card.getSound(mIdentifyMode, mUsePastTense));
                }
            }
        }
    }

    private void flipCard(final ImageView view) {
    	// Stays false until onAnimationEnd of this activity re-enables it after the flip-in, or
    	// after the fade-out of a matched pair.
    	mListenersEnabled = false;
        // The pivot is the view's centre; the halves are divided as ints before becoming floats.
        final float centerX = view.getWidth() / 2;
        final float centerY = view.getHeight() / 2;

        Rotate3dAnimation flipAnimationOut = new Rotate3dAnimation(0, 90, centerX, centerY, 0.0f, false);
        flipAnimationOut.setDuration(200);
        flipAnimationOut.setInterpolator(new AccelerateInterpolator());
        flipAnimationOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Card card = (Card)view.getTag();
                // The face image is swapped between the two halves of the flip, after the
                // out-rotation ends and before the in-rotation starts.
                setImageToView(view, card.picture);

                Rotate3dAnimation flipInAnim = new Rotate3dAnimation(-90, 0, centerX, centerY, 0, false);
                flipInAnim.setDuration(200);
                flipInAnim.setInterpolator(new DecelerateInterpolator());
                // The activity receives the end of the second half, where matches and re-enabling
                // are handled.
                flipInAnim.setAnimationListener(PexesoActivity.this);
                view.startAnimation(flipInAnim);
            }
        });
        view.startAnimation(flipAnimationOut);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Receives both the flip-in end and the fade-out end. A pending match starts the fade-out;
        // every other end takes the else branch.
        if (mRemoveCards) {
            Animation animationFadeOut = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.pexeso_fadeout);
            animationFadeOut.setAnimationListener(this);
            // Both cards stop taking clicks, so faded cards cannot be picked again in this game.
            mUncoveredCard1.setClickable(false);
            mUncoveredCard2.setClickable(false);
            mUncoveredCard1.startAnimation(animationFadeOut);
            mUncoveredCard2.startAnimation(animationFadeOut);

            // Cleared before the fade-out ends, so its end callback takes the else branch and
            // re-enables clicks.
            mRemoveCards = false;
            mUncoveredCard1 = mUncoveredCard2 = null;
            mNrRemovedCards += 2;
        } else {
        	// 20 is the number of grid cells, so the game ends when every pair has faded out.
        	if (mNrRemovedCards >= 20) {
                // konec hry
                Intent intent = new Intent(PexesoActivity.this, ScoreActivity.class);
                intent.putExtra(ScoreActivity.NR_TURNS, mNrTries);
                // The score screen gets the tries, the game class, the lesson index and the tense,
                // which is enough to start the same game again.
                intent.putExtra(ScoreActivity.GAME_TYPE, PexesoActivity.class);
                intent.putExtra(MainMenuActivity.LESSON_IDX, mCurrentLessonIdx);
                intent.putExtra(USE_PAST_TENSE, mUsePastTense);
                startActivity(intent);
            }
            mListenersEnabled = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling and returns to game selection for the same lesson,
        // closing activities above it if it is already in the task.
        Intent startIntent = new Intent(this, GameSelectionActivity.class);
        startIntent.putExtra(MainMenuActivity.LESSON_IDX, mCurrentLessonIdx);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
    }

}
