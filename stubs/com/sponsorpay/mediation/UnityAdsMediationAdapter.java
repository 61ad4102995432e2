package com.sponsorpay.mediation;

/**
 * Stand-in for SponsorPay's Unity Ads mediation adapter, which can't be had here: the parent of
 * the interstitial adapter, known by its name.
 */
public class UnityAdsMediationAdapter
{
	public static final String ADAPTER_NAME = "UnityAds";

	public String getName()
	{
		return ADAPTER_NAME;
	}
}
