/*
 * Checks NetworkStateReceiver against a shadow connectivity manager whose networks the tests set.
 * IsConnected reads the active network. A connectivity broadcast sent through the activity reaches
 * the Unity receiver named by SetReceiverName, and the state it reports follows the active
 * network, not the network type named in the intent.
 */
package com.galvarex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest
{
	/**
	 * Builds a NetworkInfo of the given type whose detailed and coarse states both match
	 * connected. The subtype is 0 and the network counts as available.
	 */
	private static NetworkInfo network( int type, boolean connected )
	{
		return ShadowNetworkInfo.newInstance( connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED );
	}

	@Test
	public void isConnectedFollowsTheActiveNetwork()
	{
		Activity activity = Robolectric.setupActivity( GalvaRexUnityActivity.class );
		ShadowConnectivityManager connectivity = shadowOf( (ConnectivityManager) activity.getSystemService( Context.CONNECTIVITY_SERVICE ) );
		connectivity.setActiveNetworkInfo( network( ConnectivityManager.TYPE_WIFI, true ) );
		assertTrue( NetworkStateReceiver.IsConnected() );
		// A null active network counts as no connection.
		connectivity.setActiveNetworkInfo( null );
		assertFalse( NetworkStateReceiver.IsConnected() );
	}

	@Test
	public void broadcastReachesTheNamedReceiver()
	{
		Activity activity = Robolectric.setupActivity( GalvaRexUnityActivity.class );
		ShadowConnectivityManager connectivity = shadowOf( (ConnectivityManager) activity.getSystemService( Context.CONNECTIVITY_SERVICE ) );
		// The mobile network is registered as down so the intent that names it later can be
		// resolved, and no network is active at first.
		connectivity.setNetworkInfo( ConnectivityManager.TYPE_MOBILE, network( ConnectivityManager.TYPE_MOBILE, false ) );
		connectivity.setActiveNetworkInfo( null );

		// With no receiver name the broadcast is handled, but nothing reaches Unity.
		NetworkStateReceiver.SetReceiverName( null );
		activity.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ) );
		// Idling lets the receiver run before the messages are read.
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( asList(), UnityMessages.all() );

		NetworkStateReceiver.SetReceiverName( "Net" );
		// This first broadcast with a name has no active network, so false is expected.
		activity.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ) );
		shadowOf( Looper.getMainLooper() ).idle();
		// the mobile network of the extra is down, but another one is active
		connectivity.setActiveNetworkInfo( network( ConnectivityManager.TYPE_WIFI, true ) );
		// True is expected here although the extra names a network that is down, so the reported
		// state comes from the active network set just above.
		activity.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ).putExtra( ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_MOBILE ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( asList( "Net.OnNetworkConnectivityChanged: false", "Net.OnNetworkConnectivityChanged: true" ), UnityMessages.all() );
	}
}
