/*
 * Holds app-wide constants and mutable static state for the other screens. The constants are
 * response header names, service URLs formed by appending page names to one base URL, and
 * SharedPreferences keys. The mutable state is the current credentials, groups, refresh rate and
 * alert flag.
 */
package com.cydemex.liverate.screen;

public class AppUtils 
{
	public static  int REFRESH_RATE = 1;
	/**
	 * LOGIN_HEADER and LOGOUT_HEADER hold the same text, so a check against either one matches the
	 * same header.
	 */
	public static final String LOGIN_HEADER = "Success";
	public static final String LOGOUT_HEADER = "Success";
	public static final String GROUP_NAME_HEADER = "Items";
	public static final String DATA_HEADER = "Data";
	public static final String DOMAIN_URL = "http://www.rateserver.example/service/M3/";
	public static final String DATA_RECEIVER_URL = DOMAIN_URL + "MviewInfo.aspx?";
	public static final String GROUP_NAME_RECEIVER_URL = DOMAIN_URL + "GetSymbols.aspx?";
	public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";
	public static final String PIN_EDIT_TEXT_PREFERENCE = "pin";
	public static final String REFRESH_RATE_PREFERENCE = "refreshInterval";
	public static final String PLAY_ALERT_SOUND_PREFERENCE = "playAlertSound";
	public static final String SAVED_RATES_DATA_PREFERENCE = "savedratesdata";
	/**
	 * BazaarBhav appends this as-is to its request URL, so its text becomes part of the query; it
	 * stays empty until some screen assigns it.
	 */
	public static String CREDENTIALS = "";
	public static String CURRENT_GROUP = "";
	public static String Default_GROUP="";
	public static boolean playAlertSound = false;
}
