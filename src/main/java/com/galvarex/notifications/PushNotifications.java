/*
 * Registers the device with Google Cloud Messaging and reports the outcome to a Unity object
 * through UnitySendMessage, using the method names given to Initialise. A registration id is
 * cached in SharedPreferences together with the app version, and is reused only while that version
 * is unchanged. Initialise must come first: it sets the Unity object name, which also names the
 * preferences file, and obtains the GCM instance that RegisterDevice and UnregisterDevice need.
 * The registrationId field is shared by the calling thread, the background registration thread and
 * the UI-thread callback.
 */
package com.galvarex.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvarex.Parameters;
import com.galvarex.Utilities;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class PushNotifications 
{
	private static final String TAG = "UnityPushNotifications";

	/**
	 * Keys under which the cached id and the app version it was obtained with are stored.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String PROPERTY_REG_ID = "registrationId";
	private GoogleCloudMessaging gcm;
	private String onRegisteredMessage;

	private String registrationId;
	private String unityObject;
	private String senderId;

	private String onErrorMessage;

	private SharedPreferences getGCMPrefereces()
	{
		// The preferences file is named after the Unity object, so each object name keeps its own
		// cache and unityObject must be set before this is called.
		return UnityPlayer.currentActivity.getSharedPreferences(unityObject, Context.MODE_PRIVATE);
	}
	
	private String getRegistrationId()
	{
		String registrationId = "";
		SharedPreferences prefs = getGCMPrefereces();
		
		registrationId = prefs.getString(PROPERTY_REG_ID, "");
		
		if (registrationId.isEmpty())
		{
			Log.d(TAG, "No registration id");
			registrationId = "";
		}
		else
		{
			// Check if app was updated; if so, it must clear the registration ID
			// since the existing regID is not guaranteed to work with the new
			// app version.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			// A stored version that differs from the current one forces a new registration; for
			// example, stored 12 and current 13 makes this return "".
			if (registeredVersion != Parameters.getBundleVersionInteger())
			{
				Log.d(TAG, "App version changed; Registering new id");
				registrationId = "";
			}
		}

		return registrationId;
	}

	private void registerInBackground()
	{

		// The AsyncTask is created and started on the UI thread, so onPostExecute also runs there
		// and can call into Unity.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
		
			@Override
			public void run() 
			{
				new AsyncTask<Void, Void, String>() 
				{
					@Override
					protected String doInBackground(Void... params)
					{
						String msg = "";
						if (gcm != null)
						{
							// Reset first, so the isEmpty check after each attempt shows whether
							// this run has obtained an id.
							registrationId = "";
							int backOffTime = 1000;
							// Up to five attempts, with waits of 1000, 2000, 4000 and 8000 ms
							// between them (15 s at most), and no wait after the last attempt.
							for (int i = 1; i <= 5; i++)
							{
								try
								{
									Log.d(TAG, "Registering device with Google Cloud Messaging. Attempt " + i);
									registrationId = gcm.register(senderId);
									msg = "Device Registered: " + registrationId;
								}
								catch (IOException ex)
								{
									// msg keeps the last error text, which becomes the Unity error
									// argument if every attempt fails.
									msg = "Error during registration: " + ex.getMessage();
								}

								if (!registrationId.isEmpty())
								{
									break;
								}

								//Failed; Wait a bit and try again.
								if (i < 5)
								{
									try
									{
										//Exponential back off before retrying to make a another attempt
										Thread.sleep(backOffTime);
									} 
									catch (InterruptedException interruptException)
									{
										// Activity finished before we complete - exit.
										Thread.currentThread().interrupt();
									}
									backOffTime *= 2;
								}
							}
						}
						else
						{
							msg = "No Google Cloud Messaging Instance";
						}

						return msg;
					}

					@Override
					protected void onPostExecute(String msg) 
					{
						Log.d(TAG, msg);
						// Success is judged from the shared field rather than from msg.
						if(!registrationId.isEmpty())
						{
							storeRegistrationId();
							UnityPlayer.UnitySendMessage(unityObject, onRegisteredMessage, registrationId);
						}
						else
						{
							//UI ERROR msg

							UnityPlayer.UnitySendMessage(unityObject, onErrorMessage, msg);
						}

					}
				}.execute(null, null, null);
			}
		});
	}

	/**
	 * Saves whatever registrationId currently holds, including "", together with the current app
	 * version.
	 */
	private void storeRegistrationId()
	{
		Log.d(TAG, "Saving registration");
		SharedPreferences prefs = getGCMPrefereces();
		int appVersion = Parameters.getBundleVersionInteger();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.putString(PROPERTY_REG_ID, registrationId);
		editor.commit();
	}

	public boolean Initialise(String unityObject, String onRegisteredMessage, String onErrorMessage)
	{
		this.unityObject = unityObject;
		this.onRegisteredMessage = onRegisteredMessage;
		this.onErrorMessage = onErrorMessage;

		// gcm stays null when Play Services is missing, even if the recovery dialog was shown, so
		// Initialise returns false.
		if (Utilities.DoesGooglePlayServicesExist())
		{
			gcm = GoogleCloudMessaging.getInstance(UnityPlayer.currentActivity.getApplicationContext());
		}

		return gcm != null;
	}

	public void RegisterDevice(String senderId)
	{
		this.senderId = senderId;

		Log.d(TAG,"Registering for Push Notifications using id: " + this.senderId);
		if (gcm != null)
		{
			// A cached id valid for this app version is sent to Unity at once, without network
			// traffic.
			registrationId = getRegistrationId();
			if (registrationId.isEmpty())
			{
				registerInBackground();
			}
			else
			{
				UnityPlayer.UnitySendMessage(unityObject, onRegisteredMessage, registrationId);
			}
		}
		else
		{
			Log.e(TAG, "GoogleCloudMessaging is required for push notifications");
		}
	}

	public void UnregisterDevice()
	{
		if (gcm != null)
		{
			try
			{
				// Blocking network call, run on the caller's thread.
				gcm.unregister();
				registrationId = "";
				// Saving "" makes the next RegisterDevice find no cached id and register again. If
				// unregistering throws, the cache is left as it was.
				storeRegistrationId();
			} 
			catch (IOException e)
			{
				Log.e(TAG, "Error while unregistering: " + e.getMessage());
			}
		}
		else
		{
			Log.e(TAG, "GoogleCloudMessaging is required for push notifications");
		}
	}
}
