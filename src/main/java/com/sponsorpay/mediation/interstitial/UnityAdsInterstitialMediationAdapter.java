/*
 * Adapts Unity Ads to the SponsorPay interstitial mediation contract: the mediation layer asks
 * checkForAds and show, while Unity Ads reports back through the IUnityAdsListener callbacks,
 * which are turned into availability, impression, close and error events. Show options are rebuilt
 * from the mediation configuration on every show call, and the zone set by setZoneId is applied
 * just before showing.
 */
package com.sponsorpay.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.sponsorpay.mediation.SPMediationConfigurator;
import com.sponsorpay.mediation.UnityAdsMediationAdapter;
import com.sponsorpay.publisher.interstitial.mediation.SPInterstitialMediationAdapter;
import com.sponsorpay.utils.SponsorPayLogger;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsInterstitialMediationAdapter extends SPInterstitialMediationAdapter<UnityAdsMediationAdapter> implements IUnityAdsListener
{
    private final static String TAG = "UnityAdsInterstitialListener";

    private String mZoneId;

    
	public UnityAdsInterstitialMediationAdapter(UnityAdsMediationAdapter parentAdapter) {
		super(parentAdapter);
	}

	/**
	 * Only keys present in the adapter's configuration are included. Every value except "sid" is
	 * converted with Boolean.parseBoolean on its string form, so "TRUE" gives true and "yes" gives
	 * false; for example {"openAnimated":"TRUE","sid":42} yields {openAnimated=true, sid=42}.
	 */
	private Map<String,Object> getOptionsMaps() {
		String[] configurationParamNames = { "noOfferScreen", "openAnimated", "sid", "muteVideoSounds", "useDeviceOrientationForVideo" };
		Map<String,Object> configurationParameters = new HashMap<String, Object>(configurationParamNames.length);
		for (String name : configurationParamNames) {
			Object value = getValueFromConfig(name);
			if (value != null) {
				if (!name.equals("sid")) {
					value = Boolean.parseBoolean(value.toString());
				}
				configurationParameters.put(name, value);
			}
		}
		return configurationParameters;
	}

    /**
     * Returns null when this adapter has no configuration or the key is absent, which makes
     * getOptionsMaps skip that option.
     */
    private Object getValueFromConfig(String name) {
    	Object val = null;
    	Map<String, Object> unityAdsConfigMap = SPMediationConfigurator.INSTANCE.getConfigurationForAdapter(getName());
    	if (unityAdsConfigMap != null) {
    		val = unityAdsConfigMap.get(name);
    	}
		return val;
	}
    
    @Override
    protected void checkForAds(Context context) {
        // Availability is only ever set here or on a completed fetch; a false result leaves the
        // state unchanged.
        if(UnityAds.canShowAds()) {
            setAdAvailable();
        }
    }

    public void onHide() {
        fireCloseEvent();
    }

    @Override
    public void onShow() {
        fireImpressionEvent();
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoCompleted(String itemKey, boolean skipped) {
    }

    @Override
    public void onFetchCompleted() {
        setAdAvailable();
    }

    @Override
    public void onFetchFailed() {
        SponsorPayLogger.e(TAG, "Fetch failed - no ads to display");
        // Reported as a validation error rather than a show error, since no show has been
        // attempted.
        fireValidationErrorEvent("fetch failed");
    }

    public void setZoneId(String zoneId) {
        mZoneId = zoneId;
    }

    @Override
    protected boolean show(Activity activity) {
        if(UnityAds.canShowAds()) {
            UnityAds.changeActivity(activity);
            // mZoneId stays null unless setZoneId was called first.
            UnityAds.setZone(mZoneId);
			Map<String, Object> configurationParameters = getOptionsMaps();
			if (!UnityAds.show(configurationParameters)) {
				SponsorPayLogger.e(TAG, "Error while trying to show interstitial");
				// The same message is sent for any failure of UnityAds.show, whatever its cause.
				fireShowErrorEvent("No internet connection");
			}
        } else {
            SponsorPayLogger.e(TAG, "UnityAds can't show ads");
        }

        // Returns false on every path, including a successful show; results reach the mediation
        // layer only through the fired events.
        return false;
    }
}
