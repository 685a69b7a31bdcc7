/*
 * Base for the scene tests, run under Robolectric with native graphics. It clears StartActivity's
 * stage before each test and releases BaseBackground's sounds after it. It gives helpers that
 * launch StartActivity, add an accelerometer, move the main looper on one 40 ms frame and draw,
 * build touches, and read private fields by reflection.
 */
package backgrounds.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import vu.co.backgrounds.wallpaper.sunkensharkship.SharkAnimator;
import vu.co.backgrounds.wallpaper.sunkensharkship.SharkSprite;

/**
 * What the scene tests share. The stage, its sounds and the ripple mesh are static, so they
 * would outlive a test: each test starts with no stage and ends with the sounds released.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class SceneTestBase
{
	protected static final int BIRDS_SOUND = vu.co.backgrounds.wallpaper.sunkensharkship.R.raw.sound;
	protected static final int BITE_SOUND = vu.co.backgrounds.wallpaper.sunkensharkship.R.raw.shark;

	protected final Application app = RuntimeEnvironment.getApplication();
	protected final SensorManager sensors = (SensorManager)app.getSystemService(Context.SENSOR_SERVICE);

	@Before
	public void noStageYet()
	{
		StartActivity.stage = null;
	}

	@After
	public void releaseSounds()
	{
		// There is nothing to release when the test never created the shared sounds.
		if (BaseBackground.effects != null)
			BaseBackground.releaseAll();
	}

	protected ActivityController<StartActivity> launch()
	{
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(StartActivity.class).setup();
	}

	protected Sensor addAccelerometer()
	{
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		return accelerometer;
	}

	/** Moves the clock one wallpaper frame on. */
	protected static void nextFrame()
	{
		// Tasks due within these 40 ms run, matching the frame gap that LiveWallpaperServiceTest
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
	}

	/** Moves the clock one frame on and draws the view, as the screen does. */
	protected static void drawFrame(View view)
	{
		nextFrame();
		// The bitmap takes the view's laid-out size, and createBitmap throws on a zero size, so
		// the view must already have been laid out.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	protected static MotionEvent touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are both now, with no meta state.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	protected static SoundPool soundPool()
	{
		// Fails with a NullPointerException when effects is null, because field calls getClass on
		// its owner.
		return (SoundPool)field(BaseBackground.effects, "soundPool");
	}

	protected static SharkSprite shark(BaseBackground stage)
	{
		return ((SharkAnimator)field(stage, "animator")).getFirstShark();
	}

	/** A private field of the project's own classes, for the state that the screen only shows as pixels. */
	protected static Object field(Object owner, String name)
	{
		try
		{
			// getDeclaredField looks only at the runtime class itself, so a field declared in a
			// superclass is not found and fails the test.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
