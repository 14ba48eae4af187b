/*
 * Shared base for the game's activities, holding intent extra keys, asset font file names and a
 * few screen helpers. Fonts are loaded from assets on demand, and the font fields can cache them.
 * A subclass must assign mHeaderImage and mLessonName before calling fixLessonNamePosition, and
 * should call it only after layout, since the header width is zero before then. fmtTime turns a
 * millisecond count into a short seconds string or a minutes:seconds string.
 */
package cz.dorvaria.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseAbstractActivity extends Activity {
    public static final String IK_LESSON_ID = "lesson_id";
    public static final String IK_FIXING_MODE = "fixing_mode";
    public static final String IK_TOTAL_STEPS = "total_steps";
    public static final String IK_FAILURES_COUNT = "failures_count";
    public static final String IK_TOTAL_TIME = "total_time";
    public static final String IK_TEST_ID = "test_id";
    public static final String USE_PAST_TENSE = "USE_PAST_TENSE";
    public static final String FONT_LONDRINA = "londrinasolid.ttf";
    public static final String FONT_AMATIC = "amatic.ttf";
    public static final String FONT_FREESANS = "freesans.otf";
    protected TextView mLessonName;
    protected Typeface mFontLondrina = null;
    protected Typeface mFontAmatic = null;
    protected boolean mIsGameStarted = false;

    /**
     * Builds a new Typeface from the asset on every call, so callers keep the result in fields
     * instead of calling this repeatedly.
     */
    protected static Typeface getFont(Context c, String font) {
        return Typeface.createFromAsset(c.getAssets(), font);
    }

    protected ImageView mHeaderImage;

    @SuppressLint("InlinedApi")
    protected void forceKeepScreenOrientation() {
        // Locks to the current orientation while still letting the sensor flip it by 180 degrees;
        // any other orientation value leaves the request unchanged.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    protected void fixLessonNamePosition() {
        fixLessonNamePosition(false);
    }

    protected void fixLessonNamePosition(boolean fix_only_portrait_mode) {
        int w = mHeaderImage.getWidth();

        // The cast requires the lesson name to sit inside a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLessonName.getLayoutParams();

        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // The margin is 20.8% of the header width: for example, w = 500 gives 104 px.
            lp.topMargin = (w * 208) / 1000;
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = w;
        }

        // In portrait-only mode the landscape width is set on the params object but not applied
        // through setLayoutParams.
        if (!fix_only_portrait_mode || currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mLessonName.setLayoutParams(lp);
        }
    }

    @SuppressLint("DefaultLocale")
    static String fmtTime(int milliseconds, boolean shortVariant) {
        // For example, 83500 ms gives "83.5 s" in short form and "01:23" otherwise; minutes are
        // not capped at 59.
        return (shortVariant) ? String.format("%.1f s", milliseconds / 1000f) : String.format("%02d:%02d", milliseconds / 60000, (milliseconds % 60000) / 1000);
    }
}
