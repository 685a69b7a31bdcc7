/*
 * Drawable that forwards drawing, intrinsic size, opacity and state setters to a drawable wrapped
 * at construction, so subclasses can change how it is drawn by overriding draw. Every forwarding
 * method handles a null inner drawable. In that case drawing and the setters do nothing, both
 * intrinsic sizes return -1, meaning no intrinsic size, and opacity reports transparent.
 */
package backgrounds.android;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class WrapperDrawable extends Drawable
{
	/*
	 * Variables
	 */
	
	private Drawable drawable;
	
	/*
	 * Constructor
	 */

	public WrapperDrawable(Drawable drawable) 
	{
		super();
		this.drawable = drawable;
	}
	
	/*
	 * Methods
	 */

	public final Drawable getDrawable() {
		return drawable;
	}

	@Override
	public void draw(Canvas canvas) {
		Drawable innerDrawable = getDrawable();
        if (innerDrawable != null)
        	innerDrawable.draw(canvas);
	}

	@Override
	public int getIntrinsicWidth() {
		Drawable innerDrawable = getDrawable();
		return innerDrawable != null ? innerDrawable.getIntrinsicWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		Drawable innerDrawable = getDrawable();
		return innerDrawable != null ? innerDrawable.getIntrinsicHeight() : -1;
	}

	@Override
	public int getOpacity() {
		Drawable innerDrawable = getDrawable();
		// TRANSPARENT matches drawing nothing when there is no inner drawable.
		return innerDrawable != null ? innerDrawable.getOpacity() : android.graphics.PixelFormat.TRANSPARENT;
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		Drawable innerDrawable = getDrawable();
		if (innerDrawable != null)	
			innerDrawable.setFilterBitmap(filter);
	}

	@Override
	public void setDither(boolean dither) {
		Drawable innerDrawable = getDrawable();
		if (innerDrawable != null)	
			innerDrawable.setDither(dither);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		Drawable innerDrawable = getDrawable();
		if (innerDrawable != null)	
			innerDrawable.setColorFilter(cf);
	}

	@Override
	public void setAlpha(int alpha) {
		Drawable innerDrawable = getDrawable();
		if (innerDrawable != null)	
			innerDrawable.setAlpha(alpha);
	}
	
	
}
