/*
 * Builds the overlay's view tree from an XML layout, attaches it on top of the current Unity
 * activity, and wires its embedded browser, progress bar and close button to a caller-supplied
 * WebView. The constructor, loadUrl, setVisible and remove touch views, so they must run on the UI
 * thread, as the WebView class arranges. After remove the root layout is null, so the container
 * cannot be shown again.
 */
package com.galvarex.web;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import galvarex.com.core.R;

public class WebViewContainer
{
    private static final String TAG = "WebViewContainer";

    private RelativeLayout m_rootLayout;
    private android.webkit.WebView m_webView;
    private ProgressBar m_progressBar;

    public WebViewContainer(WebView webViewClient)
    {
        // Load a container view from xml
        Activity activity = UnityPlayer.currentActivity;
        
        LayoutInflater inflater = activity.getLayoutInflater();
        m_rootLayout = (RelativeLayout) inflater.inflate(R.layout.webview, null);

        // Starts hidden, so loading a page does not show the overlay until setVisible(true) is
        // called.
        m_rootLayout.setVisibility(View.GONE);
        activity.addContentView(m_rootLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Get the views we'll need to set up
        m_webView = activity.findViewById(R.id.webView);
        m_progressBar = activity.findViewById(R.id.progressBar);
        ImageButton closeButton = activity.findViewById(R.id.closeButton);

        // We listen for the close button
        closeButton.setOnClickListener(webViewClient);
        
        // Listen to the web view's progress to drive the progress bar
        m_webView.setWebViewClient(webViewClient);
        m_webView.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(android.webkit.WebView view, int progress)
            {
                // Update progress bar & visibility
                if (progress < 100)
                {
                    m_progressBar.setVisibility(View.VISIBLE);
                    m_progressBar.setProgress(progress);
                }
                else
                {
                    m_progressBar.setVisibility(View.GONE);
                }
            }
        });

        m_webView.setFocusable(true);
        m_webView.setFocusableInTouchMode(true);
    }

    public void loadUrl(String siteUrl)
    {
        m_webView.loadUrl(siteUrl);
    }

    public void remove()
    {
        // Assumes the root is still attached; a second call fails because the root is already
        // null.
        ViewGroup parent = (ViewGroup) m_rootLayout.getParent();
        parent.removeView(m_rootLayout);
        m_rootLayout = null;
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            m_rootLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            m_rootLayout.setVisibility(View.GONE);
        }
    }
}
