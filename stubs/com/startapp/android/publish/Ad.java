/*
 * Stand-in for the StartApp ad SDK: an ad, holding nothing.
 */
package com.startapp.android.publish;

public class Ad
{
}
