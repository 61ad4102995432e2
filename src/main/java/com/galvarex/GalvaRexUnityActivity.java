/*
 * Unity player activity that hides the system UI on creation and layers a full-screen focusable
 * RelativeLayout over the Unity content for other views to use. It forwards links opened with
 * ACTION_VIEW to the OnOpenURL method of a Unity object. The launch intent is reported once from
 * onResume, and later intents from onNewIntent. SetUnityObject should name the receiver before
 * these arrive. The remaining overrides only call the superclass, two of them after logging.
 */
package com.galvarex;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GalvaRexUnityActivity extends UnityPlayerActivity
{
	private static final String TAG = "GalvaRexUnityActivity";
	
	/**
	 * Created in onCreate and handed out by GetLayout; it is null before onCreate runs.
	 */
	private RelativeLayout rootLayout = null;
	
	// used to ensure the same intent isn't reported twice
	private Intent previousIntent;
	private String unityObject;
	public RelativeLayout GetLayout()
	{
		return rootLayout;
	}
	
	/**
	 * Names the Unity object that gets OnOpenURL.
	 */
	public void SetUnityObject( String name )
	{
		unityObject = name;
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent )
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed()
	{
		Log.d( TAG, "onBackPressed" );
		super.onBackPressed();
	}

	@Override 
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		View decorView = window.getDecorView();
		Utilities.HideSystemUI( window, decorView );
		
		rootLayout = new RelativeLayout( this );
		// The id is looked up by name through Utilities.GetResourceId, so other code can find this
		// layout by that id.
		rootLayout.setId( Utilities.GetResourceId( "rootLayout" ) );
		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			    ViewGroup.LayoutParams.MATCH_PARENT,
			    ViewGroup.LayoutParams.MATCH_PARENT );

		// addContentView adds the layout on top of the existing content instead of replacing it,
		// so the Unity view stays underneath.
		addContentView( rootLayout, params );
	   
		previousIntent = null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		Log.d( TAG, "onKeyDown" );
	    return super.onKeyDown( keyCode, event );
	}

	@Override
	protected void onNewIntent( Intent intent ) 
	{
	    super.onNewIntent( intent );
	    final String action = intent.getAction();
	    if ( Intent.ACTION_VIEW.equals( action ) ) 
	    {
			Uri myIntentUri = intent.getData();
			UnityPlayer.UnitySendMessage( unityObject, "OnOpenURL", myIntentUri.toString() );
	    }		
	}

	@Override
    protected void onPause()
    {
		super.onPause();
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		Intent now = getIntent();
	    // Intents are compared by reference. getIntent keeps returning the launch intent unless
	    // setIntent is called, and onNewIntent here does not call it. So the launch link is sent
	    // on the first resume only, later resumes skip it, and newer links arrive through
	    // onNewIntent.
	    if ( now != previousIntent )
	    {
	    	// We dont have a previous intent -or- it's a new intent
	    	final String action = now.getAction();
	    	if ( Intent.ACTION_VIEW.equals( action ) ) 
	    	{
				final Uri myIntentUri = now.getData();
				UnityPlayer.UnitySendMessage( unityObject, "OnOpenURL", myIntentUri.toString() );
	    	} 
	    }
	    previousIntent = now;
	}
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    }
}
