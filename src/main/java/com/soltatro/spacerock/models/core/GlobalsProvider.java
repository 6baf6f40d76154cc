package com.soltatro.spacerock.models.core;

import java.net.URL;

/**
 * Service which gives access to global app constants.
 */
public interface GlobalsProvider
{
	/**
	 * Each value can differ between production and other environments.
	 */
	URL getServiceBaseUrl();
	String getFayeUrl();
	String getGcmSenderId();
}
