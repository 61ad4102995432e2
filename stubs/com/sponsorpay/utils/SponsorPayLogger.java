package com.sponsorpay.utils;

import android.util.Log;

/**
 * Stand-in for SponsorPay's logger: Android's log.
 */
public class SponsorPayLogger
{
	public static void e( String tag, String message )
	{
		Log.e( tag, message );
	}
}
