/*
 * Keeps a launch count in the private "apprater" preferences and, once the count reaches three,
 * shows a dialog on each launch. The dialog's buttons decide what comes next. Rating or saying no
 * thanks sets a flag that makes onAppLaunched return before it counts. Reminding later sets the
 * count back to zero, so the dialog returns three launches on. Every write uses commit, which
 * stores the value before the code goes on.
 */
package backgrounds.android;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

/**
 * Counts the app's launches and, from the third on, asks the user to rate the app until the user
 * rates it or says no thanks.
 */
public final class AppRater
{
	private static final String PREFS = "apprater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DONT_SHOW_AGAIN = "dontshowagain";
	private static final int LAUNCHES_UNTIL_PROMPT = 3;

	public static void onAppLaunched(Context c)
	{
		final SharedPreferences prefs = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false))
			return;
		// A missing count reads as 0, so the first launch stores 1. The prompt shows at 3, and at
		// every later launch, until a button stops it or resets the count; closing the dialog any
		// other way does neither.
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		prefs.edit().putLong(LAUNCH_COUNT, launchCount).commit();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT)
			showRateDialog(c, prefs);
	}

	private static void showRateDialog(final Context c, final SharedPreferences prefs)
	{
		final String appName = c.getString(R.string.app_name);
		final Dialog dialog = new Dialog(c);
		dialog.setContentView(R.layout.apprate_dialog);
		((TextView)dialog.findViewById(R.id.rating_title)).setText("Rate " + appName);
		((TextView)dialog.findViewById(R.id.rating_description)).setText("If you enjoy " + appName
				+ ", please take a moment to rate it. Thanks for your support!");
		dialog.findViewById(R.id.rating_ratebtn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				// The flag stops all later counting and prompting, as no thanks does.
				prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				StartActivity.openMarket(c, c.getString(R.string.ownMarketURL));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.rating_remindbtn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				// The count starts again, so the prompt comes back at a later launch.
				prefs.edit().putLong(LAUNCH_COUNT, 0).commit();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.rating_nothanksbtn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
