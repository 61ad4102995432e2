/*
 * Checks that Utilities finds the app's id, layout, child view and drawable resources by their
 * names, once an activity is running.
 */
package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import galvarex.com.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest
{
	@Test
	public void resourcesAreFoundByName()
	{
		GalvaRexUnityActivity activity = Robolectric.setupActivity( GalvaRexUnityActivity.class );
		assertEquals( R.id.rootLayout, Utilities.GetResourceId( "rootLayout" ) );

		// The webview layout is inflated with the activity's root layout as parent, and its
		// closeButton child is found by name.
		View overlay = Utilities.GetLayoutResource( activity.getLayoutInflater(), activity.GetLayout(), "webview" );
		assertTrue( Utilities.GetChildView( overlay, "closeButton" ) instanceof ImageButton );
		assertNotNull( Utilities.GetDrawableResource( "app_icon" ) );
	}
}
