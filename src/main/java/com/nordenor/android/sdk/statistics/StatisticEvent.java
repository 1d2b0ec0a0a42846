package com.nordenor.android.sdk.statistics;

/**
 * The events and errors the SDK reports to the ad server.
 */
public enum StatisticEvent {
	STATISTIC_AD_REQUEST,
	STATISTIC_EVENT_AD_AO,
	STATISTIC_EVENT_AD_RECEIVED,
	STATISTIC_EVENT_AD_CLICK,
	/** an ad network's SDK class is missing */
	STATISTIC_ERROR_001,
	/** no support for the network, or mounting its ad failed */
	STATISTIC_ERROR_002,
	/** relayed content without a network */
	STATISTIC_ERROR_003,
	/** processing the response failed */
	STATISTIC_ERROR_004,
	/** unknown network name */
	STATISTIC_ERROR_006,
	/** the ad request failed */
	STATISTIC_ERROR_007,
	/** the ad request timed out */
	STATISTIC_ERROR_009
}
