/*
 * Stand-in for the StartApp ad SDK: told whether an ad was received.
 */
package com.startapp.android.publish;

public interface AdEventListener
{
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
