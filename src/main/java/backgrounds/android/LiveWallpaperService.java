/*
 * Runs the shared background stage as a live wallpaper. On creation the service fetches the stage
 * from the application and attaches it. Every engine drives that same stage: surface size and
 * wallpaper offsets go to it, and touches are forwarded, remapped in landscape. drawFrame locks
 * the surface, lets the stage paint one frame and reposts itself every 40 ms while visible.
 * Visibility changes toggle the stage's active state and stop the frame loop when hidden, and
 * onDestroy calls BaseBackground.releaseAll.
 */
package backgrounds.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.hardware.SensorManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallpaperService extends WallpaperService 
{
	/*
	 * Variables
	 */
	
	private BaseBackground stage;
	
	/*
	 * Methods
	 */
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		stage = ((BaseApplication)getApplication()).getStage();
		stage.attach(getBaseContext());
	}
	
	@Override
	public void onDestroy()
	{
		BaseBackground.releaseAll();
		super.onDestroy();
	}
	
	@Override
	public Engine onCreateEngine() 
	{
		return new WallpaperEngine();
	}

	final class WallpaperEngine extends Engine
	{
		SensorManager sensorManager = null;
		private Paint paint = new Paint();
		/**
		 * The Handler is bound to the thread that creates the engine, and drawRunnable is queued
		 * on it.
		 */
		private final Handler handler = new Handler();
		private boolean visible;
		private boolean rotated;
		
		/**
		 * These defaults apply until the first onSurfaceChanged; after that the fields hold
		 * portrait dimensions, with width as the shorter side.
		 */
		private int width = 320;
		private int height = 480;
		private int scrollX = 0;
		private int scrollY = 0;
		private int touchCount = 0;
		
		private Paint overlayPaint = new Paint();
		
		private final Runnable drawRunnable = new Runnable() {
			@Override
			public void run()
			{
				drawFrame();
			}
		};
		
		WallpaperEngine()
		{
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) 
		{
			super.onCreate(surfaceHolder);
			
			sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
			setTouchEventsEnabled(true);
			
			paint.setColor(Color.YELLOW);
			paint.setAlpha(224);
			paint.setTextSize(24);
			overlayPaint.setColor(Color.BLUE);
			overlayPaint.setAlpha(128);
			overlayPaint.setStyle(Style.FILL_AND_STROKE);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) 
		{
			stage.onTilt(xOffset);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			// In landscape the engine works in portrait coordinates, so the touch point is swapped
			// into them. For an 800x480 surface, width is 480, and a touch at (700,100) becomes
			// (380,700).
			if (rotated)
				event.setLocation(width - event.getY(), event.getX());
			
			if (stage != null)
				stage.onTouchEvent(event);
			
			super.onTouchEvent(event);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			// The stored size always describes portrait. An 800x480 surface gives width 480 and
			// height 800 and sets rotated, so the stage is sized as if the screen were upright.
			if (width > height)
			{
				this.width = height;
				this.height = width;
				rotated = true;
			}
			else
			{
				this.width = width;
				this.height = height;
				rotated = false;
			}
        	if (stage != null)
        		stage.onSizeChanged(this.width, this.height);
			// Drawing right away shows the new size and starts the repost loop if the engine is
			// visible.
			drawFrame();
		}

		@Override
		public void onVisibilityChanged(boolean visible) 
		{
			this.visible = visible;
			stage.setActive(visible);
			
			if (visible)
				drawFrame();
			else
				handler.removeCallbacks(drawRunnable);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) 
		{
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(drawRunnable);
		}
		
		final void drawFrame() 
		{
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try
			{
				c = holder.lockCanvas();
				if (c != null)
				{
					if (rotated)
						c.rotate(-90, width/2, width/2);
					stage.advanceImage(c);
				}
			}
			finally
			{
				// Only a canvas that was actually locked is posted, and this runs even if
				// advanceImage throws, so the surface is not left locked.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			
			// Pending posts are removed first so at most one frame is queued, even when drawFrame
			// is also called from size or visibility changes. A 40 ms delay gives about 25 frames
			// per second.
			handler.removeCallbacks(drawRunnable);
			if (visible)
				handler.postDelayed(drawRunnable, 40);
		}
	}
}
