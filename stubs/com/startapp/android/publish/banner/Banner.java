/*
 * Stand-in for the StartApp ad SDK: the banner, a plain empty view.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View
{
	public Banner(Context context)
	{
		super(context);
	}
}
