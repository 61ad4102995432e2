/*
 * Checks KiipPlugin's singleton as Unity would drive it. Each test clears the _instance field, so
 * instance() builds a fresh plugin. Calls made before init are expected to send nothing, and the
 * Kiip callbacks reach the Kiip object.
 */
package com.lorlato;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.galvarex.GalvaRexUnityActivity;
import com.galvarex.UnityMessages;

import me.kiip.sdk.Kiip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KiipPluginTest
{
	private KiipPlugin kiip;

	@Before
	public void setUp()
	{
		Robolectric.setupActivity( GalvaRexUnityActivity.class );
		// each test starts from a plugin that Unity has not initialised yet
		ReflectionHelpers.setStaticField( KiipPlugin.class, "_instance", null );
		kiip = KiipPlugin.instance();
	}

	@Test
	public void savedMomentsPoptartIsShownOnce()
	{
		// Before init, saving and showing send no message.
		kiip.saveMoment( "level_complete", 5 );
		kiip.showPoptart();
		assertEquals( asList(), UnityMessages.all() );

		// After init the session start and the saved moment are reported. The first showPoptart
		// reports the poptart and its notification, and the second sends nothing.
		kiip.init( "app-key", "app-secret" );
		kiip.saveMoment( "level_complete", 5 );
		kiip.showPoptart();
		kiip.showPoptart();
		assertEquals( asList( "Kiip.sessionStarted: ", "Kiip.onSaveMomentFinished: true", "Kiip.onShowPoptart: ", "Kiip.onShowNotification: " ),
				UnityMessages.all() );
	}

	@Test
	public void failuresAndContentReachUnity()
	{
		// With an empty key and an empty moment id, the expected messages are the two failures.
		kiip.init( "", "app-secret" );
		kiip.saveMoment( "", 0 );
		( (Kiip.OnContentListener) kiip ).onContent( Kiip.getInstance(), "coins", 5, "Gold", "tkn-1" );
		assertEquals( asList( "Kiip.sessionFailedToStart: Kiip Network Error", "Kiip.onSaveMomentFailed: Kiip Save Moment Error", "Kiip.onContent: coins,5,Gold,tkn-1" ),
				UnityMessages.all() );
	}
}
