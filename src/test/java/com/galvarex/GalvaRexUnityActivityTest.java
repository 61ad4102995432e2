/*
 * Checks GalvaRexUnityActivity in two kinds of launch. In a launch with a view intent, the link
 * must reach the Unity object named before start, once per intent. In a plain launch, no message
 * is sent, the root layout fills the window and the immersive system UI flags are set.
 */
package com.galvarex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import galvarex.com.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalvaRexUnityActivityTest
{
	@Test
	public void deepLinksReachTheNamedObjectOnceEach()
	{
		Intent launch = new Intent( Intent.ACTION_VIEW, Uri.parse( "galvarex://level/3" ) );
		ActivityController<GalvaRexUnityActivity> controller = Robolectric.buildActivity( GalvaRexUnityActivity.class, launch ).create();
		// The object is named between create and start, and the test expects the launch link to
		// reach this name.
		controller.get().SetUnityObject( "Game" );
		controller.start().resume();
		// A further pause and resume must not resend the launch link, so the list still holds one
		// entry.
		controller.pause().resume();
		assertEquals( asList( "Game.OnOpenURL: galvarex://level/3" ), UnityMessages.all() );

		// newIntent on the resumed activity delivers the second link at once, appended after the
		// first.
		controller.newIntent( new Intent( Intent.ACTION_VIEW, Uri.parse( "galvarex://shop" ) ) );
		assertEquals( asList( "Game.OnOpenURL: galvarex://level/3", "Game.OnOpenURL: galvarex://shop" ), UnityMessages.all() );
	}

	@Test
	public void plainLaunchLaysTheRootLayoutAndHidesTheSystemUI()
	{
		GalvaRexUnityActivity activity = Robolectric.setupActivity( GalvaRexUnityActivity.class );
		// The launch intent carries no data, so nothing is sent to Unity.
		assertEquals( asList(), UnityMessages.all() );

		RelativeLayout layout = activity.GetLayout();
		assertEquals( R.id.rootLayout, layout.getId() );
		assertSame( layout, activity.findViewById( R.id.rootLayout ) );
		assertEquals( ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width );
		assertEquals( ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height );

		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		// Masking with these three bits checks only them, so other visibility flags may be set as
		// well.
		int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		assertEquals( hidden, flags & hidden );
		// Utilities.GetActivity must return this same instance after setup.
		assertTrue( activity == Utilities.GetActivity() );
	}
}
