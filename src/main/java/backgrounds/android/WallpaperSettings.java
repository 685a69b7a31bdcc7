/*
 * Preference screen for the wallpaper settings. It loads the preference hierarchy from the
 * livewallpaper_settings XML and overlays an ad banner, sized to its content and anchored to the
 * bottom of the content frame.
 */
package backgrounds.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.startapp.android.publish.banner.Banner;

public class WallpaperSettings extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.livewallpaper_settings);
		addContentView(
				new Banner(this), 
				new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}
