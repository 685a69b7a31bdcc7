package backgrounds.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 
 * A water ripple mesh: a height map that is stepped each frame and
 * used to displace the vertices of a bitmap mesh.
 *
 */
public final class RippleMesh {
	
	/**
	 * Each step a cell keeps a - (a >> 5) of its new height, so a height of 64 drops to 62.
	 */
	private static final int SHIFT = 5; 		// damping shift, larger values keep ripples longer
	private static int radius = 1; 				// size of a ring when creating ripples
	private static int strength = 250;			// height added by a disturbance

	private static int width, height;			// view size
	/**
	 * Holds two maps, each with a padding row above and below, so reads one row up or down stay
	 * inside the array.
	 */
	private static short heightMaps[]; 			// both height maps
	private static float[] vertices; 			// mesh vertices
	private static int currentMapOffset; 		// current height map
	private static int previousMapOffset; 		// previous height map

	// Number of rows and columns of water ripple rectangles
	// > rows: height >> 4
	// > columns: width >> 4
	static int ripple_rows, ripple_columns;

	/**
	 * Calculate new heights, post water ripples mesh
	 */
	public static void step() {

		// Set current map = old map and vice versa
		int temp = currentMapOffset;
		// After the swap, new heights are written over the older map, which still holds the
		// heights from two steps back.
		currentMapOffset = previousMapOffset;
		previousMapOffset = temp;

		// Update columns and rows
		int currentCell = currentMapOffset;
		int vertex = 0;
		for(int i = 0; i < ripple_rows; i++) {
			for(int j = 0; j < ripple_columns; j++) {

				// Get new height value from neighbour's
				int a = (short)((heightMaps[currentCell - ripple_columns] + 
						heightMaps[currentCell + ripple_columns] + 
						heightMaps[currentCell - 1] + 
						heightMaps[currentCell + 1]) >> 1);

				// Set calculated height value and progress wave
				a = (short)(a - heightMaps[j + (ripple_columns * i) + previousMapOffset]);
				// Here a is half the four neighbours' sum minus this cell's older height:
				// neighbours 10, 20, 30 and 40 with an older height of 30 give 20.
				a = (short)(a - (a >> SHIFT));
				heightMaps[j + (ripple_columns * i) + previousMapOffset] = (short)a;

				// Cells are 16 pixels square. A cell's corners move by a / 10 whole pixels,
				// outward for positive heights and inward for negative ones, so 25 moves them 2
				// pixels and heights under 10 move nothing.
				float y = i << 4;
				float x = j << 4;
				// Update vertices of a ripple mesh
				if(a > 0) {
					// Surface is over normal height
					vertices[i * 2 + vertex] =	x - (a / 10);
					vertices[i * 2 + vertex + 1] = y - (a / 10);

					vertices[i * 2 + vertex + 2] = (x + 16) + (a / 10);
					vertices[i * 2 + vertex + 3] = y - (a / 10);

					vertices[i * 2 + vertex + (ripple_columns + 1) * 2 + 2] = (x + 16) + (a / 10);
					vertices[i * 2 + vertex + (ripple_columns + 1) * 2 + 3] = (y + 16) + (a / 10);

					vertices[i * 2 + vertex + (ripple_columns + 1) * 2] = x - (a / 10);
					vertices[i * 2 + vertex + (ripple_columns + 1) * 2 + 1] = (y + 16) + (a / 10);
				} else {
					// Surface within normal height, mesh border stays fixed
					if(j > 0) {
						// Border vertices are skipped so the mesh edges stay where setup() put
						// them.
						vertices[i * 2 + vertex] = x - (a / 10);
					}
					if(i > 0) {
						vertices[i * 2 + vertex + 1] = y - (a / 10);
					}

					if(j < ripple_columns - 1)	{
						vertices[i * 2 + vertex + 2] = (x + 16) + (a / 10);
					}
					if(i > 0)	{
						vertices[i * 2 + vertex + 3] = y - (a / 10);
					}

					if(j < ripple_columns - 1)	{
						vertices[i * 2 + vertex + (ripple_columns + 1) * 2 + 2] = (x + 16) + (a / 10);
					}
					if(i < ripple_rows - 1)	{
						vertices[i * 2 + vertex + (ripple_columns + 1) * 2 + 3] = (y + 16) + (a / 10);
					}

					if(j > 0)	{
						vertices[i * 2 + vertex + (ripple_columns + 1) * 2] = x - (a / 10);
					}
					if(i < ripple_rows - 1)	{
						vertices[i * 2 + vertex + (ripple_columns + 1) * 2 + 1] = (y + 16) + (a / 10);
					}
				}
				vertex += 2;
				currentCell++;
			}
		}
	}

