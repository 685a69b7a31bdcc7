/*
 * Drives the shark sprites' frame animation and draws them, scaled, onto a canvas. The owner
 * constructs it with the view size, then must call setFrames before spawnSharks, because spawning
 * centers each sprite using the static frameBounds taken from the first frame. update advances
 * frames on one shared countdown timer and reports the wait before the next update through
 * getDelay. An idle sprite flips between frames 0 and 1, while an active one steps through the
 * frames and, after the last, goes idle and disturbs the RippleMesh near the shark. draw reads the
 * same frame and timer, so later frames grow as the timer runs down.
 */
package vu.co.backgrounds.wallpaper.sunkensharkship;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import backgrounds.android.RippleMesh;

/**
 * Class that manages the shark animation cycles.
 */
public final class SharkAnimator
{
    /**
     * Static and set by setFrames, so it reflects the most recent frames set on any animator;
     * spawnSharks reads it.
     */
    public static Rect frameBounds;

    private int idleDelay = 250;
    private int delay; // time until next update
    private int decrement = 50; // frame delay for the shark updates
    /**
     * SharkWallpaper compares these delays against elapsed milliseconds. With cycleLength 80 and
     * decrement 50, each bite frame lasts two updates: the timer goes 80, 30, then -20 advances
     * the frame.
     */
    private int cycleLength = 80;
    /**
     * A single countdown shared by all sprites; draw also reads it to grow the later frames.
     */
    private int timer;
    private int viewWidth, viewHeight, sharkCount;
    private Drawable[] frames;
    private List<SharkSprite> sharks;

    /**
     * Constructor
     * 
     * @param viewWidth width of view
     * @param viewHeight height of view
     */
    public SharkAnimator(final int viewWidth, final int viewHeight)
    {
        timer = 0;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        sharks = new ArrayList<SharkSprite>();
        sharkCount = 1;
        this.delay = idleDelay;
    }

    /**
     * Iterate through the shark objects, control their individual animation cycles
     */
    public final void update()
    {
        for (int a = 0; a < sharks.size(); a++)
        {
            SharkSprite current = sharks.get(a);

            if (current.isActive())
            {
                this.delay = decrement;
                // Reloads the timer when a bite reaches frame 1. Coming from frame 0 the timer is
                // at or below 0, so frame 0 advances on the first active update.
                if ((current.getFrame() == 1) && (timer <= 0))
                    timer = cycleLength;

                timer -= decrement;

                if (timer <= 0)
                {
                    // After the last frame (index frames.length - 1) the shark returns to idle
                    // frame 0 and the pace drops back to idleDelay. A ripple is made two thirds
                    // across and half way down the frame.
                    if (current.getFrame() + 1 < frames.length)
                    {
                        current.setFrame(current.getFrame() + 1);
                        timer = cycleLength;
                    }
                    else
                    {
                        current.setFrame(0);
                        current.setActive(false);
                        this.delay = idleDelay;

                        // Disturb pond
                        RippleMesh.disturb((int) (current.getPosX() + (frames[0].getBounds().width() / 1.5f)), (int) (current
                                .getPosY() + frames[0].getBounds().height() / 2.0f));
                    }
                }
            }
            else
            {
                // Idle sharks alternate between frames 0 and 1 on each update.
                if (current.getFrame() == 0) current.setFrame(1);
                else if (current.getFrame() == 1) current.setFrame(0);
            }
        }
    }

    /**
     * Draw the current animation frame
     * 
     * @param canvas <code>Canvas</code> to draw on
     */
    public final void draw(Canvas canvas)
    {
        for (SharkSprite current : sharks)
        {
            Drawable d = frames[current.getFrame()];
            float scale = 1.0f;
            // Frames from 2 on grow with their index and with elapsed timer. Frame 2 at timer 30
            // gives 1 + 50/80/4 = 1.15625, and frame 3 at timer 80 gives 1.25.
            if (current.getFrame() >= 2) scale = 1.0f + ((current.getFrame() - 2) * 0.25f) + ((float) (cycleLength - timer) / cycleLength / 4.0f);
            canvas.save();
            // Shifting by half the added size keeps the scaled frame centered where the unscaled
            // frame would sit.
            canvas.translate(current.getPosX() - (d.getIntrinsicWidth() * (scale - 1.0f) / 2),
                    current.getPosY() - (d.getIntrinsicHeight() * (scale - 1.0f) / 2));
            canvas.scale(scale, scale);
            d.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Set the drawables used to create the animation frames
     * 
     * @param frames <code>Drawable[]</code> array of animation frame drawable
     */
    public final void setFrames(final Drawable[] frames)
    {
        this.frames = frames;
        frameBounds = frames[0].getBounds();
    }

    public final void spawnSharks()
    {
        for (int a = 0; a < sharkCount; a++)
        {
            // Centers the sprite in the view using the static frameBounds, so setFrames must be
            // called first.
            SharkSprite shark = new SharkSprite((viewWidth - frameBounds.width()) / 2,
                    (viewHeight - frameBounds.height()) / 2);
            sharks.add(shark);
        }
    }

    public final SharkSprite getFirstShark()
    {
        // Throws IndexOutOfBoundsException if spawnSharks has not run, since the list starts
        // empty.
        return sharks.get(0);
    }
    
    /**
     * Milliseconds the caller should wait before the next update: decrement while a shark bites,
     * idleDelay otherwise.
     */
    public final int getDelay()
    {
        return delay;
    }
}
