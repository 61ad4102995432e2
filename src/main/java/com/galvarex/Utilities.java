/*
 * Static helpers built on UnityPlayer.currentActivity, which must be set before any of them is
 * called. They check whether Google Play Services is available, look up app resources by name, and
 * hide the system bars. Every resource helper turns a name and a resource type into an id with
 * getIdentifier in the activity's own package, then fetches the value with that id. getIdentifier
 * gives 0 for an unknown name, so GetResourceId and GetXmlId return 0, while the value getters
 * throw Resources.NotFoundException.
 */
package com.galvarex;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.unity3d.player.UnityPlayer;

public class Utilities
{

	/**
	 * Request code passed to the Play Services error dialog; the dialog reports back to the
	 * current activity under this code.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String TAG = "UnityUtilities";

	/**
	* Check the google play services exist on this device and if resolvable display the play services error dialog to install it
	*/
    public static boolean DoesGooglePlayServicesExist() 
    {
        boolean result = false;
        // Any code other than SUCCESS makes the method return false, even when the recovery dialog
        // is shown. A caller such as PushNotifications.Initialise therefore gets no GCM instance
        // until it calls again after the user has fixed Play Services.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(UnityPlayer.currentActivity.getApplicationContext());
        if (ConnectionResult.SUCCESS != resultCode)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, UnityPlayer.currentActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } 
            else
            {
                Log.i(TAG, "This device does not support Google Play Services.");
            }
        }
        else
        {
            result = true;
        }
        
        return result;
    }

	public static GalvaRexUnityActivity GetActivity()
	{
		// Throws ClassCastException if the running Unity activity is not a GalvaRexUnityActivity.
		return (GalvaRexUnityActivity) UnityPlayer.currentActivity;
	}

	public static View GetChildView(View parent, String childID)
	{
		// The child id is resolved by name through GetResourceId, so the name must match an "id"
		// resource in the app package.
		return parent.findViewById(GetResourceId(childID));
	}

	
	public static int GetColorResource(String name)
	{
		Resources resources = UnityPlayer.currentActivity.getResources();
	    // With an unknown name getIdentifier yields 0, and getColor(0) throws instead of returning
	    // a default colour.
	    return resources.getColor(resources.getIdentifier(name, "color", UnityPlayer.currentActivity.getPackageName()));
	}
	
	public static Drawable GetDrawableResource(String name)
	{
		Resources resources = UnityPlayer.currentActivity.getResources();
	    return resources.getDrawable(resources.getIdentifier(name, "drawable", UnityPlayer.currentActivity.getPackageName()));
	}
	
	public static int GetIntResource(String name)
	{
		Resources resources = UnityPlayer.currentActivity.getResources();
	    return resources.getInteger(resources.getIdentifier(name, "integer", UnityPlayer.currentActivity.getPackageName()));
	}

	public static View GetLayoutResource(LayoutInflater layoutInflater, ViewGroup rootView, String name)
	{
	    // Passing false for attachToRoot means rootView only supplies layout parameters; the
	    // caller must add the returned view itself.
	    return layoutInflater.inflate(UnityPlayer.currentActivity.getResources().getIdentifier(name, "layout", UnityPlayer.currentActivity.getPackageName()), rootView, false);
	}
	
	public static int GetResourceId(String name)
	{
	    // Returns 0 when no "id" resource has this name, so callers can test for 0 before using
	    // the id.
	    return UnityPlayer.currentActivity.getResources().getIdentifier(name, "id", UnityPlayer.currentActivity.getPackageName());
	}

	public static String GetStringResource(String name)
	{
		Resources resources = UnityPlayer.currentActivity.getResources();
	    return resources.getString(UnityPlayer.currentActivity.getResources().getIdentifier(name, "string", UnityPlayer.currentActivity.getPackageName()));
	}

	public static int GetXmlId(String name)
	{
		return UnityPlayer.currentActivity.getResources().getIdentifier(name, "xml", UnityPlayer.currentActivity.getPackageName());
	}
	
	public static void HideSystemUI(Window window, View epxActivityDecorView)
    {
		// Stays 0 on versions before KitKat, where only the window flag below is used.
		int uiFlags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // The three LAYOUT flags lay content out as if the bars were already hidden, so it
            // does not jump when the bars come and go. IMMERSIVE_STICKY lets a swipe show the bars
            // briefly without clearing the other flags.
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    ;
            
            epxActivityDecorView.setSystemUiVisibility(uiFlags);

            // The listener puts the same flags back whenever the system changes visibility, for
            // example after a dialog or keyboard brings the bars back. An anonymous class cannot
            // have a constructor, so init stores the view and flags and returns this.
            epxActivityDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                int uiVisibilityFlags;
                View view;
                public View.OnSystemUiVisibilityChangeListener init(View view, int uiVisibilityFlags)
                {
                    this.view = view;
                    this.uiVisibilityFlags = uiVisibilityFlags;
                    return this;
                }
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    // When the user did something that changed visibility or we theme the Anchor Activity. Hide the chrome again.
                    view.setSystemUiVisibility(uiVisibilityFlags);
                }
            }.init(epxActivityDecorView, uiFlags));
        }
        else
        {
            // Before KitKat only the status bar is hidden; the navigation bar stays and no
            // listener is registered.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
	
	/**
	 * Reads the display size and orientation; the window itself is left unchanged.
	 */
	public static void SetStandardResolution(Window window)
	{
		window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        boolean isPortraitMode = (size.y > size.x);
        if(isPortraitMode)
        {
        }
    }	
}
