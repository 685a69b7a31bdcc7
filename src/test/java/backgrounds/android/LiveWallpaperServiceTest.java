/*
 * Runs LiveWallpaperService's engine by hand, as a wallpaper host would. The test creates it,
 * changes the surface size, turns visibility on and off, touches it, scrolls the home screens and
 * destroys the service. It reads the stage and the main looper's schedule to check three things:
 * frames come every 40 ms only while the wallpaper is visible, a landscape surface is handled as
 * portrait, and destroying the service releases the sounds.
 */
package backgrounds.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Job 8: the live wallpaper service as the host runs it. */
public class LiveWallpaperServiceTest extends SceneTestBase
{
	private static Duration nextFrameIn()
	{
		// The next scheduled task's time minus the current uptime gives how long it is until the
		// next frame.
		return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().minusMillis(SystemClock.uptimeMillis());
	}

	@Test
	public void engineDrawsWhileVisibleOnARotatedStageAndPans()
	{
		ServiceController<LiveWallpaperService> controller = Robolectric.buildService(LiveWallpaperService.class).create();
		WallpaperService.Engine engine = controller.get().onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		BaseBackground stage = (BaseBackground)field(controller.get(), "stage");

		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
		MotionEvent upright = touch(MotionEvent.ACTION_MOVE, 100, 200);
		engine.onTouchEvent(upright);
		// On an upright surface the touch passes through unchanged.
		assertEquals(100, upright.getX(), 0);
		// A landscape surface gives the stage its portrait size.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 800, 480);
		assertEquals(480, stage.width);
		assertEquals(800, stage.height);

		engine.onVisibilityChanged(true);
		assertTrue(stage.active);
		assertEquals(Duration.ofMillis(40), nextFrameIn());
		nextFrame();
		assertEquals(Duration.ofMillis(40), nextFrameIn());

		// A touch at (700, 100) on the landscape surface lands at (380, 700) on the stage.
		MotionEvent tap = touch(MotionEvent.ACTION_DOWN, 700, 100);
		engine.onTouchEvent(tap);
		assertEquals(380, tap.getX(), 0);
		assertEquals(700, tap.getY(), 0);
		// The shark is placed so that the touch sits 48 / 1.8 pixels from its left edge: 380 -
		// 26.67 = 353.33.
		assertEquals(380 - 48 / 1.8f, shark(stage).getPosX(), 0.01f);
		assertEquals(30, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

		// Half way across the home screens pans half the background's spare width (1280 - 480).
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		// 1280 minus 480 leaves 800 spare pixels, and an offset of 0.5 scrolls 400 of them to the
		// left.
		assertEquals(-400, field(stage, "scrollX"));

		engine.onVisibilityChanged(false);
		assertFalse(stage.active);
		// A zero time means nothing is scheduled, so no more frames come while the wallpaper is
		// hidden.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		assertTrue(shadowOf(soundPool()).wasResourcePlayed(BIRDS_SOUND));
		controller.destroy();
		assertNull(soundPool());
	}
}
