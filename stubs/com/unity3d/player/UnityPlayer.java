package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player, which is a whole engine that can't be had here. It holds the
 * current activity, and every message for a Unity object is logged under the tag "Unity" as
 * "object.method: message", where the example and the tests read it.
 */
public class UnityPlayer
{
	public static final String TAG = "Unity";

	public static Activity currentActivity;

	public static void UnitySendMessage( String gameObject, String methodName, String message )
	{
		Log.i( TAG, gameObject + "." + methodName + ": " + message );
	}
}
