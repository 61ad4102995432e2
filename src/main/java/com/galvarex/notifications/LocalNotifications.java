/*
 * Schedules and cancels local notifications through AlarmManager. Each alarm fires a broadcast to
 * NotificationReceiver, which passes the intent on to NotificationIntentService; that service
 * builds the notification from the JSON payload and posts it with the LOCAL_NOTIFICATION_EXTRA tag
 * and the notification id. Initialise must be called first: until both system services are
 * obtained, every other method does nothing. Each alarm is identified by a data URI ending in the
 * notification id, and the schedule and cancel methods rebuild the same intent to find it again.
 */
package com.galvarex.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotifications 
{
	/**
	 * The id is appended to form the intent data, e.g. id 7 gives "...notificationId=7".
	 * PendingIntent matching compares data but not extras, so with request code 0 everywhere, the
	 * data is what keeps alarms for different ids apart.
	 */
	private static final String NOTIFICATION_DATA_URI = "galvarex://notify?notificationId=";
	private static final String TAG = "UnityLocalNotifications";

	private AlarmManager alarmManager;
	private NotificationManager notificationManager;
	
	/**
	 * Ids scheduled since Initialise, held only in memory. CancelAllNotifications reaches only
	 * these ids, not alarms left from an earlier process.
	 */
	private HashSet<Integer> pendingNotifications;
	
	public void CancelAllNotifications()
	{
		if(alarmManager != null && notificationManager != null)
		{
			Context mContext = UnityPlayer.currentActivity.getApplicationContext();
			// One intent is reused for every id; setData inside the loop changes which
			// PendingIntent it matches.
			Intent localNotificationIntent = new Intent(mContext, NotificationReceiver.class);
			
			int canceledNotifications = 0;
			for(int i : pendingNotifications)
			{
				String notificationPathId = NOTIFICATION_DATA_URI + i;
				localNotificationIntent.setData(Uri.parse(notificationPathId));
				// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so only live
				// alarms are cancelled and counted. An already-posted notification is still
				// removed by the cancel call below.
				PendingIntent operation = PendingIntent.getBroadcast(mContext, 0, localNotificationIntent, PendingIntent.FLAG_NO_CREATE);
				if (operation != null)
				{
					alarmManager.cancel(operation);
					canceledNotifications++;
				}
				// The tag must equal the one NotificationIntentService uses when posting local
				// notifications; otherwise the shown notification would stay.
				notificationManager.cancel(NotificationIntentService.LOCAL_NOTIFICATION_EXTRA, i);
			}
			
			// The set is cleared after the loop; clearing it while iterating would throw
			// ConcurrentModificationException.
			pendingNotifications.clear();
			Log.d(TAG, "Canceled " + canceledNotifications + " Notifications");
		}
	}
	
	public void CancelNotification(int notificationId)
	{
		if(alarmManager != null && notificationManager != null)
		{
			Context mContext = UnityPlayer.currentActivity.getApplicationContext();
			
			Intent localNotificationIntent = new Intent(mContext, NotificationReceiver.class);
			// The int is boxed to Integer for HashSet.remove; an id that is not tracked is simply
			// ignored.
			pendingNotifications.remove(notificationId);
			
			String notificationPathId = NOTIFICATION_DATA_URI + notificationId;
			localNotificationIntent.setData(Uri.parse(notificationPathId));
			
			PendingIntent operation = PendingIntent.getBroadcast(mContext, 0, localNotificationIntent, PendingIntent.FLAG_NO_CREATE);
			if (operation != null)
			{
				alarmManager.cancel(operation);
				Log.d(TAG, "Canceled Nofitification " + notificationId);
			}
			notificationManager.cancel(NotificationIntentService.LOCAL_NOTIFICATION_EXTRA, notificationId);
		}
	}
	
	public boolean Initialise()
	{
		// Calling Initialise again discards the ids tracked so far.
		pendingNotifications = new HashSet<Integer>();
		
		// Obtain a reference to system-wide alarm manager.
		alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns false when either system service is unavailable; the other methods then do
		// nothing.
		return alarmManager != null && notificationManager != null;
	}
	
	public void ScheduleNotification(int notificationId, String smallIconName, String title, String message, long delayMS, int badgeNumber, String deepLink)
	{	
		if(alarmManager != null && notificationManager != null)
		{
			Context mContext = UnityPlayer.currentActivity.getApplicationContext();
			
			Intent localNotificationIntent = new Intent(mContext, NotificationReceiver.class);
			
			String notificationPathId = NOTIFICATION_DATA_URI + notificationId;
			localNotificationIntent.setData(Uri.parse(notificationPathId));
			
			try
			{
				// This flag tells NotificationIntentService to treat the intent as a local
				// notification rather than a GCM message.
				localNotificationIntent.putExtra(NotificationIntentService.LOCAL_NOTIFICATION_EXTRA, true);
				
				JSONObject msg = new JSONObject();
				                
				msg.put(NotificationIntentService.TITLE_KEY, title);
				msg.put(NotificationIntentService.MESSAGE_KEY, message);
				// The service reads these keys back from the JSON string. The id makes it post
				// under the same id that the cancel methods use.
				msg.put(NotificationIntentService.NOTIFICATION_ID_KEY, notificationId);
				msg.put(NotificationIntentService.BADGE_NUMBER_KEY, badgeNumber);
				msg.put(NotificationIntentService.SMALL_ICON_KEY, smallIconName);
				if (deepLink != null)
				{
					msg.put(NotificationIntentService.DEEP_LINK_KEY, deepLink);
				}
				
				localNotificationIntent.putExtra(NotificationIntentService.NOTIFICATION_PAYLOAD_EXTRA, msg.toString());
			}
			catch (JSONException e)
			{
				Log.e(TAG, Log.getStackTraceString(e));
				// On a JSON failure no alarm is set and the id is not tracked.
				return;
			}
			
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for the same
			// id. AlarmManager.set with an equal PendingIntent replaces the earlier alarm, so
			// rescheduling an id keeps one alarm carrying the new payload.
			PendingIntent operation = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), 0, localNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	 
			pendingNotifications.add(notificationId);
			// RTC uses wall-clock time and does not wake the device. For example, delayMS 60000
			// fires one minute from now, and 0 or a negative delay fires at once.
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMS, operation);
			Log.d(TAG, "Scheduled Notification " + notificationId + ": " + title);
		}
	}

}
