/*
 * Embeds a web page overlay in a Unity Android activity and reports its life cycle back to Unity
 * as messages. Initialise stores the target object and method names, then posts creation of a
 * WebViewContainer to the UI thread; LoadWebsite, SetVisible and remove post their work the same
 * way, so they act only once that container exists. The class is also the WebViewClient and
 * close-button listener the container installs, so page callbacks and clicks come back here.
 * hasLoaded is shared between these callbacks and shouldOverrideUrlLoading, which uses it to
 * decide whether link clicks leave the app.
 */
package com.galvarex.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

public class WebView extends WebViewClient implements View.OnClickListener
{
    static final String TAG = "WebView";

    private String m_messageObject;
    private String m_onCloseMessage;
    private String m_onLoadedMessage;
    private String m_onErrorMessage;
    private WebViewContainer m_webViewContainer;
    /**
     * Reset on each page start and set on each page finish, so it is true only between a finish
     * and the next start.
     */
    private boolean hasLoaded= false;

    public boolean HasSiteLoaded()
    {
        return hasLoaded;
    }

    /**
     * The four names are passed unchanged to UnitySendMessage as object, close, loaded and error
     * targets. Call this before the other methods: they do nothing while the container is null.
     */
    public boolean Initialise(String messageObject, String onCloseMessage, String onLoadedMessage, String onErrorMessage)
    {
        Log.d(TAG, "Initialise");
        m_messageObject = messageObject;
        m_onCloseMessage = onCloseMessage;
        m_onLoadedMessage = onLoadedMessage;
        m_onErrorMessage = onErrorMessage;
        
        // Remember we must only edit UI components on the UI thread
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
        {
            public void run()
            {
                try
                {
                    // Create a container view
                    m_webViewContainer = new WebViewContainer(WebView.this);
                }
                catch (Exception ex)
                {
                    Log.d(TAG, Log.getStackTraceString(ex));
                }
            } 
        });
        // Returns true at once, before the posted creation has run and even if it later throws.
        return true;
    }
    
    public void LoadWebsite(final String siteUrl)
    {
        Log.d(TAG, "LoadWebsite");
        
        // Remember we must only edit UI components on the UI thread
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
        {
            public void run()
            {
                try
                {
                    // Go to the url
                    if (m_webViewContainer != null)
                    {
                        m_webViewContainer.loadUrl(siteUrl);
                    }
                }
                catch (Exception ex)
                {
                    Log.d(TAG, Log.getStackTraceString(ex));
                }

            } 
        });
    }
    
    public void SetVisible(final boolean visible)
    {
        // Remember we must only edit UI components on the UI thread
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
        {
            public void run()
            {
                if (m_webViewContainer != null)
                {
                    m_webViewContainer.setVisible(visible);
                }        
            } 
        });
    }
    
    // Implementation of onClick from image button
    public void onClick(View v) 
    {
    	// remove only posts the teardown, so Unity may receive the close message before the views
    	// are gone.
    	remove();
        UnityPlayer.UnitySendMessage(m_messageObject, m_onCloseMessage, "");
    }
    
    // Implementation of functions from WebViewClient
    public void onLoadResource (android.webkit.WebView view, String url)
    {
        Log.d(TAG, "onLoadResource");
        super.onLoadResource(view, url);
    }
    public void onPageFinished(android.webkit.WebView view, String url)
    {
        Log.d(TAG, "onPageFinished");
        super.onPageFinished(view, url);
        hasLoaded = true;
        // The loaded message carries an empty string as its payload.
        UnityPlayer.UnitySendMessage(m_messageObject, m_onLoadedMessage, "");
    }
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon)
    {
        Log.d(TAG, "onPageStarted");
        super.onPageStarted(view, url, favicon);
        hasLoaded = false;
    }
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl)
    {
        Log.d(TAG, "onReceivedError: " + description);
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Unlike the other messages, the error message passes the error description as its
        // payload.
        UnityPlayer.UnitySendMessage(m_messageObject, m_onErrorMessage, description);
    }
    
    public void remove()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
        {
            public void run()
            {
                if (m_webViewContainer != null)
                {
                    m_webViewContainer.remove();
                    // Dropping the reference makes later LoadWebsite, SetVisible and remove calls
                    // no-ops.
                    m_webViewContainer = null;
                }        
            } 
        });
    }
    
    // Implementation of function from WebViewClient
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url)
    {
        // Only launch a new browser if we've finished loading the old one
        // we don't want people clicking straight off anywhere
        final boolean retVal;
        
        // Returning false lets the embedded view navigate itself, so redirects during the first
        // load stay inside the overlay.
        if (!HasSiteLoaded())
        {
            retVal = false;
        }
        else
        {
            // Launch browser
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(url));
            try
            {
                UnityPlayer.currentActivity.startActivity(viewIntent);       
            }
            catch (ActivityNotFoundException ex)
            {
                Log.d(TAG, "No app opens " + url);
            }
            
            // Returning true stops the embedded view from navigating; this happens even when no
            // app could open the link, which is then only logged.
            retVal = true; 
        }
        
        return retVal;
    }
}
