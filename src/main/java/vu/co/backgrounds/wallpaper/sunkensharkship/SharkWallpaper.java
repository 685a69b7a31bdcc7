/*
 * Renders the sunken shark ship live wallpaper into an off-screen bitmap, which
 * RippleMesh.drawMesh then puts on screen. The frame holds a scaled background that scrolls back
 * and forth, the shark animation, drifting particles and, after a bite, a burst of one-shot
 * particles. attach loads sounds and drawables. onSizeChanged rebuilds the scaled background, the
 * buffer and the ripple mesh when the size changes, then calls onStop to recreate the animator and
 * the drifting particles. advanceImage runs per frame and updates the animator at the pace it
 * reports. Touches start bites and ripples, tilt moves the scroll position, and accelerometer
 * shakes hurry the animator and add ripples.
 */
package vu.co.backgrounds.wallpaper.sunkensharkship;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

import backgrounds.android.AnimatedDrawable;
import backgrounds.android.BaseBackground;
import backgrounds.android.RippleMesh;

/**
 * Dynamic Sunken Shark Ship Wallpaper
 */
public final class SharkWallpaper extends BaseBackground
{
    /**
     * BIRDS and BITE are the keys under which attach loads the two sounds and later plays them.
     * FRAMES is the number of shark images; SharkAnimator treats the last index as the end of a
     * bite.
     */
    private static final int BIRDS = 3;
    private static final int BITE = 5;
    private static final int FRAMES = 4;

    private Bitmap scaledBackground;
    /**
     * Each row holds the fixed x, y offset that one particle's animation is drawn from; indices
     * match the swimmers and bites lists.
     */
    private int[][] swimmerOffsets, biteOffsets;
    private Drawable particleOne, particleTwo;
    private Drawable[] sharkFrames = new Drawable[FRAMES];
    private Drawable currentParticle;
    private SharkAnimator animator;
    private long lastUpdateTime = 0;
    /**
     * Stays false until the first bite fills bites and biteOffsets; advanceImage reads those
     * only while this is true.
     */
    private boolean showBites = false;
    private List<Drawable> swimmers = new ArrayList<Drawable>(), bites = new ArrayList<Drawable>();
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * These counts size both the offset arrays and the loops in advanceImage, so the lists must
     * hold this many drawables before a frame is drawn.
     */
    private int swimmerCount = 20, biteCount = 30;
    private Canvas bufferCanvas;
    private boolean firstTouch = true;
    private Bitmap canvasBitmap;
    /**
     * scrollX stays between width minus the background width and 0. movingLeft says which way the
     * automatic one-pixel-per-frame scroll is heading.
     */
    boolean movingLeft = true;
    int scrollX = 0;
    // Last accelerometer reading, starting at rest under gravity
    float lastX = 0.0f, lastY = 0.0f, lastZ = -9.0f;

    @Override
    public final boolean attach(Context context)
    {
        boolean result = super.attach(context);
        effects.loadSound(BIRDS, R.raw.sound);
        effects.loadSound(BITE, R.raw.shark);

        particleOne = context.getResources().getDrawable(R.drawable.particle1);
        particleOne.setBounds(0, 0, particleOne.getIntrinsicWidth(), particleOne.getIntrinsicHeight());
        particleTwo = context.getResources().getDrawable(R.drawable.particle2);
        particleTwo.setBounds(0, 0, particleTwo.getIntrinsicWidth(), particleTwo.getIntrinsicHeight());

        for (int a = 0; a < FRAMES; a++)
        {
            // Relies on the four shark images having consecutive resource ids beginning at shark1.
            // Bounds are set to the intrinsic size because SharkAnimator and onTouchEvent read
            // them for placement.
            sharkFrames[a] = context.getResources().getDrawable(R.drawable.shark1 + a);
            sharkFrames[a].setBounds(0, 0, sharkFrames[a].getIntrinsicWidth(), sharkFrames[a].getIntrinsicHeight());
        }
        // Reset so that the first touch after attaching always triggers a bite.
        firstTouch = true;
        return result;
    }

    @Override
    public final void setSoundEnabled(boolean b)
    {
        super.setSoundEnabled(b);
        effects.setEnabled(b);
    }

