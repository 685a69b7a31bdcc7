/*
 * Checks the scene on the preview screen. The launcher intent must open a full-screen
 * StartActivity with no action bar that scrolls, keeps the shark idle and loops the birds sound.
 * The first tap must make the shark bite once, with a sound and a vibration. A shake must speed up
 * the idle steps. Pausing, resuming and destroying must switch sound, vibration and sensors off
 * and on. Two tests cover edge cases of BaseBackground: a screen exactly as tall as the
 * background, and a background with no images to rotate.
 */
package backgrounds.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSoundPool;

import vu.co.backgrounds.wallpaper.sunkensharkship.SharkSprite;

/** Jobs 1, 2, 9 and 10: the scene on the preview screen. */
public class PreviewTest extends SceneTestBase
{
	/** Starts the app as a phone does, lets it draw five seconds and saves the screen to target/screen.png. */
	@Test
	public void launcherShowsTheSceneAndLoopsTheBirds() throws Exception
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the launch intent, so this fails if the manifest's
		// launcher entry is not StartActivity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertTrue(activity instanceof StartActivity);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(activity.getActionBar());

		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Set<Integer> sharkFrames = new HashSet<Integer>();
		for (int frame = 1; frame <= 125; frame++)
		{
			nextFrame();
			screen.draw(new Canvas(shot));
			// Each 40 ms frame scrolls the background one pixel to the left, so after frame n the
			// offset is -n.
			assertEquals(-frame, field(StartActivity.stage, "scrollX"));
			SharkSprite shark = shark(StartActivity.stage);
			assertFalse(shark.isActive());
			sharkFrames.add(shark.getFrame());
		}
		// Needs a target folder in the working directory; FileOutputStream throws if the folder is
		// missing.
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Over five seconds the idle shark shows only frames 0 and 1 and never becomes active.
		assertEquals(Set.of(0, 1), sharkFrames);
		List<ShadowSoundPool.Playback> birds = shadowOf(soundPool()).getResourcePlaybacks(BIRDS_SOUND);
		assertEquals(1, birds.size());
		// A loop value of -1 is SoundPool's way of looping forever.
		assertEquals(-1, birds.get(0).loop);
		// The sea, the ship, the idle shark (frame 1 or 2) and the light particles all show.
		assertTrue(shows(shot, 0x0B3D6B) && shows(shot, 0x6B4226));
		assertTrue(shows(shot, 0x8A9BA8) || shows(shot, 0x50606E));
		assertTrue(shows(shot, 0xFFFFFF) || shows(shot, 0xA0F0FF));
	}

	/** Whether a colour shows on at least 20 pixels, give or take what RGB 565 loses. */
	private static boolean shows(Bitmap shot, int rgb)
	{
		int count = 0;
		for (int x = 0; x < shot.getWidth(); x++)
			for (int y = 0; y < shot.getHeight(); y++)
			{
				int p = shot.getPixel(x, y);
				// A pixel matches when the absolute differences of its three channels add up to
				// less than 16. For example, a pixel 5 off in each channel adds up to 15 and
				// counts.
				if (Math.abs(Color.red(p) - Color.red(rgb)) + Math.abs(Color.green(p) - Color.green(rgb))
						+ Math.abs(Color.blue(p) - Color.blue(rgb)) < 16)
					count++;
			}
		return count >= 20;
	}

	@Test
	public void firstTapBitesOnceThenTheSharkIdlesAgain()
	{
		StartActivity activity = launch().get();
		drawFrame(activity.contentView);
		activity.contentView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 300));

		SharkSprite shark = shark(StartActivity.stage);
		assertTrue(shark.isActive());
		assertEquals(0, shark.getFrame());
		// The bite places the shark so that the tap sits 48 / 1.8 from its left and 32 / 1.2 from
		// its top, giving (160 - 26.67, 300 - 26.67).
		assertEquals(160 - 48 / 1.8f, shark.getPosX(), 0.01f);
		assertEquals(300 - 32 / 1.2f, shark.getPosY(), 0.01f);
		assertEquals(30, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		// The ten later taps add no bite sound, because only the first tap bites.
		for (int tap = 0; tap < 10; tap++)
			activity.contentView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		assertEquals(1, shadowOf(soundPool()).getResourcePlaybacks(BITE_SOUND).size());

		List<Integer> frames = new ArrayList<Integer>();
		for (int frame = 0; frame < 40 && shark.isActive(); frame++)
		{
			// Only changes of frame are recorded, so the list shows the order of the frames and
			// not how long each one lasts.
			if (frames.isEmpty() || frames.get(frames.size() - 1) != shark.getFrame())
				frames.add(shark.getFrame());
			drawFrame(activity.contentView);
		}
		assertEquals(List.of(0, 1, 2, 3), frames);
		assertFalse(shark.isActive());
		assertEquals(0, shark.getFrame());
	}

	@Test
	public void aScreenAsTallAsTheBackgroundDrawsIt()
	{
		launch();
		// The placeholder background is 40 pixels high, so it needs no scaling here.
		StartActivity.stage.onSizeChanged(320, 40);
		StartActivity.stage.advanceImage(new Canvas(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aBackgroundWithNoImagesToRotateKeepsItsIndex()
	{
		BaseBackground plain = new BaseBackground()
		{
			@Override
			public void onSizeChanged(int w, int h)
			{
			}
		};
		plain.attach(app);
		plain.setActive(true);
		plain.needsReset = false;
		// 200 ms of frames pass with the stage active before the rotation is asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		plain.advanceImage(null);
		assertEquals(0, plain.getImageIndex());
	}

	@Test
	public void shakeBringsTheNextSharkStepSooner()
	{
		Sensor accelerometer = addAccelerometer();
		StartActivity activity = launch().get();
		SharkSprite shark = shark(StartActivity.stage);
		int frame = shark.getFrame();
		// Draws until the idle shark steps, so the timing below starts from a fresh step.
		while (shark.getFrame() == frame)
		{
			drawFrame(activity.contentView);
		}
		// The idle shark has just stepped; unshaken, its next step is 250 ms away.
		frame = shark.getFrame();
		drawFrame(activity.contentView);
		assertEquals(frame, shark.getFrame());

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, 150 }).build());
		drawFrame(activity.contentView);
		assertNotEquals(frame, shark.getFrame());
	}

	@Test
	public void pauseResumeAndDestroyTurnSoundVibrationAndSensorsOffAndOn()
	{
		addAccelerometer();
		ActivityController<StartActivity> controller = launch();
		assertEquals(1, shadowOf(sensors).getListeners().size());

		controller.pause();
		// Pausing must cancel the vibration and unregister the accelerometer.
		assertTrue(shadowOf((Vibrator)app.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// The first tap bites, but the paused sounds play no bite.
		StartActivity.stage.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 300));
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(BITE_SOUND));

		controller.resume();
		assertEquals(1, shadowOf(sensors).getListeners().size());

		controller.pause().stop().destroy();
		// After destroy the effects object still exists, but its sound pool field is null.
		assertNull(soundPool());
	}
}
