/*
 * Checks the preview screen's controls under Robolectric. It covers the set-as button and its
 * toast when no chooser exists, the settings button and the preferences screen it opens, and the
 * toolbar that the options menu shows, with its rate, share and settings buttons. It also covers
 * the web fallback for rating, and back with and without a received ad. Started intents are read
 * from the shadow activity and toasts from ShadowToast. Ads are driven by overriding
 * StartAppAd.showAd in anonymous subclasses.
 */
package backgrounds.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 6: the preview screen's buttons, its settings, toolbar and back. */
public class ControlsTest extends SceneTestBase
{
	/**
	 * Both the market link and the web link end in this store page.
	 */
	private static final String STORE_PAGE = "details?id=vu.co.backgrounds.wallpaper.sunkensharkship";

	private static View setAsButton(StartActivity activity)
	{
		ArrayList<View> found = new ArrayList<View>();
		// The button is found by its text, and exactly one match is required, so a second view
		// with that text fails the test.
		activity.getWindow().getDecorView().findViewsWithText(found, "Set as wallpaper", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		return found.get(0);
	}

	private static View settingsButton(StartActivity activity)
	{
		// Relies on the layout order: the set-as button's parent holds, at index 1, a group whose
		// first child is the settings button.
		ViewGroup border = (ViewGroup)((ViewGroup)setAsButton(activity).getParent()).getChildAt(1);
		return border.getChildAt(0);
	}

	@Test
	public void setAsSavesTheImageAndOpensTheLiveWallpaperChooser()
	{
		StartActivity activity = launch().get();
		setAsButton(activity).performClick();

		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("Choose Sunken Shark Ship in the list to set it as your wallpaper.",
				ShadowToast.getTextOfLatestToast());
		// Setting the wallpaper must leave the image index in the default preferences.
		assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app)
				.contains(StartActivity.IMAGE_INDEX));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setAsWithoutAChooserSaysNotSupported()
	{
		// With activity checking on, starting an intent that no activity resolves throws. That is
		// how this test imitates a device without a live wallpaper chooser.
		shadowOf(app).checkActivities(true);
		StartActivity activity = launch().get();
		setAsButton(activity).performClick();

		assertEquals("Sorry, Live Wallpapers NOT supported.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsShowThePreferencesAndTheirChangesReachTheStage()
	{
		addAccelerometer();
		StartActivity activity = launch().get();
		settingsButton(activity).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperSettings.class.getName(), opened.getComponent().getClassName());

		WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class, opened).setup().get();
		ViewGroup content = (ViewGroup)settings.findViewById(android.R.id.content);
		// The settings screen must end with the ad banner as the last child of its content view.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof Banner);
		for (String key : new String[] { "sound_enabled", "vibration_enabled", "shake_enabled" })
		{
			CheckBoxPreference preference = (CheckBoxPreference)settings.findPreference(key);
			assertTrue(preference.isChecked());
			// Each box must start checked. Clearing all three is what the checks below expect the
			// stage to have seen.
			preference.setChecked(false);
		}

		// Turning shake off must unregister the accelerometer listener.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// The first tap bites: no bite sound and no vibration now.
		activity.contentView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 300));
		assertTrue(shark(StartActivity.stage).isActive());
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(BITE_SOUND));
		assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
	}

	/** The menu key: the window prepares the options menu afresh, which shows the toolbar. */
	private static void showMenu(StartActivity activity)
	{
		// Closing first makes the next open prepare the menu again, so the toolbar is shown each
		// time.
		activity.closeOptionsMenu();
		activity.openOptionsMenu();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
	}

	@Test
	public void toolbarShowsWithTheMenuAndItsButtonsWork()
	{
		StartActivity activity = launch().get();
		ViewGroup toolbar = (ViewGroup)activity.findViewById(R.id.toolbar);
		assertEquals(View.GONE, toolbar.getVisibility());
		showMenu(activity);
		// Back while the toolbar shows only hides it and must not finish the activity.
		activity.onBackPressed();
		assertEquals(View.GONE, toolbar.getVisibility());
		assertFalse(activity.isFinishing());
		showMenu(activity);
		activity.onPanelClosed(Window.FEATURE_OPTIONS_PANEL, null);
		assertEquals(View.GONE, toolbar.getVisibility());
		showMenu(activity);
		// Child 3 of the toolbar closes it; children 0, 1 and 2 rate, share and open the settings.
		toolbar.getChildAt(3).performClick();
		assertEquals(View.GONE, toolbar.getVisibility());

		toolbar.getChildAt(0).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://" + STORE_PAGE), rate.getData());

		toolbar.getChildAt(1).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent travels as EXTRA_INTENT inside the chooser intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Sunken Shark Ship", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://play.google.com/store/apps/" + STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

		toolbar.getChildAt(2).performClick();
		assertEquals(WallpaperSettings.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateFallsBackToTheWebStoreWithoutAStoreApp()
	{
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + STORE_PAGE));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		// Only the web link resolves, so the market link cannot start and marketRedirect must fall
		// back to the browser address.
		shadowOf(app).checkActivities(true);
		StartActivity activity = launch().get();

		activity.marketRedirect(null);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void backShowsAReceivedAdFirstAndFinishesWhenItHides()
	{
		StartActivity activity = launch().get();
		final AdDisplayListener[] shown = new AdDisplayListener[1];
		// The subclass keeps the display listener instead of showing an ad, so the test decides
		// when the ad hides.
		activity.startAppAd = new StartAppAd(activity) {
			@Override public void showAd(AdDisplayListener listener) { shown[0] = listener; }
		};
		activity.onBackPressed();
		assertTrue(shown[0] != null);
		assertFalse(activity.isFinishing());
		// Finishing waits until the ad reports it is hidden.
		shown[0].adHidden(new Ad());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithoutAnAdCloses()
	{
		StartActivity activity = launch().get();
		activity.startAppAd = new StartAppAd(activity) {
			@Override public void showAd(AdDisplayListener listener) { throw new AssertionError("no ad to show"); }
		};
		// A failed load tells the activity it has no ad. Back must then finish without calling
		// showAd, which throws here.
		activity.adListener.onFailedToReceiveAd(null);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
