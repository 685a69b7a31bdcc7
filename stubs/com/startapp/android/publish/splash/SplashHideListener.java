/*
 * Stand-in for the StartApp ad SDK: told when the splash screen is hidden.
 */
package com.startapp.android.publish.splash;

public interface SplashHideListener
{
	void splashHidden();
}
