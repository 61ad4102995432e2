/*
 * Drives the WebView overlay through one lifecycle. Initialise must succeed once an activity is
 * running, SetVisible toggles the overlay that holds the page, and LoadWebsite loads a URL. The
 * chrome and page clients the overlay installs are then called directly to check the progress bar,
 * link handling and error reporting. Clicking closeButton removes the overlay and reports the
 * close to Unity.
 */
package com.galvarex.web;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galvarex.GalvaRexUnityActivity;
import com.galvarex.UnityMessages;

import galvarex.com.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest
{
	@Test
	public void overlayLoadsReportsAndCloses()
	{
		GalvaRexUnityActivity activity = Robolectric.setupActivity( GalvaRexUnityActivity.class );
		WebView web = new WebView();
		assertTrue( web.Initialise( "Web", "OnClose", "OnLoaded", "OnError" ) );

		android.webkit.WebView page = activity.findViewById( R.id.webView );
		// The overlay is the page's parent view, and it starts out GONE.
		View overlay = (View) page.getParent();
		assertEquals( View.GONE, overlay.getVisibility() );
		web.SetVisible( true );
		assertEquals( View.VISIBLE, overlay.getVisibility() );
		web.SetVisible( false );
		assertEquals( View.GONE, overlay.getVisibility() );

		web.LoadWebsite( "https://example.com/news" );
		ShadowWebView shadow = shadowOf( page );
		assertEquals( "https://example.com/news", shadow.getLastLoadedUrl() );

		ProgressBar progress = activity.findViewById( R.id.progressBar );
		WebChromeClient chrome = shadow.getWebChromeClient();
		// Progress below 100 shows the bar and sets its value, and progress of 100 hides the bar
		// again.
		chrome.onProgressChanged( page, 40 );
		assertEquals( View.VISIBLE, progress.getVisibility() );
		assertEquals( 40, progress.getProgress() );
		chrome.onProgressChanged( page, 100 );
		assertEquals( View.GONE, progress.getVisibility() );

		WebViewClient client = shadow.getWebViewClient();
		// While a page is still loading, a URL change is left to the WebView (false) and no
		// activity starts.
		client.onPageStarted( page, "https://example.com/news", null );
		assertFalse( client.shouldOverrideUrlLoading( page, "https://example.com/redirect" ) );
		assertNull( shadowOf( activity ).getNextStartedActivity() );
		client.onPageFinished( page, "https://example.com/news" );
		// Once the page has finished, a link is taken over (true) and opened in an outside
		// activity with ACTION_VIEW.
		assertTrue( client.shouldOverrideUrlLoading( page, "https://example.com/story" ) );
		Intent opened = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, opened.getAction() );
		assertEquals( Uri.parse( "https://example.com/story" ), opened.getData() );
		// From here an unresolvable activity start throws. The scheme below has no handler, yet
		// the call still returns true without the exception escaping.
		shadowOf( activity.getApplication() ).checkActivities( true );
		assertTrue( client.shouldOverrideUrlLoading( page, "unhandled://story" ) );

		// The error code is -2, and only the description is expected to reach OnError.
		client.onReceivedError( page, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/gone" );
		activity.findViewById( R.id.closeButton ).performClick();
		// The close click's work runs on the main looper, after which the overlay is detached and
		// the page is gone from the activity.
		shadowOf( Looper.getMainLooper() ).idle();
		assertNull( overlay.getParent() );
		assertNull( activity.findViewById( R.id.webView ) );
		// OnLoaded and OnClose carry empty messages, and the order is loaded, error, close.
		assertEquals( asList( "Web.OnLoaded: ", "Web.OnError: net::ERR_NAME_NOT_RESOLVED", "Web.OnClose: " ), UnityMessages.all() );
	}
}
