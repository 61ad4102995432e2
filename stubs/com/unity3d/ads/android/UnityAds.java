package com.unity3d.ads.android;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for Unity Ads, an ad service that can't be had here. It can always show; a show keeps
 * its options and goes through when an activity and a zone are kept.
 */
public class UnityAds
{
	private static Activity activity;
	private static String zone;
	private static Map<String, Object> shownOptions;

	public static boolean canShowAds()
	{
		return true;
	}

	public static void changeActivity( Activity newActivity )
	{
		activity = newActivity;
	}

	public static void setZone( String zoneId )
	{
		zone = zoneId;
	}

	public static boolean show( Map<String, Object> options )
	{
		shownOptions = options;
		return activity != null && zone != null && !zone.isEmpty();
	}

	public static Map<String, Object> getShownOptions()
	{
		return shownOptions;
	}
}
