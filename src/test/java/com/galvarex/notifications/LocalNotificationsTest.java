/*
 * Checks LocalNotifications end to end. Scheduling sets an alarm in the shadow alarm manager, and
 * fireNextAlarm plays that alarm's broadcast and runs the service it starts. The tests then read
 * the posted notification under the local_notification tag, or check that the cancel calls removed
 * alarms and notifications. Each test starts from a fresh activity and an initialised
 * LocalNotifications.
 */
package com.galvarex.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galvarex.GalvaRexUnityActivity;

import galvarex.com.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest
{
	private Activity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;
	private LocalNotifications local;

	@Before
	public void setUp()
	{
		activity = Robolectric.setupActivity( GalvaRexUnityActivity.class );
		alarms = shadowOf( (AlarmManager) activity.getSystemService( Context.ALARM_SERVICE ) );
		notifications = shadowOf( (NotificationManager) activity.getSystemService( Context.NOTIFICATION_SERVICE ) );
		local = new LocalNotifications();
		// Initialise must report true, with the activity from setupActivity already in place.
		assertTrue( local.Initialise() );
	}

	/** Fires the next alarm: its broadcast reaches NotificationReceiver, whose service is run. */
	private void fireNextAlarm()
	{
		// Only the earliest scheduled alarm fires, so the caller must have scheduled one first.
		alarms.fireAlarm( alarms.peekNextScheduledAlarm() );
		shadowOf( Looper.getMainLooper() ).idle();
		// Robolectric records a started service without running it, so the intent is taken from
		// the application and handed to a NotificationIntentService built here.
		Intent service = shadowOf( activity.getApplication() ).getNextStartedService();
		Robolectric.buildIntentService( NotificationIntentService.class, service ).create().handleIntent();
	}

	@Test
	public void scheduledNotificationIsPostedWhenItsAlarmFires()
	{
		long before = System.currentTimeMillis();
		local.ScheduleNotification( 7, "app_icon", "Gift", "Your gift is ready", 60000, 2, "galvarex://gift/7" );
		long trigger = alarms.peekNextScheduledAlarm().getTriggerAtMs();
		// The alarm must fall 60000 ms after the call. Bounding it by before+60000 and by the time
		// after the call plus 60000 allows for the clock moving during scheduling.
		assertTrue( trigger >= before + 60000 && trigger <= System.currentTimeMillis() + 60000 );

		fireNextAlarm();
		// Notifications are looked up by the tag local_notification and the id given to
		// ScheduleNotification.
		Notification notification = notifications.getNotification( "local_notification", 7 );
		assertEquals( "Gift", notification.extras.getString( Notification.EXTRA_TITLE ) );
		assertEquals( "Your gift is ready", notification.extras.getString( Notification.EXTRA_TEXT ) );
		// The icon name app_icon is expected to resolve to the drawable resource of that name.
		assertEquals( R.drawable.app_icon, notification.getSmallIcon().getResId() );

		// A tap opens the game activity with ACTION_VIEW and the link passed as the last argument
		// of ScheduleNotification.
		Intent tap = shadowOf( notification.contentIntent ).getSavedIntent();
		assertEquals( GalvaRexUnityActivity.class.getName(), tap.getComponent().getClassName() );
		assertEquals( Intent.ACTION_VIEW, tap.getAction() );
		assertEquals( Uri.parse( "galvarex://gift/7" ), tap.getData() );
	}

	@Test
	public void cancelRemovesAlarmsAndNotifications()
	{
		// Ids 1 and 2 have a 0 delay and are fired and posted at once, while 3 and 4 stay as
		// alarms a minute out.
		local.ScheduleNotification( 1, "app_icon", "One", "First", 0, 0, null );
		fireNextAlarm();
		local.ScheduleNotification( 2, "app_icon", "Two", "Second", 0, 0, null );
		fireNextAlarm();
		local.ScheduleNotification( 3, "app_icon", "Three", "Third", 60000, 0, null );
		local.ScheduleNotification( 4, "app_icon", "Four", "Fourth", 60000, 0, null );

		// Cancelling 1 removes a posted notification and cancelling 3 removes a pending alarm,
		// which leaves notification 2 and alarm 4.
		local.CancelNotification( 1 );
		local.CancelNotification( 3 );
		assertNull( notifications.getNotification( "local_notification", 1 ) );
		assertEquals( 1, notifications.getAllNotifications().size() );
		assertEquals( 1, alarms.getScheduledAlarms().size() );

		// CancelAllNotifications clears both what is posted and what is still scheduled.
		local.CancelAllNotifications();
		assertTrue( notifications.getAllNotifications().isEmpty() );
		assertTrue( alarms.getScheduledAlarms().isEmpty() );
	}
}
