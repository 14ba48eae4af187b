/*
 * Draws a square countdown indicator whose foreground image is revealed clockwise from the top as
 * time passes, and reports a timeout to a listener. start() queues ticks on a private handler.
 * Each tick updates mProgress from the elapsed animation time and invalidates the view. onDraw
 * clears the not-yet-reached sector of a cached bitmap of the foreground. The foreground must be
 * set before layout, because onSizeChanged renders it once into that bitmap and nothing is drawn
 * without it.
 */
package cz.dorvaria.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;

public class TimerWidget extends View {

	/**
	 * Milliseconds between ticks, giving about 20 redraws per second.
	 */
	private static final int TIMER_ANIMATION_DELAY = 50;
	private static final int MSG_ANIMATE = 1;
	private static final int MSG_STOP_ANIMATION = 2;

	public interface ITimeoutListener {
		public void onTimeout(TimerWidget source);
	}

	private Resources mResources;

	private Drawable mFgDrawable;

	private Bitmap mFgBitmap;
	private int mDuration = 5000;
	private float mProgress;
	private ITimeoutListener mListener;
	private RectF mRect;
	private RectF mRectArc;
	private Paint mPaint;
	private TimerHandler mTimerHandler = new TimerHandler(this);

	/**
	 * Holds the view only weakly, so messages still queued do not keep it reachable.
	 */
	private static class TimerHandler extends Handler {

		/**
		 * Zero means no tick has run yet, and the first MSG_ANIMATE only records the start time.
		 */
		long mStartTs = 0;

		WeakReference<TimerWidget> mTimer;

		TimerHandler(TimerWidget timer) {
			mTimer = new WeakReference<TimerWidget>(timer);
		}

		@Override
		public void handleMessage(Message msg) {
			TimerWidget timer = mTimer.get();
			long ts = AnimationUtils.currentAnimationTimeMillis();
			switch (msg.what) {
			case MSG_ANIMATE:
				if (0L == mStartTs) {
					mStartTs = ts;
				} else {
					// With a 5000 ms duration and 1250 ms elapsed, progress is 0.25.
					timer.mProgress = (ts - mStartTs) / (float) timer.mDuration;
				}

				// After the duration has passed, ticking ends without rescheduling, and the drawn
				// progress falls back to 0 before the listener runs.
				if (ts > (mStartTs + timer.mDuration)) {
					timer.mProgress = 0;
					if (null != timer.mListener) {
						timer.mListener.onTimeout(timer);
					}
					break;
				} else {
					sendEmptyMessageDelayed(MSG_ANIMATE,
							TIMER_ANIMATION_DELAY);
					break;
				}
			case MSG_STOP_ANIMATION:
				mStartTs = 0;
				timer.mProgress = 0;
				break;
			}
			// Every handled message triggers a redraw, so a stop also repaints the reset state.
			timer.invalidate();
		}
	}

	public TimerWidget(Context context) {
		this(context, null);
	}

	public TimerWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimerWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mResources = context.getResources();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	@Override
	public void setForeground(Drawable drawable) {
		mFgDrawable = drawable;
	}

	public void setForegroundResource(int resid) {
		Drawable drawable = null;
		if (resid != 0) {
			drawable = mResources.getDrawable(resid);
		}
		setForeground(drawable);
	}

	@Override
	public Drawable getForeground() {
		return mFgDrawable;
	}

	public int getDuration() {
		return mDuration;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int wWanted = getMeasuredWidth();
		final int hWanted = getMeasuredHeight();

		int w = 0;
		int h = 0;

		// Example: a parent measure of 300x200 and a drawable minimum of 128x96 give 96x96.
		// Without a drawable the view measures 0x0.
		if (mFgDrawable != null) {
			w = Math.min(wWanted, mFgDrawable.getMinimumWidth());
			h = Math.min(hWanted, mFgDrawable.getMinimumHeight());
		}

		final int size = Math.min(w, h);

		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Canvas canvas;
		if (null != mFgDrawable && w > 0 && h > 0) {
			// The drawable is rasterized only here, so a foreground set after this point is not
			// drawn until the size changes again.
			mFgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(mFgBitmap);

			mFgDrawable.setBounds(0, 0, w, h);
			mFgDrawable.draw(canvas);

			mRect = new RectF(0, 0, w, h);
			// oversized bounds so the cleared sector also covers the corners
			mRectArc = new RectF(-0.5f * w, -0.5f * h, 1.5f * w, 1.5f * h);
		}
	}

	public void setTimeoutListener(ITimeoutListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != mFgBitmap) {
			// The offscreen layer confines the CLEAR paint to the foreground copy, so pixels
			// already on the canvas are kept.
			canvas.saveLayer(mRect, null,
					Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG);
			canvas.drawBitmap(mFgBitmap, 0, 0, null);
			// The 270 degree turn puts angle 0 at 12 o'clock. At progress 0.25 the sector from 90
			// to 360 degrees is cleared, leaving the 12 to 3 o'clock quarter visible.
			canvas.rotate(270, mRect.right / 2f, mRect.bottom / 2f);
			canvas.drawArc(mRectArc, 360 * mProgress, 360 * (1 - mProgress),
					true, mPaint);
		}
	}

	public void start() {
		// Calling stop() first drops any pending ticks and queues the reset of the start time, so
		// the new run begins from zero.
		stop();
		mTimerHandler.sendEmptyMessageDelayed(MSG_ANIMATE,
				TIMER_ANIMATION_DELAY);
	}

	public int stop() {
		mTimerHandler.removeMessages(MSG_ANIMATE);
		mTimerHandler.sendEmptyMessage(MSG_STOP_ANIMATION);
		// The elapsed time is read before the queued stop message resets mStartTs. A run started
		// at 1000 ms and stopped at 3400 ms returns 2400.
		long ts = mTimerHandler.mStartTs == 0 ? 0
				: AnimationUtils.currentAnimationTimeMillis()
						- mTimerHandler.mStartTs;
		return (int) ts;
	}
}
