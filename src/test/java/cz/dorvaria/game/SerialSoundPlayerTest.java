/*
 * Robolectric tests of the SerialSoundPlayer queue: plain, skippable and interruptible sounds,
 * missing files, and stopping. Each test gets a fresh player on the application's assets, and its
 * completion listener sets mCompleted.
 */
package cz.dorvaria.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SerialSoundPlayerTest {

	private SerialSoundPlayer mPlayer;
	private boolean mCompleted;

	@Before
	public void setUp() {
		Host.setUpMedia();
		mPlayer = new SerialSoundPlayer(RuntimeEnvironment.getApplication().getAssets());
		mPlayer.setOnCompletionListener(mp -> mCompleted = true);
	}

	@Test
	public void skippableSoundsReplaceEachOtherAndMissingFilesAreSkipped() throws Exception {
		mPlayer.enqueueSound("snd/en/dog.wav");
		mPlayer.enqueueSoundWhichCanBeSkipped("snd/en/cat.wav");
		mPlayer.enqueueSoundWhichCanBeSkipped("snd/en/cow.wav"); // replaces cat
		mPlayer.enqueueSound("snd/en/no_such_file.wav");
		mPlayer.enqueueSound("snd/en/pig.wav");
		// Ten sound lengths give the queue time to play everything: dog, then cow in place of cat,
		// then pig, with the missing file left out.
		Host.idleFor(10 * Host.SOUND_MS);

		assertEquals(Arrays.asList(Host.asset("snd/en/dog.wav"), Host.asset("snd/en/cow.wav"), Host.asset("snd/en/pig.wav")), Host.sPlayed);
		assertFalse(mPlayer.isPlaying());
		assertTrue(mCompleted);
	}

	@Test
	public void onlyInterruptibleSoundsAreStopped() {
		mPlayer.enqueueSound("snd/en/dog.wav");
		// A plain sound can't be stopped this way, so it keeps playing.
		mPlayer.stopPlayingIfCan();
		assertTrue(mPlayer.isPlaying());

		mPlayer.forceStopPlaying();
		mPlayer.enqueueSoundWhichCanBeInterrupted("snd/en/cat.wav");
		mPlayer.enqueueSound("snd/en/cow.wav");
		// Stopping during the interruptible cat also drops cow, which waits behind it, so only dog
		// and cat are ever recorded.
		mPlayer.stopPlayingIfCan();
		assertFalse(mPlayer.isPlaying());
		Host.idleFor(10 * Host.SOUND_MS);
		assertEquals(2, Host.sPlayed.size()); // the queue went with it
	}
}
