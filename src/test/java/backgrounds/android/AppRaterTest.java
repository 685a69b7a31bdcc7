/*
 * Takes StartActivity through full launch and teardown cycles under Robolectric. The tests check
 * that the rate dialog appears only on the third launch, that rating or declining stops it for
 * good, and that reminding later starts the count again. A dialog is spotted by comparing the
 * number of shown dialogs before and after each launch.
 */
package backgrounds.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the rate prompt, as StartActivity's launches bring it. */
public class AppRaterTest extends SceneTestBase
{
	/** Launches and closes StartActivity; returns the rate dialog it showed, or null. */
	private Dialog launchOnce()
	{
		int shown = ShadowDialog.getShownDialogs().size();
		launch().pause().stop().destroy();
		// Only a dialog shown during this launch counts, because an older dialog would still be
		// the latest one.
		return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
	}

	@Test
	public void promptComesAtTheThirdLaunch()
	{
		assertEquals(null, launchOnce());
		assertEquals(null, launchOnce());
		Dialog prompt = launchOnce();
		assertTrue(prompt.isShowing());
		assertTrue(((TextView)prompt.findViewById(R.id.rating_title)).getText().toString().contains("Sunken Shark Ship"));
		assertTrue(((TextView)prompt.findViewById(R.id.rating_description)).getText().toString().contains("Sunken Shark Ship"));
	}

	@Test
	public void rateOpensTheStoreAndNoThanksStopsThePromptForGood()
	{
		for (int button : new int[] { R.id.rating_ratebtn, R.id.rating_nothanksbtn })
		{
			// Clearing the preferences lets the second button start again from a count of zero
			// with no flag set.
			app.getSharedPreferences("apprater", 0).edit().clear().commit();
			launchOnce();
			launchOnce();
			Dialog prompt = launchOnce();
			prompt.findViewById(button).performClick();
			assertFalse(prompt.isShowing());
			if (button == R.id.rating_ratebtn)
				assertEquals(Uri.parse("market://details?id=vu.co.backgrounds.wallpaper.sunkensharkship"),
						shadowOf(app).getNextStartedActivity().getData());
			for (int later = 0; later < 3; later++)
				assertEquals(null, launchOnce());
		}
	}

	@Test
	public void remindLaterAsksAgainAtALaterLaunch()
	{
		launchOnce();
		launchOnce();
		launchOnce().findViewById(R.id.rating_remindbtn).performClick();
		// After the reset the count goes 1, then 2, so the prompt returns on the third launch
		// after the click.
		assertEquals(null, launchOnce());
		assertEquals(null, launchOnce());
		assertTrue(launchOnce().isShowing());
	}
}
