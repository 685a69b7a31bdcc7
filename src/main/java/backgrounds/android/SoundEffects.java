package backgrounds.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;

import java.util.HashMap;

/**
* Android sound effects
*
*/
public final class SoundEffects {
	
	protected Vibrator vibrator;
	boolean hasVibrator = false;
	
	private Context context;
	// The SoundPool object
	private SoundPool soundPool;
	// The audio manager used to read the stream volume
	private AudioManager audioManager;
	// Map of sound ID to the loaded SoundPool sample ID
	private HashMap<Integer, Integer> soundIds;
	// Map of sound ID to saved stream ID
	private HashMap<Integer, Integer> streamIds;
	
	// When set, sounds are played; when cleared, play() does nothing
	private boolean enabled = false;
	/**
	 * init() takes effect only once, until release() clears this flag.
	 */
	private boolean initialized = false;

	/**
	 * Sets whether sound effects play. Setting it resumes the saved
	 * streams, clearing it pauses them.
	 * 
	 * @param p Playing state
	 */
	public final void setEnabled(final boolean p) {
		// Manage pause/resume of the saved streams
		if (enabled != p) {
			// Passing true resumes the saved streams, so true means sound is playing.
			if (p) {
				if (soundPool != null) {
					for (final int s : streamIds.values()) {
						soundPool.resume(s);
					}
				}
			} else {
				if (soundPool != null) {
					for (final int s : streamIds.values()) {
						soundPool.pause(s);
					}
				}				
			}
			enabled = p;
		}
	}
	
	public final void init(final Context context) {
		if (!initialized) {
			this.context = context;
			// At most four streams play at once.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			soundIds = new HashMap<Integer, Integer>();
			streamIds = new HashMap<Integer, Integer>();
			audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			hasVibrator = (vibrator != null);
			initialized = true;
		}
	}

	public final void loadSound(final int id, final int resourceId) {
		// Requires init() first. A repeated id keeps its first load.
		if(!soundIds.containsKey(id)) {
			soundIds.put(id, soundPool.load(context, resourceId, 1));
		}
	}
	
	/**
	 * Plays the sound with ID <code>id</code>, or resumes its saved
	 * stream. Until the sound has been loaded, play retries up to 100
	 * times, sleeping 100 ms before each try, blocking the current thread.
	 * 
	 * @param id ID of the sound to play.
	 * @param loop Loop count passed to the SoundPool.
	 * @param save Hint to save the sound to the stream_id map.
	 */
	public final void play(final int id, final int loop, final boolean save) {
		if (enabled) {
			// Volume is a ratio of the music stream level, so 7 of 15 gives about 0.47.
			final float streamVolume = (float) audioManager.
			getStreamVolume(AudioManager.STREAM_MUSIC) /
			audioManager.
			getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Get the stream if it's the the same sound
			// paused otherwise play from resource
			int streamID = 0;
			if(streamIds.get(id) != null) {
				streamID = streamIds.get(id);
			}
			if (streamID > 0) {
				soundPool.resume(streamID);
			} else {
				// Loading is asynchronous and play() returns 0 until the sample is ready. The
				// retries can block for about 10 seconds.
				int tries = 0;
				while (streamID <= 0 && tries++ < 100) {
					SystemClock.sleep(100);
					if(soundPool != null && soundIds != null && soundIds.get(id) != null) {
							streamID = soundPool.play(soundIds.get(id), streamVolume,
							streamVolume, 1, loop, 1.0f);
					}
				}
				// A streamID of 0 is saved too if every try failed, so the next play retries.
				if (save) {
					streamIds.put(
							id, streamID
					);
				}
			}
		}
	}
	
	/**
	 * Stop all sounds
	 */
	public final void stopAll() {
		for (final int s : streamIds.values()) {
			soundPool.stop(s);
		}
		// Clearing makes the next play start a new stream instead of resuming a stopped one.
		streamIds.clear();
	}

	/**
	 * Release the sound data.
	 */
	public final void release() {
		if (initialized) {
			soundPool.release();
			soundPool = null;
			soundIds.clear();
			streamIds.clear();
			audioManager.unloadSoundEffects();
			initialized = false;
		}
	}
	
	/**
	 * Get the vibrator
	 * 
	 * @return vibrator the vibrator
	 */
	public final Vibrator getVibrator() {
		return vibrator;
	}
	
	public SoundEffects() {
		enabled = false;
	}
	
}
