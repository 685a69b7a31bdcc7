/*
 * Maps resource IDs from the generated R class to fixed alias names that the activity code uses
 * for drawables, the toolbar view and strings.
 */
package backgrounds.android;

public final class ResourceAliases 
{
	public static final class DrawableAliases
	{
		public static final int border = R.drawable.border;
		public static final int settings = R.drawable.settings;
		/**
		 * The set-as alias points at the wallpaper drawable, because no drawable named setas
		 * exists.
		 */
		public static final int setas = R.drawable.wallpaper;
	}
	
	public static final class ViewAliases
	{
		public static final int toolbar = R.id.toolbar;
	}
	
	public static final class StringAliases
	{
		public static final int app_name = R.string.app_name;
		public static final int ownMarketURL = R.string.ownMarketURL;
		public static final int setas = R.string.setas;
		public static final int imageError = R.string.imageError;
		public static final int imageSuccess = R.string.imageSuccess;
		public static final int setWallpaperPre = R.string.setWallpaperPre;
		public static final int setWallpaperPost = R.string.setWallpaperPost;
		public static final int sharePrompt = R.string.sharePrompt;
		public static final int startapp_devid = R.string.startapp_devid;
		public static final int startapp_appid = R.string.startapp_appid;
	}
}
