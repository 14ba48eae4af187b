package cz.dorvaria.game;

import android.media.AudioTrack;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: where Robolectric's stand-ins for the device fall short of what the app uses.
 * Registered in robolectric.properties.
 */
public class HostShadows {

	/** Robolectric's AudioTrack takes no 16-bit samples, so a static track never gets ready to play. */
	@Implements(AudioTrack.class)
	public static class Speaker extends ShadowAudioTrack {
		@Implementation
		protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
			return sizeInShorts;
		}
	}

	/** Robolectric's ViewAnimator switches views without their in/out animations; this lets Android's own code run. */
	@Implements(ViewAnimator.class)
	public static class Switcher extends ShadowViewGroup {
	}
}
