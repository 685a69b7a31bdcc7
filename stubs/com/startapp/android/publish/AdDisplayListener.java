/*
 * Stand-in for the StartApp ad SDK: told when an ad is displayed, clicked and hidden.
 */
package com.startapp.android.publish;

public interface AdDisplayListener
{
	void adHidden(Ad ad);

	void adDisplayed(Ad ad);

	void adClicked(Ad ad);
}
