package com.sponsorpay.publisher.interstitial.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sponsorpay.mediation.UnityAdsMediationAdapter;

/**
 * Stand-in for SponsorPay's interstitial mediation adapter, an ad service that can't be had here.
 * Each event is logged and kept, so that the SDK's part can read whether an ad is available and
 * the last event.
 */
public abstract class SPInterstitialMediationAdapter<V extends UnityAdsMediationAdapter>
{
	private static final String TAG = "SPInterstitialMediationAdapter";

	private final V parentAdapter;
	private boolean adAvailable;
	private String lastEvent;

	public SPInterstitialMediationAdapter( V parentAdapter )
	{
		this.parentAdapter = parentAdapter;
	}

	public String getName()
	{
		return parentAdapter.getName();
	}

	protected abstract void checkForAds( Context context );

	protected abstract boolean show( Activity activity );

	public boolean isAdAvailable()
	{
		return adAvailable;
	}

	public String getLastEvent()
	{
		return lastEvent;
	}

	protected void setAdAvailable()
	{
		adAvailable = true;
		event( "ad available" );
	}

	protected void fireImpressionEvent()
	{
		event( "impression" );
	}

	protected void fireCloseEvent()
	{
		event( "close" );
	}

	protected void fireValidationErrorEvent( String reason )
	{
		event( "validation error: " + reason );
	}

	protected void fireShowErrorEvent( String reason )
	{
		event( "show error: " + reason );
	}

	private void event( String event )
	{
		Log.i( TAG, getName() + " " + event );
		lastEvent = event;
	}
}
