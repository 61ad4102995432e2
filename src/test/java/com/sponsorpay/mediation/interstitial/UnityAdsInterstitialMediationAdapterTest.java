/*
 * Checks UnityAdsInterstitialMediationAdapter against a plain activity. The tests cover its ad
 * check, the options UnityAds reports as shown, which come from the settings kept under the
 * adapter's name, and the event it records for each UnityAds callback, read through getLastEvent.
 */
package com.sponsorpay.mediation.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sponsorpay.mediation.SPMediationConfigurator;
import com.sponsorpay.mediation.UnityAdsMediationAdapter;
import com.unity3d.ads.android.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsInterstitialMediationAdapterTest
{
	/**
	 * The parent adapter supplies the name under which the settings are stored and looked up.
	 */
	private final UnityAdsInterstitialMediationAdapter adapter = new UnityAdsInterstitialMediationAdapter( new UnityAdsMediationAdapter() );
	private final Activity activity = Robolectric.setupActivity( Activity.class );

	@Test
	public void showPassesTheConfiguredOptions()
	{
		// checkForAds is expected to mark an ad available at once.
		adapter.checkForAds( activity );
		assertTrue( adapter.isAdAvailable() );

		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put( "noOfferScreen", "TRUE" );
		settings.put( "openAnimated", "yes" );
		settings.put( "sid", "player-42" );
		settings.put( "muteVideoSounds", "false" );
		// The settings are given as strings and are stored under the adapter's name in the shared
		// configurator.
		SPMediationConfigurator.INSTANCE.setConfigurationForAdapter( adapter.getName(), settings );
		adapter.setZoneId( "defaultZone" );
		// show returns false here, even though the options are passed on.
		assertFalse( adapter.show( activity ) );

		Map<String, Object> expected = new HashMap<String, Object>();
		// TRUE is expected to become true and yes to become false, while sid is passed through
		// unchanged.
		expected.put( "noOfferScreen", true );
		expected.put( "openAnimated", false );
		expected.put( "sid", "player-42" );
		expected.put( "muteVideoSounds", false );
		assertEquals( expected, UnityAds.getShownOptions() );
		// show records no event of its own, so the last event is still the one from checkForAds.
		assertEquals( "ad available", adapter.getLastEvent() );
	}

	@Test
	public void showWithoutZoneFiresTheShowError()
	{
		// Without a zone id, show records a show error with this reason.
		adapter.show( activity );
		assertEquals( "show error: No internet connection", adapter.getLastEvent() );
	}

	@Test
	public void unityAdsCallbacksFireTheirEvents()
	{
		// No event is recorded before any callback.
		assertNull( adapter.getLastEvent() );
		adapter.onShow();
		assertEquals( "impression", adapter.getLastEvent() );
		adapter.onHide();
		assertEquals( "close", adapter.getLastEvent() );
		// A failed fetch records a validation error, and a completed fetch makes an ad available.
		adapter.onFetchFailed();
		assertEquals( "validation error: fetch failed", adapter.getLastEvent() );
		adapter.onFetchCompleted();
		assertTrue( adapter.isAdAvailable() );
	}
}
