package com.sponsorpay.mediation;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for SponsorPay's mediation settings: the settings kept for each adapter name, which
 * the SDK's part fills.
 */
public enum SPMediationConfigurator
{
	INSTANCE;

	private final Map<String, Map<String, Object>> configurations = new HashMap<String, Map<String, Object>>();

	public Map<String, Object> getConfigurationForAdapter( String adapterName )
	{
		return configurations.get( adapterName );
	}

	public void setConfigurationForAdapter( String adapterName, Map<String, Object> configuration )
	{
		configurations.put( adapterName, configuration );
	}
}
