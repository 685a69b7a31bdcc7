/*
 * Builds a SharkAnimator on a 320 x 480 area with four grey 48 x 32 frames and steps it with
 * update. The tests check the frame sequence and getDelay for an idle shark and for a bite.
 */
package vu.co.backgrounds.wallpaper.sunkensharkship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shark's frame steps and delays, idle and biting. */
@RunWith(RobolectricTestRunner.class)
public class SharkAnimatorTest
{
	private static SharkAnimator animator()
	{
		Drawable[] frames = new Drawable[4];
		for (int a = 0; a < frames.length; a++)
		{
			frames[a] = new ColorDrawable(Color.GRAY);
			frames[a].setBounds(0, 0, 48, 32);
		}
		SharkAnimator animator = new SharkAnimator(320, 480);
		animator.setFrames(frames);
		animator.spawnSharks();
		return animator;
	}

	@Test
	public void idleSharkFlicksBetweenTheFirstTwoFramesAtTheIdlePace()
	{
		SharkAnimator animator = animator();
		SharkSprite shark = animator.getFirstShark();
		// The shark starts centred: (320 - 48) / 2 = 136 and (480 - 32) / 2 = 224.
		assertEquals(136, shark.getPosX(), 0);
		assertEquals(224, shark.getPosY(), 0);
		assertEquals(250, animator.getDelay());
		List<Integer> frames = new ArrayList<Integer>();
		for (int update = 0; update < 4; update++)
		{
			animator.update();
			frames.add(shark.getFrame());
		}
		assertEquals(List.of(1, 0, 1, 0), frames);
		assertEquals(250, animator.getDelay());
	}

	@Test
	public void biteStepsThroughEveryFrameAtTheFastPaceThenIdles()
	{
		SharkAnimator animator = animator();
		SharkSprite shark = animator.getFirstShark();
		shark.setActive(true);
		List<Integer> frames = new ArrayList<Integer>();
		while (shark.isActive())
		{
			animator.update();
			frames.add(shark.getFrame());
			if (shark.isActive())
				assertEquals(50, animator.getDelay());
		}
		// A bite holds each of frames 1 to 3 for two updates at a 50 ms delay, then returns to
		// frame 0 and goes inactive.
		assertEquals(List.of(1, 1, 2, 2, 3, 3, 0), frames);
		assertEquals(250, animator.getDelay());
		animator.update();
		assertFalse(shark.isActive());
		// The next idle update flicks the shark to frame 1.
		assertEquals(1, shark.getFrame());
	}
}
