/*
 * Drives AlertView with a running game activity. setUp initialises an alert that reports to the
 * Menu object's OnAlertButton method. Each test shows a dialog and clicks one of its buttons
 * through press, then checks the alert's visibility and the messages that UnityMessages reads
 * back.
 */
package com.galvarex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertViewTest
{
	private AlertView alert;

	@Before
	public void setUp()
	{
		Robolectric.setupActivity( GalvaRexUnityActivity.class );
		alert = new AlertView();
		alert.Initialise( "Menu", "OnAlertButton" );
	}

	private void press( int which )
	{
		( (AlertDialog) ShadowAlertDialog.getLatestDialog() ).getButton( which ).performClick();
		// Idling the main looper runs any work the click queued, so the message and the visibility
		// change are in place before the assertions.
		shadowOf( Looper.getMainLooper() ).idle();
	}

	@Test
	public void eachButtonReportsItsPositionAndCloses()
	{
		assertFalse( alert.IsVisible() );
		// The labels are A, B and C, and the expected messages show the positive, neutral and
		// negative buttons reporting positions 0, 1 and 2.
		int[] threeButtons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		for ( int which : threeButtons )
		{
			alert.Show( "Title", "Message", "A", "B", "C", false );
			assertTrue( alert.IsVisible() );
			press( which );
			assertFalse( alert.IsVisible() );
		}
		// With the third label null, the negative button holds the second label, so it reports 1,
		// as the last expected entry shows.
		alert.Show( "Title", "Message", "A", "B", null, false );
		press( DialogInterface.BUTTON_NEGATIVE );
		assertEquals( asList( "Menu.OnAlertButton: 0", "Menu.OnAlertButton: 1", "Menu.OnAlertButton: 2", "Menu.OnAlertButton: 1" ), UnityMessages.all() );
	}

	@Test
	public void displayAlwaysStaysOpenUntilHidden()
	{
		// With the last argument true, a press still reports position 0 but the dialog stays
		// visible, and only Hide closes it.
		alert.Show( "Title", "Message", "OK", null, null, true );
		press( DialogInterface.BUTTON_POSITIVE );
		assertEquals( asList( "Menu.OnAlertButton: 0" ), UnityMessages.all() );
		assertTrue( alert.IsVisible() );

		alert.Hide();
		assertFalse( alert.IsVisible() );
	}
}
