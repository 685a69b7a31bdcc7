/*
 * Draws a wrapped drawable under an Android view animation. On each draw the animation is sampled
 * at the current animation clock, its matrix is applied to the canvas and its alpha is applied to
 * the inner drawable, and then the canvas is restored. With no animation, the inner drawable is
 * drawn unchanged.
 */
package backgrounds.android;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

public final class AnimatedDrawable extends WrapperDrawable 
{
	/*
	 * Variables
	 */
	
	private Animation animation;
	private Transformation transformation = new Transformation();
	
	/*
	 * Constructor
	 */

	public AnimatedDrawable(Drawable drawable, Animation anim) 
	{
		super(drawable);
		this.animation = anim;
	}
	
	@Override
	public final void draw(Canvas canvas)
    {
		final Drawable innerDrawable = getDrawable();
        if (innerDrawable != null)
        {
        	// The canvas is saved before the matrix is concatenated, so restoreToCount can undo
        	// it; otherwise the transform would pile up on later drawing to the same canvas.
        	int count = canvas.save();
        	
        	if (animation != null)
        	{
        		animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
                canvas.concat(transformation.getMatrix());
                // The transformation alpha runs from 0.0 to 1.0, and scaling by 255 maps it into
                // the drawable's 0–255 range, so 0.5 becomes 127 after truncation. This alpha
                // stays set on the inner drawable after the draw.
                innerDrawable.setAlpha((int) (transformation.getAlpha() * 255));
        	}
        	innerDrawable.draw(canvas);
        	
        	canvas.restoreToCount(count);
        }
	}
}
