/*
 * Plays asset sounds one after another through a single MediaPlayer. A sound requested while
 * nothing plays starts at once; otherwise it is appended to a queue, and onCompletion drains that
 * queue one entry at a time. Each queued entry carries two flags: overridable entries may be
 * dropped by a later overridable request, and interruptible ones let stopPlayingIfCan stop them.
 * Load failures post onCompletion to the main looper so that the queue keeps moving, and an
 * optional listener hears when the queue runs empty.
 */
package cz.dorvaria.game;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Prehrava zvuky postupne za sebou. Pokud uz nejaky hraje, zaradi se
 * dalsi do fronty a spusti se po dohrani predchoziho.
 */
public class SerialSoundPlayer implements MediaPlayer.OnCompletionListener {
	
	public static final String TAG = "SerialSoundPlayer";
	
	/**
	 * Milliseconds the player stays paused when a buffering wait is asked for; the calling thread
	 * sleeps for this time.
	 */
	private static final int BUFFERING_TIME = 500;

	/**
	 * Each enqueueRandom method joins one entry picked from these arrays to an asset folder
	 * prefix.
	 */
	private static final String[] mAdmonishes = {
		"spatnetoje.mp3",
		"alenetoje.mp3",
	};

	private static final String[] mFixes = {
			"chyba2_aco2.mp3",
			"chyba2_alekdeje2.mp3",
			"chyba2_aletymusisnajit.mp3",
			"chyba2_hledaspreci2.mp3",
			"chyba2_hledejdal2.mp3",
			"chyba2_kdeje.mp3",
			"chyba2_musisnajit.mp3",
			"chyba2_myhledame2.mp3",
			"chyba2_mypotrebujeme2.mp3",
			"chyba2_nevadialetednajdi2.mp3",
			"chyba2_pokracujanajdi.mp3",
			"chyba2_potrebujesnajit.mp3",
			"chyba2_snazsedalpotrebujeme.mp3",
			"chyba2_zkusmeznovunajit.mp3",
	};

	private static final String[] mCongratulations = {
			"bravo2.mp3",
			"dobraprace.mp3",
			"dobry2.mp3",
			"fantasticky2.mp3",
			"hezky2.mp3",
			"jedemedal2.mp3",
			"jentakdal.mp3",
			"jsihlavicka2.mp3",
			"jsijednicka2.mp3",
			"jsipasak2.mp3",
			"jsisikulka3.mp3",
			"jupi2.mp3",
			"palitito2.mp3",
			"parada.mp3",
			"perfektni.mp3",
			"spravne2.mp3",
			"super.mp3",
			"taksetodela2.mp3",
			"tobetojde3.mp3",
			"tonenispatne3.mp3",
			"vyborne2.mp3",
			"vydrzjdetitodobre2.mp3",
	};
	
	private static final String[] mAnother = {
			"najdidalsipismeno.mp3",
			"pokracujanajdipismeno.mp3",
	};
	
	private static final String[] mFanfares = {
			"fanfara_05.mp3",
			"fanfara_07.mp3",
			"fanfara_10.mp3",
			"fanfara_12.mp3",
			"spravne_01.mp3",
	};
	
	private LinkedList<SndDef>  mQueue;
	
	/**
	 * True from a successful start until the queue runs empty or playback is force-stopped; it
	 * decides between playing a sound directly and queueing it.
	 */
	private boolean mIsPlaying;
	
	private boolean mCanInterruptCurrentPlaying = false;
	private MediaPlayer.OnCompletionListener mOnCompletionListener = null;

	private AssetManager mAM;
	
	private MediaPlayer mMediaPlayer;
	

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After release mMediaPlayer is null, so callbacks that arrive later, posted error notices
		// included, stop here.
		if(mMediaPlayer == null || mp == null){
			return;
		}
		
		// The next entry starts without the buffering wait, because that choice is not stored in
		// SndDef.
		SndDef next = mQueue.poll();
		
