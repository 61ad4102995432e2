package com.galvarex.example;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galvarex.AlertView;
import com.galvarex.GalvaRexUnityActivity;
import com.galvarex.Utilities;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: Robolectric is Android and this class does Unity's part. Android launches the game
 * activity with a deep link; Unity names its object, shows an alert and the player presses its
 * second button. Each message that Unity gets is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GalvaRexExample
{
	@Test
	public void run()
	{
		Intent launch = new Intent( Intent.ACTION_VIEW, Uri.parse( "galvarex://level/3?from=mail" ) );
		ActivityController<GalvaRexUnityActivity> game = Robolectric.buildActivity( GalvaRexUnityActivity.class, launch ).create();

		// Unity's scripts
		Utilities.GetActivity().SetUnityObject( "DeepLinks" );
		game.start().resume();

		AlertView alert = new AlertView();
		alert.Initialise( "Dialogs", "OnAlertButton" );
		alert.Show( "Level 3", "Play it now?", "Play", "Later", null, false );

		// the player
		( (AlertDialog) ShadowAlertDialog.getLatestDialog() ).getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();

		for ( ShadowLog.LogItem message : ShadowLog.getLogsForTag( UnityPlayer.TAG ) )
		{
			System.out.println( "Unity got " + message.msg );
		}
	}
}
