package vu.co.backgrounds.wallpaper.sunkensharkship;

/**
 * Position, animation frame and state of an animated shark sprite.
 */
public final class SharkSprite
{
    private float posX, posY;
    private float originX, originY;
    /**
     * Index into SharkAnimator's frames. setFrame does no range check, and draw indexes frames
     * with this value, so it must stay within 0 to frames.length - 1.
     */
    private int frame;
    /**
     * True from a bite until its last frame has played; idle sprites only flick between frames 0
     * and 1.
     */
    private boolean active;
    private boolean touched;
    private int counter;

    /**
     * Constructor, initializes position and sets the first frame
     * 
     * @param posX initial horizontal position
     * @param posY initial vertical position
     */
    public SharkSprite(final float posX, final float posY)
    {
        // Starts idle on frame 0 at the given position.
        this.posX = posX;
        this.posY = posY;
        this.originX = posX;
        this.originY = posY;
        frame = 0;
        active = false;
        touched = false;
        counter = 0;
    }

    /**
     * Get the horizontal position
     * 
     * @return float horizontal position
     */
    public final float getPosX()
    {
        return posX;
    }

    /**
     * Set the horizontal position
     * 
     * @param posX float horizontal position
     */
    public final void setPosX(final float posX)
    {
        this.posX = posX;
    }

    /**
     * Get the vertical position
     * 
     * @return float vertical position
     */
    public final float getPosY()
    {
        return posY;
    }

    /**
     * Set the vertical position
     * 
     * @param posY float vertical position
     */
    public final void setPosY(final float posY)
    {
        this.posY = posY;
    }

    /**
     * Return current animation frame
     * 
     * @return int current animation frame
     */
    public final int getFrame()
    {
        return frame;
    }

    /**
     * Set the current animation frame
     * 
     * @param frame int current animation frame
     */
    public final void setFrame(final int frame)
    {
        this.frame = frame;
    }

    /**
     * Set the active status of the shark
     * 
     * @param active boolean active status
     */
    public final void setActive(final boolean active)
    {
        this.active = active;
    }

    /**
     * Retrieve the active status of the Shark
     * 
     * @return boolean active status
     */
    public final boolean isActive()
    {
        return active;
    }
}
