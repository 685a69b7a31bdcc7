/*
 * Stand-in for the StartApp ad SDK: the splash screen's look; no splash is shown, so nothing is kept.
 */
package com.startapp.android.publish.splash;

public class SplashConfig
{
	public enum Theme { OCEAN }

	public enum Orientation { AUTO }

	public SplashConfig setTheme(Theme theme)
	{
		return this;
	}

	public SplashConfig setAppName(String appName)
	{
		return this;
	}

	public SplashConfig setLogo(int logo)
	{
		return this;
	}

	public SplashConfig setOrientation(Orientation orientation)
	{
		return this;
	}
}