	/**
	 * Create disturbance at a given point
	 *
	 * @param cx width position
	 * @param cy height position
	 */
	public static void disturb(int cx, int cy) {
		// Disturb map's selected points and set furrow depth
		cx = cx >> 4;
		cy = cy >> 4;

		// Covers cells from c - radius up to but excluding c + radius, so radius 1 raises a 2 x 2
		// block. Cells off the grid are skipped.
		for(int i = cy - radius; i < cy + radius; i++) {
			for(int j = cx - radius; j < cx + radius; j++) {
				if(i >= 0 && i < ripple_rows) 	{
					if(j >= 0 && j < ripple_columns) {
						// Written to the map that the next step() treats as the older heights.
						heightMaps[(ripple_columns * i) + j + currentMapOffset] += strength;
					}
				}
			}
		}
	}

	/**
	 * Draw the mesh.
	 * 
	 * @param canvas android Canvas
	 * @param bitmap android Bitmap
	 */
	public static void drawMesh(final Canvas canvas,
			final Bitmap bitmap) {
		// Needs (columns + 1) * (rows + 1) vertex pairs, which is the size setup() allocates.
		canvas.drawBitmapMesh(bitmap,
				ripple_columns, ripple_rows,
				vertices, 0,
				null, 0, null
		);
	} 
	
	/**
	 * Initialize the mesh with a given size
	 * 
	 * @param w View width
	 * @param h View height
	 * @param r Ripple radius in mesh cells
	 */
	public static void setup(final int w, final int h, final int r) {
		width = w; height = h;
		ripple_columns = width >> 4;
		ripple_rows = height >> 4;
		radius = r;
		// Overrides the initial 250, so disturbances made after setup() add 50.
		strength = 50;
		// A 320 x 480 view gives 20 columns, 30 rows and 20 * 32 * 2 = 1280 shorts. Sizes under 16
		// pixels give an empty grid.
		heightMaps = new short[ripple_columns * (ripple_rows + 2) * 2];
		currentMapOffset = ripple_columns;
		// Skips map 0, its padding below and map 1's padding above: 20 * 33 = 660.
		previousMapOffset = ripple_columns * (ripple_rows + 3);
		vertices = new float[(ripple_columns + 1) * (ripple_rows + 1) * 2];

		// Border vertices sit on multiples of 16.
		for(int i = 0; i <= ripple_rows; i++) {
			// Initialize the left and right edge vertices
			vertices[(ripple_columns + 1) * i * 2] = 0;
			vertices[(ripple_columns + 1) * i * 2 + 1] = i << 4;
			vertices[(ripple_columns + 1) * i * 2 + (ripple_columns * 2)] = ripple_columns << 4;
			vertices[(ripple_columns + 1) * i * 2 + (ripple_columns * 2) + 1] = i << 4;
		}
		// Initialize the top and bottom edge vertices
		for(int i = 0; i <= ripple_columns; i++) {
			vertices[i * 2] = i << 4;
			vertices[i * 2 + 1] = 0;
			vertices[(i * 2) + (ripple_rows) * (ripple_columns + 1) * 2] = i << 4;
			vertices[(i * 2) + (ripple_rows) * (ripple_columns + 1) * 2 + 1] = ripple_rows << 4;
		}
	}
}
