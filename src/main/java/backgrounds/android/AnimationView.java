/*
 * Hosts a background stage in a plain View. The constructor attaches the stage to the context and
 * registers the view as its own touch listener. Size changes and touches are forwarded to the
 * stage, and each onDraw has the stage advance and paint one frame.
 */
package backgrounds.android;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class AnimationView extends View implements View.OnTouchListener
{
	/*
	 * Variables
	 */
	
	private BaseBackground stage = null;
	
	/*
	 * Constructor
	 */
	
	public AnimationView(Context context, BaseBackground stage)
	{
		super(context);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		
		this.stage = stage;
		this.stage.attach(context);
	}
	
	public BaseBackground getStage() {
		return this.stage;
	}
	
	/*
	 * Methods
	 */
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The new view size reaches the stage through onSizeChanged.
		stage.onSizeChanged(w, h);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		stage.onTouchEvent(event);
		// Returning true consumes every touch, so the rest of the gesture keeps coming to this
		// listener.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		stage.advanceImage(canvas);
		// Invalidating from inside onDraw schedules the next draw, which gives a continuous redraw
		// loop while the view is shown.
		invalidate();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}
}
