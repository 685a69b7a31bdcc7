/*
 * Tests RippleMesh's static methods directly. setup sizes the mesh, disturb starts a ripple at a
 * pixel and step advances it. drawMesh hands the vertices to a canvas, and a Canvas subclass here
 * keeps a copy of them. Each test calls setup first, because the mesh is shared through static
 * calls.
 */
package backgrounds.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ripple rules that the scene rests on: a disturbance moves the mesh, spreads and dies away. */
@RunWith(RobolectricTestRunner.class)
public class RippleMeshTest
{
	/** The mesh's vertices as drawMesh hands them to the canvas. */
	private static float[] vertices()
	{
		final float[][] seen = new float[1][];
		RippleMesh.drawMesh(new Canvas() {
			@Override
			public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset,
					int[] colors, int colorOffset, Paint paint)
			{
				seen[0] = verts.clone();
			}
		}, null);
		return seen[0];
	}

	/** How many vertices of a 320 x 480 mesh (21 x 31) sit off their grid place, 16 pixels a cell. */
	private static int moved(int fromColumn, int toColumn, int fromRow, int toRow)
	{
		float[] v = vertices();
		int moved = 0;
		for (int y = fromRow; y <= toRow; y++)
			for (int x = fromColumn; x <= toColumn; x++)
				if (v[(y * 21 + x) * 2] != x * 16 || v[(y * 21 + x) * 2 + 1] != y * 16)
					moved++;
		return moved;
	}

	private static void steps(int count)
	{
		for (int i = 0; i < count; i++)
			RippleMesh.step();
	}

	@Test
	public void aDisturbanceMovesTheMeshThereSpreadsAndDiesAway()
	{
		RippleMesh.setup(320, 480, 1);
		steps(1);
		// The point (160, 240) is the vertex at column 10, row 15, the middle of the mesh.
		RippleMesh.disturb(160, 240);
		steps(1);
		// Only the cells around column 10, row 15 move at first.
		assertTrue(moved(9, 11, 14, 16) > 0);
		assertEquals(moved(0, 20, 0, 30), moved(9, 11, 14, 16));
		steps(4);
		assertTrue(moved(0, 20, 0, 30) > moved(9, 11, 14, 16));
		steps(200);
		assertEquals(0, moved(0, 20, 0, 30));
	}

	@Test
	public void aDisturbanceOffTheMeshIsIgnored()
	{
		RippleMesh.setup(320, 480, 1);
		// Both coordinates lie outside the 320 x 480 area.
		RippleMesh.disturb(-100, 5000);
		steps(3);
		assertEquals(0, moved(0, 20, 0, 30));
	}
}
