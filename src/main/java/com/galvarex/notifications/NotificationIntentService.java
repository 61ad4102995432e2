package com.galvarex.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationIntentService extends IntentService
{
	static final String TAG = "UnityNotificationService";
	
	static final String BADGE_NUMBER_KEY 		= "badge_number";
	static final String NOTIFICATION_ID_KEY 	= "notification_id";
	static final String TITLE_KEY 				= "title";
	static final String MESSAGE_KEY 			= "message";
	static final String SMALL_ICON_KEY			= "small_icon";
	static final String DEEP_LINK_KEY			= "deep_link";
	
	static final String NOTIFICATION_PAYLOAD_EXTRA 	= "msg";
	static final String LOCAL_NOTIFICATION_EXTRA 	= "local_notification";
	
	public NotificationIntentService()
	{
		super("NotificationIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		
		// The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) 
		{
			if (extras.getBoolean(LOCAL_NOTIFICATION_EXTRA, false))
			{
				Log.d(TAG, "Received Local Msg: " + extras.toString());
				sendNotification(intent);
			}
			else
			{
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
				{
					Log.d(TAG, "Received Send Error: " + extras.toString());
				}
				
				if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) 
				{
					Log.d(TAG, "Received Msg Deleted: " + extras.toString());
				}
				
				if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
				{
					Log.d(TAG, "Received Msg: " + extras.toString());
					sendNotification(intent);
				}
			}
		}
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
        NotificationReceiver.completeWakefulIntent(intent);
		
	}

	private void sendNotification(Intent intent)
	{
		
		try
		{
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Intent notificationIntent = null;
			String notificationActivity = "com.galvarex.services.ExtUnityPlayerActivity"; //current sample        
			String  smallIconName 		= null;
			String  largeIconName 		= null; 
			String  deepLink 			= null;
			String  badgeNumberMsg 		= "";
			int 	defaults 			= Notification.DEFAULT_LIGHTS;
			String 	title 				= null;
			boolean autoCancel 			= true;
			int 	notificationId 		= 1;
			
			// get Android manifest data
			ComponentInfo componentInfo = this.getPackageManager().getReceiverInfo(new ComponentName(this, NotificationReceiver.class.getCanonicalName()), PackageManager.GET_META_DATA);
			Bundle metaData = componentInfo.metaData;
			if (metaData != null)
			{
				if (metaData.containsKey("activity"))
				{
					notificationActivity = metaData.getString("activity");
				}
				if (metaData.containsKey("icon"))
				{ 
					smallIconName = metaData.getString("icon");
					largeIconName = smallIconName;
				}
				if (metaData.containsKey(SMALL_ICON_KEY))
				{ 
					smallIconName = metaData.getString(SMALL_ICON_KEY);
				}
				if (metaData.containsKey("large_icon"))
				{ 
					largeIconName = metaData.getString("large_icon");
				}
			}

			String msg = intent.getExtras().getString(NOTIFICATION_PAYLOAD_EXTRA);
			JSONObject msgJson = new JSONObject(msg);
			//GCM Messages sent from the Server will use the following format when passed to this Service
			/*		
			 {"title":"title goes here",
			  "message":"message goes here",
			  "defaults":int goes here as defined in  JAVA Native Notification.Defaults eg. Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND,
			  "icon":"Small icon name here (placed in ANDROID drawable)",
			  "large_icon":"large icon name here (placed in ANDROID drawable)",
			  "activity":"",
			*/
			
			// get data from Android manifest or Server version (if supplied) will take priority
			if (msgJson.has("activity"))
			{
				notificationActivity = msgJson.getString("activity");
			}
			if (msgJson.has("icon"))
			{
				smallIconName = msgJson.getString("icon");
				largeIconName = smallIconName;
			}
			if (msgJson.has(SMALL_ICON_KEY))
			{
				smallIconName = msgJson.getString(SMALL_ICON_KEY);
			}
			if (msgJson.has("large_icon"))
			{
				largeIconName = msgJson.getString("large_icon");
			}
			if (msgJson.has("defaults"))
			{
				defaults = msgJson.getInt("defaults");
			}

			// get auto_clear setting as will every notification for repeat offenders (default true)
			if( msgJson.has("auto_clear"))
			{
				autoCancel = msgJson.getBoolean("auto_clear");
			}
			
			if( msgJson.has(NOTIFICATION_ID_KEY))
			{
				notificationId = msgJson.getInt(NOTIFICATION_ID_KEY);
			}

			if( msgJson.has(BADGE_NUMBER_KEY))
			{
				badgeNumberMsg = msgJson.getString(BADGE_NUMBER_KEY);
			}
			
			if (msgJson.has(DEEP_LINK_KEY))
			{
				deepLink = msgJson.getString(DEEP_LINK_KEY);
			}
			Resources resources = getResources();
			String packageName = getPackageName();
			
			// the title always comes from the payload
			title = msgJson.getString(TITLE_KEY);

			// construct the message - from server or message data key
			String message = "";
			if(msgJson.has(MESSAGE_KEY))
			{	//server msg will default to this message
				message = msgJson.getString(MESSAGE_KEY);
			}
			else if(msgJson.has("loc"))
			{
				String key = msgJson.getString("loc");
				// falls back to the key itself when no string resource matches
				message = key;
				int stringId = resources.getIdentifier(key, "string", packageName);
				
				if (stringId != 0)
				{
					if(msgJson.has("loc_args"))
					{
						JSONArray locArgs = msgJson.getJSONArray("loc_args");
						String[] args = new String[locArgs.length()];
						for(int i=0;i<locArgs.length();++i)
						{
							args[i] = locArgs.getString(i);
						}
						
						message = resources.getString(stringId, (Object[]) args);
					}
					else
					{
						message = resources.getString(stringId);
					}
				}
			}

			try 
			{
				Class<?> notificationActivityClass = Class.forName(notificationActivity); 
				notificationIntent = new Intent(this, notificationActivityClass);
			} 
			catch (ClassNotFoundException e) 
			{
				Log.d(TAG, "Failed to find class for activity: " + notificationActivity + ", using launch intent instead");
				notificationIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
			}
			
			if (deepLink != null && !deepLink.isEmpty())
			{
				Log.d(TAG, "Received notification with deep link: " + deepLink);
				// set main activity's intent data to the deep link passed from gcm and force it to be a view intent
				notificationIntent.setData(Uri.parse(deepLink));
				notificationIntent.setAction(Intent.ACTION_VIEW);
			}
			
			//need to set that PendingIntent to the activity that has to start up
			PendingIntent resultIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			//Notification in the status bar
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
			.setAutoCancel(autoCancel)
			.setDefaults(defaults)
			.setContentTitle(title)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(message)) //future Jelly Bean style 
			.setContentText(message)
			.setContentInfo(badgeNumberMsg)
			.setContentIntent(resultIntent);

			if (smallIconName != null && !smallIconName.isEmpty())
			{
				int smallIconId = resources.getIdentifier(smallIconName, "drawable", packageName);
				mBuilder.setSmallIcon(smallIconId);
			}
			else
			{
				Log.d(TAG, "A small icon must be specified in the AndroidManifest.xml or the notification will not be sent!!!");
			}
			
			if (largeIconName != null && !largeIconName.isEmpty())
			{
				int largeIconId = resources.getIdentifier(largeIconName, "drawable", packageName);
				if (largeIconId != 0)
				{
					Bitmap bitmap = BitmapFactory.decodeResource(resources, largeIconId);
					mBuilder.setLargeIcon(bitmap);
				}
			}
			if(msgJson.has("sound"))
			{
				mBuilder.setSound(Uri.parse(msgJson.getString("sound")));
			}
			
			// Allows you to update the notification later on.
			if(intent.getBooleanExtra(LOCAL_NOTIFICATION_EXTRA, false))
			{
				mNotificationManager.notify(LOCAL_NOTIFICATION_EXTRA, notificationId, mBuilder.build());
			}
			else
			{
				mNotificationManager.notify("push", notificationId, mBuilder.build());
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
}
