package com.unity3d.ads.android;

/**
 * Stand-in for Unity Ads' listener, an ad service that can't be had here.
 */
public interface IUnityAdsListener
{
	void onHide();

	void onShow();

	void onVideoStarted();

	void onVideoCompleted( String itemKey, boolean skipped );

	void onFetchCompleted();

	void onFetchFailed();
}