    @Override
    public final void advanceImage(Canvas canvas)
    {
        // needsReset is set while onSizeChanged rebuilds the buffers and animator, so no frame is
        // drawn from half-built state.
        if (active && !needsReset)
        {
            long currentTime = SystemClock.elapsedRealtime();
            long timeDiff = currentTime - lastUpdateTime;

            // The animator sets its own pace: 50 ms between updates while biting, 250 ms while
            // idle. The clock is re-read after update, so the next wait is measured from the end
            // of the update.
            if (timeDiff > animator.getDelay())
            {
                animator.update();
                lastUpdateTime = SystemClock.elapsedRealtime();
            }

            // Randomly disturb pond
            if (random.nextInt(25) == 0) RippleMesh.disturb(random.nextInt(width), random.nextInt(height));
            RippleMesh.step();

            // Example: width 1080 and a background 1800 wide give a range of -720 to 0, so one
            // sweep takes 720 drawn frames before the direction flips.
            if (movingLeft)
            {
                if (scrollX > width - scaledBackground.getWidth())
                    scrollX--;
                else
                {
                    scrollX = width - scaledBackground.getWidth();
                    movingLeft = false;
                }
            }
            else
            {
                if (scrollX < 0)
                    scrollX++;
                else
                {
                    scrollX = 0;
                    movingLeft = true;
                }
            }

            // Background
            bufferCanvas.save();
            bufferCanvas.translate(scrollX, 0);
            bufferCanvas.drawBitmap(scaledBackground, 0, 0, null);
            bufferCanvas.restore();
            
            // Sharks
            bufferCanvas.save();
            animator.draw(bufferCanvas);
            bufferCanvas.restore();

            // Passive particles
            for (int a = 0; a < swimmerCount; a++)
            {
                Drawable s = swimmers.get(a);
                bufferCanvas.save();
                bufferCanvas.translate(swimmerOffsets[a][0], swimmerOffsets[a][1]);
                s.draw(bufferCanvas);
                bufferCanvas.restore();
            }

            // Active particles
            if (showBites)
            {
                for (int a = 0; a < biteCount; a++)
                {
                    Drawable s = bites.get(a);
                    bufferCanvas.save();
                    bufferCanvas.translate(biteOffsets[a][0], biteOffsets[a][1]);
                    s.draw(bufferCanvas);
                    bufferCanvas.restore();
                }
            }

            // Update the on-screen image
            RippleMesh.drawMesh(canvas, canvasBitmap);
        }
    }

    @Override
    public final void onTilt(float tilt)
    {
        super.onTilt(tilt);
        // tiltDelta is multiplied by the negative scroll range, and the compound assignment
        // truncates the float result to int. Hitting either end sets movingLeft so that the
        // automatic scroll heads away from that edge.
        scrollX -= tiltDelta * (width - scaledBackground.getWidth());
        if (scrollX >= 0)
        {
            scrollX = 0;
            movingLeft = true;
        }
        else if (scrollX <= width - scaledBackground.getWidth())
        {
            scrollX = width - scaledBackground.getWidth();
            movingLeft = false;
        }
    }

