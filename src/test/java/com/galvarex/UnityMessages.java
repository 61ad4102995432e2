package com.galvarex;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What Unity got, as "object.method: message", read from the UnityPlayer stand-in's log.
 */
public final class UnityMessages
{
	public static List<String> all()
	{
		List<String> messages = new ArrayList<String>();
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( UnityPlayer.TAG ) )
		{
			messages.add( item.msg );
		}
		return messages;
	}
}
