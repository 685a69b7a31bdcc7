/*
 * Keeps the application-wide stage that the activity and the wallpaper service fetch through
 * getStage, plus static flags. The stage field is protected and not assigned here, and callers
 * dereference what getStage returns.
 */
package backgrounds.android;

import android.app.Application;

public class BaseApplication extends Application
{
	protected BaseBackground stage;
	private static BaseApplication instance;
	public static boolean stageReady = false;
	public static boolean wallpaperActive = false;
	public static boolean adsLoaded = false;
	public static boolean paused = false;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public BaseBackground getStage() {
		return stage;
	}
}