		if(next != null){
			mCanInterruptCurrentPlaying = next.may_be_interrupted;
			startPlaying(next.soundfile, false);
		}else{
			// The listener is told only when the queue is empty, not after each sound.
			mIsPlaying = false;
			mCanInterruptCurrentPlaying = false;
			
			if(mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	}


	private class SndDef{
		String soundfile;
		boolean may_be_overriden;
		boolean may_be_interrupted;
		
		public SndDef(String soundfile, boolean may_be_overriden, boolean may_be_interrupted){
			this.soundfile = soundfile;
			this.may_be_overriden = may_be_overriden;
			this.may_be_interrupted = may_be_interrupted;
		}
		
		@Override
		public String toString() {
			return soundfile + "(o:" + may_be_overriden + ", i:" + may_be_interrupted + ")";
		}
	}
	
	public SerialSoundPlayer(AssetManager am) {
		mAM = am;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnCompletionListener(this);
		mQueue = new LinkedList<SndDef>();
		
		mIsPlaying = false;		//nehraji
	}

	/**
	 * The public variants map to (overridable, interruptible) flags: skippable is (true, false),
	 * interruptible is (true, true), interruptible but not skipped is (false, true), and plain is
	 * (false, false).
	 */
	public void enqueueSoundWhichCanBeSkipped(String soundfile){
		enqueueSound(soundfile, true, false);
	}
	
	public void enqueueSoundWhichCanBeInterrupted(String soundfile){
		enqueueSound(soundfile, true, true);
	}
	
	public void enqueueSoundWhichCanBeInterruptedButNotSkipped(String soundfile, boolean wait_for_buffering){
		enqueueSound(soundfile, false, true, wait_for_buffering);
	}
	
	public void enqueueSound(String soundfile){
		enqueueSound(soundfile, false, false);
	}
	
	public void stopPlayingIfCan() {
		if(mIsPlaying && mCanInterruptCurrentPlaying){
			forceStopPlaying();
		}
	}
	
	/**
	 * Never queues: while something plays, the sound is dropped; a sound that does start is
	 * interruptible and waits for buffering.
	 */
	public void playImmediatelyOrNever(String soundfile){
		if(!mIsPlaying){
			mCanInterruptCurrentPlaying = true;
			startPlaying(soundfile, true);
			
			Log.d(TAG, "play now-or-never: " + soundfile);
		}
	}
	
	public void forceStopPlaying(){
		mCanInterruptCurrentPlaying = false;
		mIsPlaying = false;
		mQueue.clear();
		
		mMediaPlayer.reset();
		
		Log.d(TAG, "interrupted current playing");
	}
	
	private void enqueueSound(String soundfile, boolean may_be_overriden, boolean may_be_interrupted){
		enqueueSound(soundfile, may_be_overriden, may_be_interrupted, false);
	}
	
	/**
	 * A sound that starts directly ignores may_be_overriden, because only queued entries can be
	 * overridden.
	 */
	private void enqueueSound(String soundfile, boolean may_be_overriden, boolean may_be_interrupted, boolean wait_for_buffering){
		if(!mIsPlaying){
			mCanInterruptCurrentPlaying = may_be_interrupted;
			startPlaying(soundfile, wait_for_buffering);
			Log.d(TAG, "play direct (override:" + may_be_overriden + ", interrupt:" + may_be_interrupted + "): " + soundfile);
		}
		else{
			Log.d(TAG, "enqueueing (override:" + may_be_overriden + ", interrupt:" + may_be_interrupted + "): " + soundfile);
			Log.v(TAG, "current queue: " + mQueue);
			
			//pokud tento zvuk muze prepsat nejaky drivejsi, pak najdeme tento drivejsi a vyhodime vsechny
			//zvuky od nej az do konce fronty
			if(may_be_overriden){
				// Example: with queue [A, B(overridable), C] and a new overridable D, B is found
				// at index 1, so 3 minus 1 gives 2 entries removed from the end, leaving [A, D].
				// Only the first overridable entry counts, and all entries after it go whatever
				// their flags.
				int i = 0;
 				int pos_which_can_be_overriden = -1;
				for (SndDef def : mQueue) {
					if(def.may_be_overriden){
						pos_which_can_be_overriden = i;
						break;
					}
					i++;
				}
				
				if(pos_which_can_be_overriden > -1){
					int cnt_to_remove =  mQueue.size() - pos_which_can_be_overriden;
					Log.v(TAG, "find override point at index: " + pos_which_can_be_overriden + ", removing " + cnt_to_remove + " items");
					for (int j = 0; j < cnt_to_remove; j++) {
						mQueue.removeLast();
					}
				}
				
			}
			
			mQueue.add(new SndDef(soundfile, may_be_overriden, may_be_interrupted));
			Log.v(TAG, "final queue: " + mQueue);
		}
	}
	
	/**
	 * Plays a caller-supplied descriptor outside the queue and closes it afterwards, always as
	 * interruptible; any queued entries start when this sound completes.
	 */
	public void playRawFile(AssetFileDescriptor snd_fd) {
		try (snd_fd) {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(snd_fd.getFileDescriptor(),
					snd_fd.getStartOffset(), snd_fd.getLength());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			
			mIsPlaying = true;
			mCanInterruptCurrentPlaying = true;
		} catch (IOException e) {
			notifyOnCompletionListenerAsync();
		}
	}
	
	private void startPlaying(String soundfile, boolean wait_for_buffering){
		try (AssetFileDescriptor snd_fd = mAM.openFd(soundfile)) {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(snd_fd.getFileDescriptor(),
						snd_fd.getStartOffset(), snd_fd.getLength());
			mMediaPlayer.prepare();
			
			//po spusteni player kratce pozastavime, aby se stihl zvuk nabufferovat
			mMediaPlayer.start();
			if(wait_for_buffering){
				mMediaPlayer.pause();
				try {
					Thread.sleep(BUFFERING_TIME);
				} catch (InterruptedException e) {
				}
				mMediaPlayer.start();
			}
			
			// Set only after a successful start; on failure mIsPlaying keeps its earlier value.
			mIsPlaying = true;
		} catch (IOException | RuntimeException e) {
			//pri chybe pokracujeme dalsim zvukem z fronty
			notifyOnCompletionListenerAsync();
		}
	}
	
	private void notifyOnCompletionListenerAsync(){
		// Posting runs onCompletion after the current call returns, so a failed sound counts as
		// finished and the next queued entry, if there is one, is tried.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {					
			@Override
			public void run() {
				SerialSoundPlayer.this.onCompletion(mMediaPlayer);		
			}
		});
	}
	
	/**
	 * The queue is cleared and the listener dropped, so nothing further starts and no final
	 * completion is reported.
	 */
	public void release() {
		mQueue.clear();
		
		if(mMediaPlayer != null){
			mMediaPlayer.release();
			mMediaPlayer = null;
			mOnCompletionListener = null;
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		mOnCompletionListener = onCompletionListener;
	}
	
	/**
	 * Congratulations are overridable and interruptible, admonishments and fix prompts are only
	 * overridable, find-another prompts are both, and fanfares are neither.
	 */
	public void enqueueRandomCongratulation() {
		enqueueSoundWhichCanBeInterrupted("snd/game4/"+mCongratulations[RandomGenerator.getInstance().nextInt(mCongratulations.length)]);
	}
	
	public void enqueueRandomAdmonish() {
		enqueueSoundWhichCanBeSkipped("snd/game/"+mAdmonishes[RandomGenerator.getInstance().nextInt(mAdmonishes.length)]);
	}
	
	public boolean isPlaying(){
		return mIsPlaying;
	}


	public void enqueueRandomG4FixSound() {
		enqueueSoundWhichCanBeSkipped("snd/game4/"+mFixes[RandomGenerator.getInstance().nextInt(mFixes.length)]);
	}


	public void enqueueRandomG4FindAnotherLetter() {
		enqueueSoundWhichCanBeInterrupted("snd/game4/"+mAnother[RandomGenerator.getInstance().nextInt(mAnother.length)]);
	}


	public void enqueueRandomFanfare() {
		enqueueSound("snd/game4/"+mFanfares[RandomGenerator.getInstance().nextInt(mFanfares.length)]);
	}
}