    @Override
    public final void onSizeChanged(int w, int h)
    {
        // Initialize parameters and flags
        width = w;
        height = h;
        // Bitmaps are rebuilt only on the first call or when the size changes. The animator and
        // particles are always reset through onStop.
        needsReset = true;

        // Screen has been resized
        if (scaledBackground == null || scaledBackground.getHeight() != h || canvasBitmap.getWidth() != w)
        {
            if (canvasBitmap != null)
            {
                canvasBitmap.recycle();
                canvasBitmap = null;
            }
            
            // Scale the background to backdrop size
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;                    
            if (scaledBackground != null) scaledBackground.recycle();
            Bitmap source = BitmapFactory.decodeResource(context.getResources(), R.drawable.background, opts);
            // Scales to the view height while keeping the aspect ratio; e.g. a 1600x1000 source at
            // h=800 becomes 1280x800. The extra width beyond the screen is the scroll range.
            scaledBackground = Bitmap.createScaledBitmap(source, source.getWidth() * h / source.getHeight(), h, true);
            // At the source's own height, createScaledBitmap returns the source itself.
            if (source != scaledBackground) source.recycle();
            // Scrolling restarts from the left edge of the new background.
            scrollX = 0;
            effects.play(BIRDS, -1, true);
            
            // The third argument is an integer quotient, e.g. 1920/360 = 5 for a 1080x1920 view.
            RippleMesh.setup(w, h, Math.max(w, h) / 360);
            System.gc();
            
            // Image buffer
            canvasBitmap = Bitmap.createBitmap(w, h, scaledBackground.getConfig());
            bufferCanvas = new Canvas(canvasBitmap);
        }        

        // onStop rebuilds the animator and the drifting particles for the new width and height.
        // Only after that is needsReset cleared, so advanceImage can resume.
        onStop();
        needsReset = false;
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        // A fresh animator drops any bite in progress. setFrames must precede spawnSharks, because
        // spawning centers the shark using the frame bounds that setFrames stores.
        animator = new SharkAnimator(width, height);
        animator.setFrames(sharkFrames);
        animator.spawnSharks();

        // Initialise drifting particles
        swimmers.clear();
        swimmerOffsets = new int[swimmerCount][];
        for (int a = 0; a < swimmerCount; a++)
        {
            if (random.nextBoolean())
                currentParticle = particleOne;
            else
                currentParticle = particleTwo;

            // The translation runs from (0, height + particle height) to (drift, 0), relative to
            // the offset (x, -particle height), so each particle rises from the bottom edge to
            // just above the top. For height 1000 the drift is -99 to 100, the duration 5000 to
            // 7999 ms, and the start offset up to 19999 ms, which staggers the particles.
            Animation flyAnim = new TranslateAnimation(0, (height / 10) - random.nextInt(height / 5), height
                    + currentParticle.getIntrinsicHeight(), 0);
            flyAnim.setDuration((height * 5) + random.nextInt(height * 3));
            flyAnim.setRepeatCount(Animation.INFINITE);
            flyAnim.initialize(10, 10, 10, 10);
            flyAnim.setInterpolator(interpolator);

            swimmerOffsets[a] = new int[] { random.nextInt(width), -currentParticle.getIntrinsicHeight() };
            swimmers.add(new AnimatedDrawable(currentParticle, flyAnim));
            flyAnim.setStartOffset(random.nextInt(height * 20));
            flyAnim.startNow();
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent me)
    {
        // Both pressing and dragging ripple the water under the finger.
        if (me.getAction() == MotionEvent.ACTION_DOWN || me.getAction() == MotionEvent.ACTION_MOVE)
            RippleMesh.disturb((int) me.getX(), (int) me.getY());

        if (me.getAction() == MotionEvent.ACTION_DOWN)
            if (firstTouch || !animator.getFirstShark().isActive() && random.nextInt(4) == 0)
            {
                // Bites
                bites.clear();
                biteOffsets = new int[biteCount][];
                for (int a = 0; a < biteCount; a++)
                {
                    if (random.nextBoolean())
                        currentParticle = particleOne;
                    else
                        currentParticle = particleTwo;

                    Animation biteAnim = new TranslateAnimation(0, (height / 10) - random.nextInt(height / 5), height
                            + currentParticle.getIntrinsicHeight(), 0);
                    // Bite particles play once, run faster and start sooner than drifting ones:
                    // for height 1000, 2000 to 4999 ms with a start offset under 1000 ms.
                    biteAnim.setDuration((height * 2) + random.nextInt(height * 3));
                    biteAnim.setRepeatCount(0);
                    biteAnim.initialize(10, 10, 10, 10);
                    biteAnim.setInterpolator(interpolator);

                    biteOffsets[a] = new int[] { random.nextInt(width), -currentParticle.getIntrinsicHeight() };
                    bites.add(new AnimatedDrawable(currentParticle, biteAnim));
                    biteAnim.setStartOffset(random.nextInt(height));
                    biteAnim.startNow();
                }
                firstTouch = false;
                showBites = true;
                
                if (vibrationEnabled && effects.getVibrator() != null) effects.getVibrator().vibrate(30);
                effects.play(BITE, 0, false);
                // Starting at frame 0 lets SharkAnimator.update step through frames 1 to 3 and
                // then end the bite with a ripple.
                animator.getFirstShark().setActive(true);
                animator.getFirstShark().setFrame(0);
                SharkSprite shark = animator.getFirstShark();
                float posX = me.getX(), posY = me.getY();
                int frameWidth = sharkFrames[0].getBounds().width(), frameHeight = sharkFrames[0].getBounds().height();
                // Places the frame so the touch lands at width/1.8, height/1.2 inside it; e.g. a
                // 360x240 frame touched at (500, 600) is placed at (300, 400).
                shark.setPosX(posX - frameWidth / 1.8f);
                shark.setPosY(posY - frameHeight / 1.2f);
            }
    }

    @Override
    public final void onSensorChanged(int sensor, float[] values)
    {
        if (sensor == SensorManager.SENSOR_ACCELEROMETER)
        {
            // This is the magnitude of the change in acceleration since the last reading, rounded
            // and doubled. A move from (0, 0, -9) to (3, 4, -9) gives 5, so deltaT is 10.
            long deltaT = Math.round(Math.sqrt(((lastX - values[0]) * (lastX - values[0])) + ((lastY - values[1]) * (lastY - values[1]))
                    + ((lastZ - values[2]) * (lastZ - values[2])))) * 2;
            // Changes under 1.5 round to at most 1, giving at most 2, and are ignored. Larger ones
            // pull lastUpdateTime back, so the next animator update comes deltaT ms sooner, and
            // also ripple a random spot.
            if (deltaT > 2)
            {
                lastUpdateTime -= deltaT;
                RippleMesh.disturb(random.nextInt(width), random.nextInt(height));
            }

            lastX = values[0];
            lastY = values[1];
            lastZ = values[2];
        }
    }
}
