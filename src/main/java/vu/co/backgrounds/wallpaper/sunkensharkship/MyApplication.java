/*
 * Supplies the application's stage: each call to getStage builds a new SharkWallpaper as the
 * BaseBackground.
 */
package vu.co.backgrounds.wallpaper.sunkensharkship;

import backgrounds.android.BaseApplication;
import backgrounds.android.BaseBackground;

public class MyApplication extends BaseApplication
{
    @Override
    public final BaseBackground getStage()
    {
        return new SharkWallpaper();
    }
}
