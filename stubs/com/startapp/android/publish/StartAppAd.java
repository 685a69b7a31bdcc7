/*
 * Stand-in for the StartApp ad SDK: shows no splash and no ad. The splash is reported hidden at
 * once, every load reports an ad received, and showing reports it displayed, then hidden.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

public class StartAppAd
{
	public enum AdMode { FULLPAGE }

	public StartAppAd(Context context)
	{
	}

	public static void init(Activity activity, String devId, String appId)
	{
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config,
			Object adPreferences, SplashHideListener listener)
	{
		listener.splashHidden();
	}

	public void loadAd(AdEventListener listener)
	{
		// Always reports an ad received, at once; the real SDK loads an ad and may report a
		// failure.
		listener.onReceiveAd(new Ad());
	}

	public void loadAd(AdMode mode, AdEventListener listener)
	{
		loadAd(listener);
	}

	public void showAd(AdDisplayListener listener)
	{
		Ad ad = new Ad();
		listener.adDisplayed(ad);
		listener.adHidden(ad);
	}

	public void close()
	{
	}
}
