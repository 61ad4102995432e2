package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's player activity: like Unity's, it makes itself the current activity when
 * it is created. The engine's view is not part of it.
 */
public class UnityPlayerActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		UnityPlayer.currentActivity = this;
	}
}
