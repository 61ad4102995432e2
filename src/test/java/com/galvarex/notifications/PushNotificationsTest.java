/*
 * Checks PushNotifications registration and how cloud messages are turned into notifications. Play
 * Services count as present only after installPlayServices adds their package. Background tasks
 * wait on a paused executor until finishBackgroundWork runs them and then the main looper. receive
 * plays a cloud message broadcast and runs the NotificationIntentService it starts. Registration
 * results reach the Push object's OnRegistered or OnPushError through UnityMessages, and posted
 * messages are read under the push tag.
 */
package com.galvarex.notifications;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.galvarex.GalvaRexUnityActivity;
import com.galvarex.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest
{
	private Activity activity;
	/**
	 * AsyncTasks are routed here and held until runAll, so each test chooses when the background
	 * registration happens.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp()
	{
		activity = Robolectric.setupActivity( GalvaRexUnityActivity.class );
		// The executor is swapped before any task starts, so no task escapes to the default
		// executor.
		ShadowPausedAsyncTask.overrideExecutor( background );
	}

	private void installPlayServices()
	{
		// Only the package name is set, because the availability check looks up the package by
		// this name alone.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf( activity.getPackageManager() ).installPackage( playServices );
	}

	private PushNotifications initialised()
	{
		PushNotifications push = new PushNotifications();
		// Initialise needs Play Services, and without installPlayServices it returns false, as the
		// first test shows.
		assertTrue( push.Initialise( "Push", "OnRegistered", "OnPushError" ) );
		return push;
	}

	private void finishBackgroundWork()
	{
		background.runAll();
		// After the background work, idling the main looper runs anything it posted back, so
		// messages are logged before the assertions.
		shadowOf( Looper.getMainLooper() ).idle();
	}

	@Test
	public void withoutPlayServicesInitialiseFailsAndShowsTheErrorDialog()
	{
		// No package is installed, so Initialise returns false, and the latest dialog, expected to
		// be the error dialog, is showing.
		assertFalse( new PushNotifications().Initialise( "Push", "OnRegistered", "OnPushError" ) );
		assertTrue( ShadowAlertDialog.getLatestDialog().isShowing() );
	}

	@Test
	public void registrationIsKeptUntilUnregistered()
	{
		installPlayServices();
		initialised().RegisterDevice( "4815162342" );
		finishBackgroundWork();
		List<String> messages = UnityMessages.all();
		assertEquals( 1, messages.size() );
		// The id has the form package:sender:random, so only its prefix is fixed.
		assertTrue( messages.get( 0 ).startsWith( "Push.OnRegistered: galvarex.com.core:4815162342:" ) );

		// A second instance sends the same id again without any background work run, so the id
		// must come from what the first registration kept.
		PushNotifications again = initialised();
		again.RegisterDevice( "4815162342" );
		assertEquals( asList( messages.get( 0 ), messages.get( 0 ) ), UnityMessages.all() );

		again.UnregisterDevice();
		// Unregistering leaves registrationId in the Push preferences as an empty string rather
		// than removing it.
		assertEquals( "", activity.getSharedPreferences( "Push", Context.MODE_PRIVATE ).getString( "registrationId", null ) );
	}

	@Test
	public void registrationErrorReachesOnErrorAfterTheRetries()
	{
		installPlayServices();
		// An empty sender makes register throw with the message INVALID_SENDER, and only one error
		// message is expected to reach OnPushError.
		initialised().RegisterDevice( "" );
		finishBackgroundWork();
		assertEquals( asList( "Push.OnPushError: Error during registration: INVALID_SENDER" ), UnityMessages.all() );
	}

	/** Broadcasts a cloud message as the messaging service would and runs the service it starts. */
	private void receive( String messageType, String json )
	{
		// The payload travels as JSON in the msg extra. A null type leaves message_type out, which
		// the messaging client reads as an ordinary message.
		Intent message = new Intent( "com.google.android.c2dm.intent.RECEIVE" ).putExtra( "msg", json );
		if ( messageType != null )
		{
			message.putExtra( "message_type", messageType );
		}
		activity.sendBroadcast( message );
		shadowOf( Looper.getMainLooper() ).idle();
		Intent service = shadowOf( activity.getApplication() ).getNextStartedService();
		Robolectric.buildIntentService( NotificationIntentService.class, service ).create().handleIntent();
	}

	@Test
	public void cloudMessagesBecomePushNotifications()
	{
		ShadowNotificationManager notifications = shadowOf( (NotificationManager) activity.getSystemService( Context.NOTIFICATION_SERVICE ) );
		// A message with text and a sound is posted under the tag push with its notification_id 4,
		// and the sound is kept as the given URI.
		receive( null, "{\"title\":\"News\",\"message\":\"A new level\",\"notification_id\":4,\"sound\":\"android.resource://galvarex.com.core/raw/fanfare\"}" );
		assertEquals( "A new level", notifications.getNotification( "push", 4 ).extras.getString( Notification.EXTRA_TEXT ) );
		assertEquals( Uri.parse( "android.resource://galvarex.com.core/raw/fanfare" ), notifications.getNotification( "push", 4 ).sound );

		// With loc and loc_args in place of message, the expected text is the loc key
		// level_unlocked as given.
		receive( null, "{\"title\":\"News\",\"loc\":\"level_unlocked\",\"loc_args\":[\"5\"],\"notification_id\":5}" );
		assertEquals( "level_unlocked", notifications.getNotification( "push", 5 ).extras.getString( Notification.EXTRA_TEXT ) );

		// Deleted and send-error messages post nothing, so only notifications 4 and 5 remain.
		receive( "deleted_messages", "{\"title\":\"Gone\",\"message\":\"x\",\"notification_id\":6}" );
		receive( "send_error", "{\"title\":\"Failed\",\"message\":\"x\",\"notification_id\":7}" );
		assertNull( notifications.getNotification( "push", 6 ) );
		assertNull( notifications.getNotification( "push", 7 ) );
		assertEquals( 2, notifications.getAllNotifications().size() );
	}
}
