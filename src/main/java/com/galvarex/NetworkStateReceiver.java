/*
 * Reports network connectivity to Unity. onReceive runs on connectivity broadcasts, works out
 * whether a network is connected, and sends "true" or "false" to the OnNetworkConnectivityChanged
 * method of the object named through SetReceiverName. IsConnected gives a similar answer on
 * demand, based only on the active network.
 */
package com.galvarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NetworkStateReceiver extends BroadcastReceiver  
{
	/**
	 * Static, so a name set once is shared by every receiver instance the system creates to handle
	 * broadcasts.
	 */
	private static String receiverName;
	
	static public boolean IsConnected()
	{
		boolean connected = false;
		
	    // Falls back to false whenever the context, the manager or an active network is missing.
	    Context context = UnityPlayer.currentActivity.getBaseContext();
	    if ( context != null )
	    {
		    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if ( cm != null )
		    {
		    	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		    	if ( activeNetwork != null )
		    	{
		    		connected = activeNetwork.isConnected();
		    	}
		    }
	    }
		
		return connected;
	}
	
	public static void SetReceiverName( String name )
	{
		receiverName = name;
	}
	
	@Override
    public void onReceive( Context context, Intent intent ) 
    {
        
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        boolean connected = false;
        if ( cm != null )
        {
        	// check if we are connected to the network defined in intent
            int type = intent.getIntExtra( ConnectivityManager.EXTRA_NETWORK_TYPE, 0 );
            // A missing extra reads as 0, which is a valid type, so only an explicit -1 skips the
            // check of the named network.
            if ( type != -1 )
            {
            	NetworkInfo info = cm.getNetworkInfo( type );
            	if ( info != null )
            	{
            		connected = info.isConnected();
            	}
            }
            // if not, check if there's any other connection available
            if ( !connected )
            {
            	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            	if ( activeNetwork != null )
            	{
            		connected = activeNetwork.isConnected();
            	}            	
            }
        }
        Log.d( "NetworkConnectivity", "Sending: " + connected + " Receiver: " + receiverName );
        // Until a receiver name is set, the result is only logged.
        if ( receiverName != null )
        {
        	UnityPlayer.UnitySendMessage(receiverName, "OnNetworkConnectivityChanged", connected ? "true" : "false" );
        }
    }
}
