/*
 * Provides the shared base for image-rotating backgrounds that react to preferences, sensors and
 * sound. One SoundEffects object is static and created by the first constructed instance, so every
 * background uses the same one. attach stores the context, initializes the sound effects, reads
 * the preferences and fetches the sensor manager. setActive then turns sensor listening and sound
 * or vibration on or off. advanceImage is called repeatedly and changes imageIndex once
 * rotateImageTime has passed.
 */
package backgrounds.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.Random;

/**
 * Background base class, uses shared sound effects object
 *
 */

public abstract class BaseBackground 
 implements SharedPreferences.OnSharedPreferenceChangeListener, SensorListener {
	
	public abstract void onSizeChanged(final int w, final int h);
		
	/**
	 * Shared by all instances, so releaseAll affects every background.
	 */
	protected static SoundEffects effects = null;
	
	protected SensorManager sensorManager;
	
	protected Context context;

	protected SharedPreferences prefs;
		
	protected boolean active;					// Whether the background is active
	protected boolean needsReset = true; 		// While set, images are not rotated
	protected boolean soundEnabled = true;
	private boolean shakeEnabled = true;
	protected boolean vibrationEnabled = true;
	
	protected float tiltDelta = 0.0f;
	protected float lastTilt = 0.0f;
	
	protected int imageIndex = 0;				// Current index for images
	protected Random random = new Random();		// Picks random image indices
	protected int imageCount;					// Number of images to rotate, set by a subclass

	// Rotate image after a given amount of time
	long lastChange = 0;
	boolean randomOrder = true;
	/**
	 * Milliseconds, compared against SystemClock.elapsedRealtime differences.
	 */
	final static long rotateImageTime = 100;

	protected int width = 320, height = 480;

	public BaseBackground() {
		if (effects == null) {
			effects = new SoundEffects();
		}
	}

	public boolean attach(Context c) {
		
		this.context = c;
		
		needsReset = true;
		effects.init(c);

		// Register for shared preferences events
		prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// A null key makes this read every preference at once, so the fields hold the stored
		// values before the background is used.
		onSharedPreferenceChanged(prefs, null);

		// Get the sensor manager
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		
		return true;
	}

	public final int getImageIndex() {
		return imageIndex;
	}

	/**
	 * Change image after a period of time
	 */
	public void advanceImage(Canvas canvas) {
		// Fewer than two images leave nothing to rotate.
		if (active && !needsReset && imageCount > 1) {
			long now = SystemClock.elapsedRealtime();
			// With lastChange starting at 0, the first call made while active changes the image at
			// once.
			if ((now - lastChange) > rotateImageTime) {
				if (randomOrder) {
					int oldIndex = imageIndex;
					// Keeps drawing until the index differs.
					while (oldIndex == imageIndex) {
						imageIndex = random.nextInt(imageCount);
					}
				} else {
					imageIndex++;
					// Wraps around, so imageCount 3 gives 0, 1, 2, 0.
					if (imageIndex == imageCount) {
						imageIndex = 0;
					}
				}
				lastChange = SystemClock.elapsedRealtime();
			}
		}
	}

	public void onStop() {
	}

	public final void setActive(boolean b) {
		this.active = b;
		if (this.active) {
			// Orientation and accelerometer flags are combined into one mask and registered at UI
			// rate, only while shake is enabled.
			if (sensorManager != null && shakeEnabled) {
				sensorManager.registerListener(
						this,
						SensorManager.SENSOR_ORIENTATION | 
						SensorManager.SENSOR_ACCELEROMETER,
						SensorManager.SENSOR_DELAY_UI
				);
			}
			effects.hasVibrator = true;
			if(soundEnabled) {
				effects.setEnabled(true);
			}
		} else {
			// Deactivating stops sensor events, pauses sound and cancels any ongoing vibration.
			if(sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
			effects.setEnabled(false);
			if(effects.getVibrator() != null) {
				effects.getVibrator().cancel();
			}
			effects.hasVibrator = false;
		}
	}

	public static void releaseAll() {
		effects.stopAll();
		effects.release();
	}

	public void onTouchEvent(MotionEvent e) {
	}
	
	public void onTilt(float tilt) {
		// The result is the previous tilt minus the new one. For example, lastTilt 10 and tilt 4
		// give a tiltDelta of 6.
		tiltDelta = lastTilt - tilt;
		lastTilt = tilt;
	}
	
	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}
	
	@Override
  public void onAccuracyChanged(int sensor, int accuracy) {
  }

	@Override
  public void onSensorChanged(int sensor, float[] values) {
  }
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		setSoundEnabled(prefs.getBoolean("sound_enabled", true));
		vibrationEnabled = prefs.getBoolean("vibration_enabled", true);
		shakeEnabled = prefs.getBoolean("shake_enabled", true);
		// Turning shake off unregisters at once. Turning it back on registers only at the next
		// setActive(true).
		if(!shakeEnabled && sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		// Any preference change, whatever its key, resets imageIndex to the stored value, or 0 if
		// none is stored.
		imageIndex = prefs.getInt("last_image_index", 0);
	}
}
