/*
 * Holds the server endpoints as public static strings; most are DOMAIN_URL plus a page name and a
 * trailing '?', so callers can append query parameters directly.
 */
package com.cydemex.liverate.screen;

public class SystemParameters {

	public static String DOMAIN_IP = "www.liverate-host.example/app/M/";
	/**
	 * Static fields are initialized once, in order, so DOMAIN_URL and every URL built from it keep
	 * the value DOMAIN_IP had at class load, and reassigning DOMAIN_IP later changes none of them.
	 */
	public static String DOMAIN_URL = "http://" + DOMAIN_IP;
	
	public static String loginUrl = DOMAIN_URL + "Clientlogin.aspx?";
	public static String logoutUrl = DOMAIN_URL + "Logout.aspx?";
	public static String dataReceiverURL = DOMAIN_URL + "MViewInfo.aspx?";
	public static String symbolReceiverURL = DOMAIN_URL + "getsymbols1.aspx?";
	public static String singleSymbolDataReceiverURL = DOMAIN_URL
			+ "GetSymbolsPrice1.aspx?";
	public static String hajirBhavURL = DOMAIN_URL + "GetHajirBhav.aspx?";
	public static String bazaarBhavURL = DOMAIN_URL + "GetBazaarBhav.aspx?";
	public static final String BBGET_ALERTID_URL = DOMAIN_URL + "alerts/lastalertid.aspx?";
	public static final String BBGET_LASTALERT_URL = DOMAIN_URL	+ "alerts/getalert.aspx?";
	public static final String BBGET_ALLALERT_URL = DOMAIN_URL + "alerts/getallalerts.aspx?";
	
	public static int altid = 0;
	public static String exchgURL="http://www.liverate-host.example/app/M/GetType.aspx?username=<unm>"; //here we will enter url for exchange display
	/**
	 * Like exchgURL, this is a complete literal rather than built from DOMAIN_URL, so it does not
	 * follow DOMAIN_IP.
	 */
	public static String chgpassURL="http://www.liverate-host.example/app/M/changepassword.aspx?username=<unm>&oldpass=<ops>&newpass=<nps>";
}
